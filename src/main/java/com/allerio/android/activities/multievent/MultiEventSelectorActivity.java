/*
 * Lists the events stored in the AppRef table, refreshable from the server, and switches the app
 * to a tapped event. Switching is a chain. SwitchEventTask downloads the event's app record, takes
 * its live data version and stores its config in the secondary data instance, all off the main
 * thread. Only on success does onPostExecute make that instance active, reload the config and
 * start AppsMultiEventResetActivity in init mode with that version. Refresh starts a live sync of
 * AppRef, and onLiveSyncCompleted re-runs the query.
 */
package com.allerio.android.activities.multievent;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.AppRef;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The other events the app offers. Picking one fetches its config into the second data
 * instance, makes that instance active and has the event's published data downloaded.
 */
public class MultiEventSelectorActivity extends GenieEntityListActivity {

    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));
        setupCommonUi(getWidgetConfig().getMultiEventSelector());
        getActionbar().showAction(GenieActionbar.ACTION.REFRESH, true);

        // Starts with no cursor; loadEvents supplies one. The three columns bind to the name,
        // description and photo views in that order.
        mAdapter = new SimpleCursorAdapter(this, R.layout.list_item_entity_app, null,
                new String[]{"name", "fullDescription", "iconUrl"},
                new int[]{R.id.name, R.id.description, R.id.photo}, 0) {
            @Override
            public void setViewImage(final ImageView v, final String value) {
                // The icon column holds a URL, so ImageLoader fetches the image instead of the
                // adapter's default image binding.
                ImageLoader.getInstance().displayImage(value, v);
            }
        };
        setListAdapter(mAdapter);
        loadEvents();
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the cursor it replaces, so passing null closes the last query.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void loadEvents() {
        // The id column is aliased as _id because cursor adapters require a column of that name.
        // Rows come sorted by name.
        mAdapter.changeCursor(getDatabase().getReadableDatabase().rawQuery(
                "SELECT a.*, a.id AS _id FROM " + AppRef.TABLE_NAME + " a ORDER BY a.name", null));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if (isConnected()) {
            final Cursor row = (Cursor) l.getItemAtPosition(position);
            // The event is identified by its appId column, not by the row's _id.
            new SwitchEventTask().execute(row.getLong(row.getColumnIndex("appId")));
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    public void onRefreshClick(final View v) {
        if (isConnected()) {
            showIndicator(true);
            // The sync result arrives in onLiveSyncCompleted, which hides the indicator again and
            // re-queries.
            ServiceManager.doSyncLiveData(this, GenieEntity.APPREF.getEntityName());
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected void onLiveSyncCompleted() {
        showIndicator(false);
        loadEvents();
    }

    @Override
    protected Bundle generateLoaderBundle(final String filter) {
        // No loader filtering on this screen: the bundle is null and filter text changes are
        // ignored below.
        return null;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return Noun.NounKey.MULTIEVENT;
    }

    @Override
    protected boolean isFavouriteList() {
        return false;
    }

    @Override
    protected void onFilterTextChanged(final CharSequence filterText) {
    }

    /**
     * Finds the event's published data version and stores its config as the second instance's.
     */
    private class SwitchEventTask extends AsyncTask<Long, Void, Boolean> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread.
         */
        private String mVersion;

        @Override
        protected void onPreExecute() {
            showIndicator(true);
        }

        @Override
        protected Boolean doInBackground(final Long... appId) {
            final NetworkResultJsonContent result = new NetworkDownloader(MultiEventSelectorActivity.this)
                    .getEntity(GenieEntity.APP, appId[0]);
            if (!result.isSuccesful() || result.getJsonObject() == null) {
                return false;
            }
            // The live version chooses which config is stored, and it is also passed on to the
            // reset screen.
            mVersion = ProoferAppSelection.populateProoferEvent(result.getJsonObject()).getLiveVersion();
            return AppConfig.updateRemoteConfig(MultiEventSelectorActivity.this, Datastore.DATA_INSTANCE_SECONDARY,
                    appId[0], mVersion);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            showIndicator(false);
            if (success) {
                // The secondary instance becomes active only after its config has been stored. The
                // config is then read again before the reset screen starts.
                getDataStore().setActiveDataInstance(MultiEventSelectorActivity.this, Datastore.DATA_INSTANCE_SECONDARY, false);
                getDataStore().getConfig(MultiEventSelectorActivity.this, true);

                final Intent intent = new Intent(MultiEventSelectorActivity.this, AppsMultiEventResetActivity.class);
                intent.putExtra(AppsMultiEventResetActivity.RESET_MODE_EXTRA, AppsMultiEventResetActivity.MODE_INIT);
                intent.putExtra(AppsMultiEventResetActivity.DATAVERSION_TO_SWITCH_TO_EXTRA, mVersion);
                startActivityCarefully(intent);
            } else {
                UserNotificationManager.showToast(MultiEventSelectorActivity.this, R.string.data_seeding_download_error,
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
