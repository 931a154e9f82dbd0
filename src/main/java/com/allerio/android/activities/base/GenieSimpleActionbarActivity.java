/*
 * Gives plain fragment screens the custom title bar and the shared data helpers, without the
 * login, lockout and advert handling of the fuller base screens. The title bar is created on first
 * request and kept; onStart requests it so that it exists once the screen starts. onCreate applies
 * the locale chosen from the event config before anything else on the screen runs. A request for
 * the compat title bar is refused with an exception, so callers go through getActionbar or
 * getActionbarCommon. Config, datastore, server and connectivity requests pass straight on to the
 * shared static helpers.
 */
package com.allerio.android.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.ui.actionbar.ActionbarTopControls;
import com.allerio.android.ui.actionbar.GenieAbc;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.NetworkUtils;

/**
 * Base for screens that only need the custom title bar: no login check, lockout check or
 * advert, so it suits the login screen itself.
 */
public abstract class GenieSimpleActionbarActivity extends FragmentActivity implements GenieActionbarControls {

    private GenieActionbar mActionBar;

    /**
     * Update notifications are not shown on these screens.
     */
    @Override
    public void checkForNotifications() {
    }

    /**
     * Created on the first call and reused after that, so onStart, getActionbarCommon and any
     * other caller share one title bar.
     */
    @Override
    public GenieActionbar getActionbar() {
        if (mActionBar == null) {
            mActionBar = new GenieActionbar(this);
        }
        return mActionBar;
    }

    @Override
    public ActionbarTopControls getActionbarCommon() {
        return getActionbar();
    }

    /**
     * Always throws, because this screen reports the custom bar type from getActionbarType and has
     * no compat bar to give.
     */
    @Override
    public GenieAbc getActionbarCompat() {
        throw new UnsupportedOperationException("This is a GenieSimpleActionbarActivity, you should use getActionbar() instead!");
    }

    @Override
    public int getActionbarType() {
        return GenieActionbarControls.ACTIONBAR_TYPE_GC_CUSTOM;
    }

    public AppConfig getConfig() {
        return getDataStore().getConfig(this, false);
    }

    public Datastore getDataStore() {
        return GenieActivityStaticMethods.getDataStore(this);
    }

    public String getRestServer() {
        return ReachabilityManager.getInstance().getServer(this);
    }

    public boolean isConnected() {
        return NetworkUtils.isConnected(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is read from the base context and handed to the locale manager with
        // the event config, so getConfig reaches the datastore during creation.
        final Configuration config = getBaseContext().getResources().getConfiguration();
        AlleRioApplication.getLocaleManager().updateLocale(config, getConfig(), getBaseContext());
    }

    public void onHomeClick(final View view) {
        Navigation.goHome(this, false);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called only so that the title bar is created when the screen starts.
        getActionbar();
    }

    public void startActivityCarefully(final Intent intent) {
        Navigation.startActivityCarefully(this, intent);
    }
}
