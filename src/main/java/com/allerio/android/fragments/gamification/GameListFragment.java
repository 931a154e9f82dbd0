/*
 * Shows the event's games, fetched from the server as JSON, and opens a game's details when one is
 * chosen. load hides the list and runs GetGamesTask, which downloads the game collection off the
 * main thread and keeps each entry that is a JSON object. onPostExecute hands the games to
 * GameAdapter, which draws each one's name, description and thumbnail. A local broadcast receiver
 * is registered in onActivityCreated and unregistered in onDestroy. It calls load again whenever
 * the live-sync-completed action is sent.
 */
package com.allerio.android.fragments.gamification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.adapters.entity.EntityImageIndexedCursorAdapter;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event's games, fetched from the server; a game opens its details. The list is fetched
 * again after each live sync, which the widget's refresh starts.
 */
public class GameListFragment extends GenieBaseListFragment {

    /**
     * Reloads after each live sync. load ignores broadcasts that arrive while the fragment is not
     * added.
     */
    private final BroadcastReceiver mLssReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            load();
        }
    };

    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.message_no_itemname_found, getConfig().getNoun(GenieEntity.GAME,
                Noun.NounType.PLURAL)));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLssReceiver,
                new IntentFilter("com.allerio.android.LIVE_SYNC_COMPLETED"));
        // First fetch; the receiver only covers syncs that finish later.
        load();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLssReceiver);
        super.onDestroy();
    }

    private void load() {
        // Skipped when the fragment is not attached, since it then has no activity to show the
        // list in.
        if (isAdded()) {
            setListShown(false);
            AsyncTaskUtils.execute(new GetGamesTask(getActivity().getApplicationContext()));
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Items are the JSONObjects given to GameAdapter. A game without an id gives optLong's
        // default 0.
        final JSONObject game = (JSONObject) l.getItemAtPosition(position);
        Navigation.navigateTo(getActivity(),
                GenieIntentFactory.getEntityDetailsIntent(getActivity(), GenieEntity.GAME, game.optLong("id"), null));
    }

    private class GetGamesTask extends AsyncTask<Void, Void, List<JSONObject>> {
        private final Context mContext;

        GetGamesTask(final Context context) {
            mContext = context;
        }

        @Override
        protected List<JSONObject> doInBackground(final Void... params) {
            // A failed download returns this empty list rather than null, so the adapter always
            // gets a list.
            final List<JSONObject> games = new ArrayList<JSONObject>();
            final NetworkResultJsonContent result = new NetworkDownloader(mContext).getEntityCollection(GenieEntity.GAME, true);
            if (result.isSuccesful()) {
                // getRawArray exposes the underlying org.json array, so entries can be read with
                // optJSONObject.
                final JSONArray array = ((GenieJsonArray) result.getJsonArray()).getRawArray();
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for entries that are not objects. These are
                    // dropped, so list positions count only the kept games.
                    final JSONObject game = array.optJSONObject(i);
                    if (game != null) {
                        games.add(game);
                    }
                }
            }
            return games;
        }

        @Override
        protected void onPostExecute(final List<JSONObject> games) {
            // The fragment may have been detached during the download; the result is then
            // discarded.
            if (isAdded()) {
                setListAdapter(new GameAdapter(getActivity(), games));
                setListShown(true);
            }
        }
    }

    private class GameAdapter extends ArrayAdapter<JSONObject> {
        GameAdapter(final Context context, final List<JSONObject> games) {
            super(context, R.layout.list_item_entity_game, games);
        }

        @Override
        public long getItemId(final int position) {
            // Row ids are the games' server ids, 0 when absent.
            return getItem(position).optLong("id");
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Recycled rows are reused. Name, description and thumbnail are all set below, so no
            // earlier game's values remain.
            final View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.list_item_entity_game, parent, false);
            final JSONObject game = getItem(position);

            ((TextView) row.findViewById(R.id.name)).setText(game.optString("name"));
            ((TextView) row.findViewById(R.id.description)).setText(game.optString("fullDescription"));
            EntityImageIndexedCursorAdapter.setThumbnail(getConfig().getFeatureConfig().getListModifierForEntity(GenieEntity.GAME),
                    (ImageView) row.findViewById(R.id.photo), game.optString("thumbnailUrl", null));
            return row;
        }
    }
}
