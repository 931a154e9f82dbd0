package com.allerio.android.activities.others;

import android.app.SearchManager;
import android.os.Bundle;
import android.widget.EditText;

import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.EnumSet;
import java.util.Set;

/**
 * The results of a search ("query"), through the picker's entity search with the query typed in.
 * The "search_target" of the search's app data limits what is searched: 3 is the schedule;
 * anything else searches everything searchable.
 */
public class SearchResultsListActivity extends EntityPickerActivity {

    public static final int SEARCH_TARGET_SCHEDULE = 3;

    public static final Set<GenieEntity> ALL_TARGETS = EnumSet.of(GenieEntity.SESSION, GenieEntity.SUBSESSION,
            GenieEntity.SPEAKER, GenieEntity.EXHIBITOR, GenieEntity.PRODUCT, GenieEntity.POI, GenieEntity.DOWNLOADABLE);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final String query = getIntent().getStringExtra(SearchManager.QUERY);
        final Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
        final boolean isSchedule = appData != null && appData.getInt("search_target") == SEARCH_TARGET_SCHEDULE;

        setIntent(getIntentForSearch(this, isSchedule ? EnumSet.of(GenieEntity.SESSION, GenieEntity.SUBSESSION) : ALL_TARGETS));
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(android.R.id.edit)).setText(query);
    }
}
