package com.allerio.android.activities.others.search_ui;

import android.os.Bundle;

import com.allerio.android.activities.others.EntityPickerActivity;
import com.allerio.android.activities.others.SearchResultsListActivity;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.Collections;

/**
 * Search inside one widget: the entity search of the picker, limited to the kind of entity the
 * widget lists ("associated_entity_name"), or over everything searchable when none is given.
 */
public class SearchPlusActivity extends EntityPickerActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final GenieEntity entity = (GenieEntity) getIntent().getSerializableExtra("associated_entity_name");
        setIntent(getIntentForSearch(this, entity == null ? SearchResultsListActivity.ALL_TARGETS : Collections.singleton(entity)));
        super.onCreate(savedInstanceState);
    }
}
