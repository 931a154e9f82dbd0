/*
 * Shows each entity type from DataSyncService's initialise list as a multiple-choice row. On
 * reload it passes the ticked types, in list order, to ProoferUtils.initialiseData and closes the
 * screen. Row positions map one to one onto mEntities, because the names are built from that array
 * in the same order.
 */
package com.allerio.android.activities.others;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.help.ProoferUtils;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Proofer screen to download selected entity types again: the types ticked are initialised
 * afresh from the CMS.
 */
public class ProoferDownloadEntitySelectionActivity extends GenieBaseActivity {

    /**
     * Read once per screen; its order fixes both the row order and how positions map to types in
     * onReloadClick.
     */
    private final GenieEntity[] mEntities = DataSyncService.getEntitiesToInitialiseArray();
    private ListView mList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofer_download_entity_selection);
        getActionbarCommon().setTitle("Reload Specific Entities");

        final List<String> names = new ArrayList<String>();
        for (GenieEntity entity : mEntities) {
            names.add(entity.getEntityName());
        }
        mList = (ListView) findViewById(android.R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    public void onReloadClick(final View v) {
        final SparseBooleanArray checked = mList.getCheckedItemPositions();
        final List<GenieEntity> selected = new ArrayList<GenieEntity>();
        for (int i = 0; i < mEntities.length; i++) {
            // get returns false for any row never touched, so unticked rows are skipped. If
            // nothing is ticked, an empty array is passed.
            if (checked.get(i)) {
                selected.add(mEntities[i]);
            }
        }
        ProoferUtils.initialiseData(this, selected.toArray(new GenieEntity[selected.size()]));
        finish();
    }
}
