/*
 * Shows the stored locations of one map as a single-choice list. It checks and scrolls to the row
 * whose name matches the requested location and, when online, downloads the map record to show its
 * image above the list. The locations cursor is opened in onCreate, backs the adapter for the
 * activity's whole life and is closed in onDestroy. The image download is the only network step.
 * Without a network, or when the download fails or has no image URL, the list is shown alone.
 */
package com.allerio.android.activities.mapping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.db.access.DbLocations;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * One map ("map_id"): its image, when the CMS has one, and the locations drawn on it, with the
 * location asked for ("location_name") picked out. A location with an exhibitor opens it.
 */
public class Map2DActivity extends GenieListActivity {

    private long mMapId;
    /**
     * The cursor behind the list adapter. It must stay open until onDestroy because the adapter
     * keeps reading rows from it.
     */
    private EasyCursor mLocations;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2d);

        mMapId = getIntent().getLongExtra("map_id", -1);
        final String locationName = getIntent().getStringExtra("location_name");
        getActionbarCommon().setTitle(getConfig().getNoun(Noun.NounKey.FLOORPLANS, Noun.NounType.SINGULAR));
        ((TextView) findViewById(R.id.title)).setText(locationName);

        mLocations = new DbLocations(this, getDatabase()).getLocationsForMap(mMapId);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_activated_1, mLocations,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0));
        // Single-choice mode lets setItemChecked below highlight exactly one row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Opened from the maps list there is no location to pick out.
        for (boolean hasRow = locationName != null && mLocations.moveToFirst(); hasRow; hasRow = mLocations.moveToNext()) {
            // Only the first row whose name equals the requested one is checked and scrolled to.
            // With no match, nothing is checked and the list starts at the top.
            if (locationName.equals(mLocations.optString("name"))) {
                getListView().setItemChecked(mLocations.getPosition(), true);
                getListView().setSelection(mLocations.getPosition());
                break;
            }
        }

        if (isConnected()) {
            new LoadMapTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        close(mLocations);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Rows with a positive id open the exhibitor details for that id. Rows with zero or a
        // negative id do nothing.
        if (id > 0) {
            navigateTo(GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.EXHIBITOR, id, null));
        }
    }

    private class LoadMapTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            return new NetworkDownloader(Map2DActivity.this).getEntity(GenieEntity.MAP, mMapId);
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            // The image view is made visible only here, when the record has a non-empty imageUrl;
            // the same URL is then handed to ImageLoader.
            if (result.isSuccesful() && result.getJsonObject() != null
                    && StringUtils.has(result.getJsonObject().optString("imageUrl"))) {
                final ImageView image = (ImageView) findViewById(R.id.map_image);
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(result.getJsonObject().optString("imageUrl"), image);
            }
        }
    }
}
