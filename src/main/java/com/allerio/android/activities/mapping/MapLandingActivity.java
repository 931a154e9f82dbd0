/*
 * Reads every stored map row once and labels each with the singular floor plan noun followed by
 * its id. It keeps the ids in a list parallel to the labels, so a tapped position starts
 * Map2DActivity for that map.
 */
package com.allerio.android.activities.mapping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.android.db.config.misc.Noun;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The maps widget: the maps that have locations drawn on them, each opening its map.
 */
public class MapLandingActivity extends GenieListActivity {

    /**
     * Ids in the same order as the adapter's labels, so one list position indexes both.
     */
    private final List<Long> mMapIds = new ArrayList<Long>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.GENERIC_LIST, this));

        final String noun = getConfig().getNoun(Noun.NounKey.FLOORPLANS, Noun.NounType.SINGULAR);
        final List<String> labels = new ArrayList<String>();
        final EasyCursor maps = getDatabase().getMaps().getMaps(0);
        // Each row gives an id and a label. For example, with the noun "Floorplan" and map id 3,
        // the row reads "Floorplan 3". The cursor is closed right after the loop, since only the
        // copied values are kept.
        for (boolean hasRow = maps.moveToFirst(); hasRow; hasRow = maps.moveToNext()) {
            mMapIds.add(maps.getLong("id"));
            labels.add(noun + " " + maps.getLong("id"));
        }
        close(maps);

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        showAdvert(getWidgetConfig().getMapping());
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        final Intent intent = new Intent(this, Map2DActivity.class);
        intent.putExtra("map_id", mMapIds.get(position).longValue());
        startActivityCarefully(intent);
    }
}
