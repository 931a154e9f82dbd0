package com.allerio.android.activities.developer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.activities.others.ProoferDownloadEntitySelectionActivity;
import com.allerio.android.activities.others.ProoferSelectDataversionActivity;
import com.allerio.android.activities.others.SplashPreviewActivity;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.DeviceInfoUtils;

/**
 * The developer options: a list of the support and developer screens. Access requires the
 * SUPPORT group.
 */
public class DeveloperOptionsActivity extends GenieListActivity {

    private static final String[] LABELS = {"Config Flags", "Dataversion Selection", "Reload Specific Entities",
            "Splash Preview"};
    private static final Class<?>[] SCREENS = {ConfigFlagsActivity.class, ProoferSelectDataversionActivity.class,
            ProoferDownloadEntitySelectionActivity.class, SplashPreviewActivity.class};

    @Override
    protected DeviceInfoUtils.InternalAccessGroup getInternalSecurityGroupRequirement() {
        return DeviceInfoUtils.InternalAccessGroup.SUPPORT;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.GENERIC_LIST, this));
        getActionbarCommon().setTitle("Developer Options");
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, LABELS));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        startActivityCarefully(new Intent(this, SCREENS[position]));
    }
}
