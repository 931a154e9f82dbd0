/*
 * Builds one list row per module from the parcelled list in the intent extras and hands a tapped
 * module to openWidget. The modules come only from the intent, so the list shows whatever the
 * caller parcelled and is never re-read.
 */
package com.allerio.android.activities.infopages;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieListActivity;
import com.allerio.android.ui.help.UIUtils;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.widgets.WidgetConfig;

import java.util.List;

/**
 * A list of widgets (the modules in the "config" extra, e.g. the My Event widgets or a tab
 * bar's overflow), each opening its widget.
 */
public class NavigationListActivity extends GenieListActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.GENERIC_LIST, this));

        // The intent has to carry extras. The list is read once and backs the adapter for the
        // activity's life.
        final List<GenieMobileModule> modules = getIntent().getExtras().getParcelableArrayList("config");
        setListAdapter(new ArrayAdapter<GenieMobileModule>(this, R.layout.list_item_icon_text, modules) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // Reuses the row when the list offers one; otherwise it inflates the icon-and-text
                // layout without attaching it to the parent.
                final View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.list_item_icon_text, parent, false);
                // The icon is looked up in the current config's namespace, in its list form, and
                // set by drawable resource id.
                final GenieMobileModule module = getItem(position);
                ((TextView) row.findViewById(R.id.text)).setText(module.getLabel());
                ((ImageView) row.findViewById(R.id.icon)).setImageResource(module.getIcon(NavigationListActivity.this,
                        getConfig().getNamespace(), WidgetConfig.IconType.LIST).getDrawableId());
                return row;
            }
        });
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // getItemAtPosition returns the module itself, because the adapter's items are the
        // modules.
        openWidget((GenieMobileModule) l.getItemAtPosition(position));
    }
}
