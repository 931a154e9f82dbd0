/*
 * Shows the dashboard's messages from the local database through a messages adapter. It re-queries
 * on each resume and after each message sync. Refresh starts the sync only when online, and the
 * list is updated when onLiveSyncCompleted fires. The adapter is built without a cursor and takes
 * each new cursor through changeCursor.
 */
package com.allerio.android.activities.networking;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The visitor's inbox: the event's announcements and the messages sent to the visitor, newest
 * first, each opening the message. Refresh fetches new messages from the server.
 */
public class MyInboxActivity extends GenieEntityListActivity {

    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.GENERIC_LIST, this));
        setupCommonUi(getWidgetConfig().getMyInbox());
        getActionbar().showAction(GenieActionbar.ACTION.REFRESH, true);

        // No cursor yet. onResume, which also runs right after the first onCreate, loads the first
        // one.
        mAdapter = AdapterManager.getMessagesAdapter(this, getConfig(), null, 1);
        setListAdapter(mAdapter);
    }

    /**
     * Read again on each return, as opening a message marks it read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        // Closes the current cursor, as changeCursor closes the one it replaces.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void loadMessages() {
        mAdapter.changeCursor(getDatabase().getUdm().messagesGetForDashboard());
    }

    @Override
    public void onRefreshClick(final View v) {
        if (isConnected()) {
            showIndicator(true);
            ServiceManager.doSyncMessages(this);
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The row id is used as the message id for the details screen.
        navigateTo(GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.MESSAGE, id, null));
    }

    @Override
    protected void onLiveSyncCompleted() {
        showIndicator(false);
        loadMessages();
    }

    @Override
    protected Bundle generateLoaderBundle(final String filter) {
        // No loader filtering here: the bundle is null, there is no noun, it is not a favourites
        // list, and filter text is ignored.
        return null;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return Noun.NounKey.NONE;
    }

    @Override
    protected boolean isFavouriteList() {
        return false;
    }

    @Override
    protected void onFilterTextChanged(final CharSequence filterText) {
    }
}
