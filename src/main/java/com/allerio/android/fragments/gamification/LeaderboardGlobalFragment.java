/*
 * Shows one app's event-wide player ranking, fetched from the gamification service. Choosing a
 * player opens a comparison with the signed-in visitor. onActivityCreated hides the list and runs
 * GetLeaderboardTask once. The task asks for the leaderboard of the "apps" entity with the app id
 * from the arguments, and returns the players or an empty list. PlayerAdapter numbers rows from 1
 * in list order and uses each player's id as the row id, which onListItemClick passes on as the
 * compared player.
 */
package com.allerio.android.fragments.gamification;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.fragments.base.GenieBaseListFragment;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.net.container.gson.rpc.VisitorArrayRpcModel;
import com.ixnelio.android.net.providers.NetworkGamification;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The event-wide leaderboard: the players in ranking order, as the server sends them. Choosing
 * a player compares their games with the signed-in visitor's.
 */
public class LeaderboardGlobalFragment extends GenieBaseListFragment {

    /**
     * Entity kind sent both with the leaderboard request and to the comparison screen.
     */
    private static final String LEADERBOARD_ENTITY = "apps";

    private static final String ARG_APP_ID = "app_id";
    private static final String ARG_NAMESPACE = "namespace";

    /**
     * @param appId     the app whose players are ranked
     * @param namespace the event the app belongs to
     */
    public static LeaderboardGlobalFragment newInstance(final long appId, final long namespace) {
        final Bundle args = new Bundle();
        args.putLong(ARG_APP_ID, appId);
        args.putLong(ARG_NAMESPACE, namespace);
        final LeaderboardGlobalFragment fragment = new LeaderboardGlobalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_data));
        setListShown(false);
        // Fetched once each time the activity is created; nothing here refreshes it later.
        AsyncTaskUtils.execute(new GetLeaderboardTask(getActivity().getApplicationContext()));
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(getActivity());
        // Without credentials for a signed-in visitor, a click does nothing, since there is no one
        // to compare with.
        if (creds != null) {
            // The last argument is the clicked row's id, which PlayerAdapter.getItemId makes the
            // player's id.
            Navigation.navigateTo(getActivity(), GenieIntentFactory.getPlayerComparisorIntent(getActivity(),
                    getString(R.string.game_leaderboard), LEADERBOARD_ENTITY, getArguments().getLong(ARG_APP_ID),
                    creds.getUserId(), id));
        }
    }

    private class GetLeaderboardTask extends AsyncTask<Void, Void, List<VisitorGsonModel>> {
        private final Context mContext;

        GetLeaderboardTask(final Context context) {
            mContext = context;
        }

        @Override
        protected List<VisitorGsonModel> doInBackground(final Void... params) {
            // The arguments are read on the background thread; they are set in newInstance before
            // the fragment is added.
            final NetworkResultGsonContent result = new NetworkGamification(mContext)
                    .getLeaderboard(LEADERBOARD_ENTITY, getArguments().getLong(ARG_APP_ID));
            List<VisitorGsonModel> players = null;
            // A null result, a failed call or a payload of another type leaves players null. A
            // null data list is also replaced below, so the adapter always gets a list.
            if (result != null && result.isSuccesful() && result.getPayload() instanceof VisitorArrayRpcModel) {
                players = ((VisitorArrayRpcModel) result.getPayload()).getData();
            }
            return players == null ? new ArrayList<VisitorGsonModel>() : players;
        }

        @Override
        protected void onPostExecute(final List<VisitorGsonModel> players) {
            // The fragment may have been detached while the request ran; the result is then
            // discarded.
            if (isAdded()) {
                setListAdapter(new PlayerAdapter(getActivity(), players));
                setListShown(true);
            }
        }
    }

    private static class PlayerAdapter extends ArrayAdapter<VisitorGsonModel> {
        PlayerAdapter(final Context context, final List<VisitorGsonModel> players) {
            super(context, R.layout.list_item_entity_visitor, players);
        }

        @Override
        public long getItemId(final int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.list_item_entity_visitor, parent, false);
            final VisitorGsonModel player = getItem(position);

            ((TextView) row.findViewById(R.id.name)).setText((position + 1) + ". " + player.getFullName(true));
            ((TextView) row.findViewById(R.id.location)).setText(player.getCompanyName());

            final ImageView photo = (ImageView) row.findViewById(R.id.photo);
            // Rows without a mug shot first cancel any pending load on this recycled view, so an
            // earlier player's photo cannot arrive later and replace the placeholder.
            if (StringUtils.has(player.getMugShotUrl())) {
                ImageLoader.getInstance().displayImage(player.getMugShotUrl(), photo);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(photo);
                photo.setImageResource(R.drawable.profile_placeholder);
            }
            return row;
        }
    }
}
