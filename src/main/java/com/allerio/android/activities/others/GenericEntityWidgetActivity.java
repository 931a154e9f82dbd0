/*
 * Builds a tabbed list screen for one kind of entity (points of interest, exhibitors, products or
 * speakers) chosen by the launching intent. onCreate reads the entity type and a favourite flag,
 * then calls one load method to set the title and add list fragments to a pager adapter as tabs.
 * In non-favourite mode it then appends one tag-list tab per enabled tag filter, before binding
 * the adapter to the view pager and tab indicator. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, stops the refresh indicator when a live sync finishes,
 * and the refresh button starts that sync only in favourite mode.
 */
package com.allerio.android.activities.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieViewPagerActivity;
import com.allerio.android.activities.others.search_ui.SearchPlusActivity;
import com.allerio.android.adapters.base.GenieFragmentPagerAdapter;
import com.allerio.android.fragments.countries.CountryEntityListFragment;
import com.allerio.android.fragments.entity.GenericEntityListFragment;
import com.allerio.android.fragments.entity.GenericTagListFragment;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;
import com.ixnelio.android.db.config.widgets.ExhibitorConfig;
import com.ixnelio.android.db.config.widgets.PoiConfig;
import com.ixnelio.android.db.config.widgets.ProductConfig;
import com.ixnelio.android.db.config.widgets.SpeakerConfig;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * This Activity is a generic widget screen, and it can either be used as such or extended by other (non-generic)
 * widget screens.
 * 
 */
public class GenericEntityWidgetActivity extends GenieViewPagerActivity implements ViewPager.OnPageChangeListener {

    /**
     * Boolean intent extra. When true, each loader adds a single favourites tab instead of the
     * configured filter tabs, and the refresh button triggers a live sync.
     */
    public static final String FILTER_FAVORITE_EXTRA = "is_favorite";

    /**
     * Read once in onCreate and reused by onRefreshClick to decide whether a live sync is started.
     */
    private boolean isFavourite;
    /**
     * Holds the tabs in the order the load methods and the tag loop add them; onPageSelected looks
     * up tab info by position in this adapter.
     */
    private GenieFragmentPagerAdapter mFragmentAdapter;

    /**
     * Entity type from the intent. It is null when no extras were supplied, in which case no tabs
     * are built and search opens without an entity.
     */
    private GenieEntity mAssociatedEntity;

    // BroadcastReceivers
    private final BroadcastReceiver mLssReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the same action that onCreate registers for; other actions reaching
            // this receiver are ignored.
            if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
                onLiveSyncCompleted();
            }
        }
    };

    /**
     * Example outside favourite mode: with A-to-Z and country enabled but featured disabled, the
     * tabs become [A-to-Z name, country name], and onCreate may append tag tabs after them.
     * Favourite mode adds exactly one tab, titled from the favourites string resource.
     */
    private void loadExhibitors(boolean isFavourite) {
        if (isFavourite) {
            BaseConfig exhConfig = getWidgetConfig().getMyFavouriteExhibitors();
            getActionbarCommon().setTitle(exhConfig.getTitle());
            mFragmentAdapter.add(GenericEntityListFragment.newExhibitorListInstance(isFavourite, false, false, false),
                    getString(R.string.favorites_title));
        } else {
            ExhibitorConfig exhConfig = getWidgetConfig().getExhibitors();
            getActionbarCommon().setTitle(exhConfig.getTitle());
            // Search is offered only outside favourite mode.
            getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
            TagFilter filter = exhConfig.getAtoz();
            if (filter != null && filter.isEnabled()) {
                mFragmentAdapter
                        .add(GenericEntityListFragment.newExhibitorListInstance(isFavourite, false, false, false),
                                filter.getName());
            }
            filter = exhConfig.getFeatured();
            if (filter != null && filter.isEnabled()) {
                // The featured tab passes false for the favourite flag and true for the second
                // flag, while the A-to-Z tab forwards isFavourite, which is false on this branch.
                mFragmentAdapter.add(GenericEntityListFragment.newExhibitorListInstance(false, true, false, false),
                        filter.getName());
            }
            filter = exhConfig.getCountry();
            if (filter != null && filter.isEnabled()) {
                // Country grouping uses a different fragment class from the other tabs and is
                // parameterised by the exhibitor entity type.
                Fragment f = CountryEntityListFragment.newInstance(null, GenieEntity.EXHIBITOR);
                mFragmentAdapter.add(f, filter.getName());
            }
        }
    }

    /**
     * Same pattern as loadExhibitors, but with only A-to-Z and country tabs.
     */
    private void loadPois(boolean isFavourite) {
        if (isFavourite) {
            BaseConfig poiConfig = getWidgetConfig().getMyFavouritePoi();
            getActionbarCommon().setTitle(poiConfig.getTitle());
            mFragmentAdapter.add(GenericEntityListFragment.newPoiListInstance(null, isFavourite),
                    getString(R.string.favorites_title));
        } else {
            PoiConfig poiConfig = getWidgetConfig().getPoi();
            getActionbarCommon().setTitle(poiConfig.getTitle());
            getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
            TagFilter filter = poiConfig.getAtoz();
            if (filter != null && filter.isEnabled()) {
                mFragmentAdapter.add(GenericEntityListFragment.newPoiListInstance(null, isFavourite), filter.getName());
            }
            filter = poiConfig.getCountry();
            if (filter != null && filter.isEnabled()) {
                mFragmentAdapter.add(CountryEntityListFragment.newInstance(null, GenieEntity.POI), filter.getName());
            }
        }
    }

    /**
     * Products, and speakers below, offer only the A-to-Z tab outside favourite mode. With that
     * filter disabled, the adapter holds only tag tabs, or none.
     */
    private void loadProducts(boolean isFavourite) {
        if (isFavourite) {
            BaseConfig prodConfig = getWidgetConfig().getMyFavouriteProducts();
            getActionbarCommon().setTitle(prodConfig.getTitle());
            mFragmentAdapter.add(GenericEntityListFragment.newProducListInstance(null, isFavourite),
                    getString(R.string.favorites_title));
        } else {
            ProductConfig prodConfig = getWidgetConfig().getProducts();
            getActionbarCommon().setTitle(prodConfig.getTitle());
            getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
            TagFilter filter = prodConfig.getAtoz();
            if (filter != null && filter.isEnabled()) {
                mFragmentAdapter.add(GenericEntityListFragment.newProducListInstance(null, isFavourite),
                        filter.getName());
            }
        }
    }

    private void loadSpeakers(boolean isFavourite) {
        if (isFavourite) {
            BaseConfig speakerConfig = getWidgetConfig().getMyFavouriteSpeakers();
            getActionbarCommon().setTitle(speakerConfig.getTitle());
            mFragmentAdapter.add(GenericEntityListFragment.newSpeakerListInstance(null, isFavourite),
                    getString(R.string.favorites_title));
        } else {
            SpeakerConfig speakerConfig = getWidgetConfig().getSpeakers();
            getActionbarCommon().setTitle(speakerConfig.getTitle());
            getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
            TagFilter filter = speakerConfig.getAtoz();
            if (filter != null && filter.isEnabled()) {
                mFragmentAdapter.add(GenericEntityListFragment.newSpeakerListInstance(null, isFavourite),
                        filter.getName());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_viewpagerindicator);
        // Created before any loader runs because every load method adds to it; the current locale
        // object is handed to the adapter here.
        mFragmentAdapter = new GenieFragmentPagerAdapter(this, getSupportFragmentManager(), getLocaleManager()
                .getCurrentLocaleObject());
        mFragmentAdapter.setDoNotDestroyFragments(true);

        Bundle intentBundle = getIntent().getExtras();

        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
        // Registered before the tabs are built and removed in onDestroy, so a sync finishing while
        // the activity lives can stop the spinner.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLssReceiver, syncFilter);

        if (intentBundle != null) {
            // Only the first element of the string array extra is used to pick the entity type.
            mAssociatedEntity = GenieEntity.fromString(intentBundle
                    .getStringArray("associated_entity_name")[0]);
            isFavourite = intentBundle.getBoolean(FILTER_FAVORITE_EXTRA, false);
        } else {
            mAssociatedEntity = null;
            isFavourite = false;
        }

        if (mAssociatedEntity != null) {
            // Plain and FAV_ variants share a loader, so favourite mode is decided by the boolean
            // extra, not by which variant was sent. Any other entity type aborts creation with
            // IllegalStateException.
            switch (mAssociatedEntity) {
            case POI:
            case FAV_POI:
                loadPois(isFavourite);
                break;
            case EXHIBITOR:
            case FAV_EXHIBITOR:
                loadExhibitors(isFavourite);
                break;
            case PRODUCT:
            case FAV_PRODUCT:
                loadProducts(isFavourite);
                break;
            case SPEAKER:
            case FAV_SPEAKER:
                loadSpeakers(isFavourite);
                break;
            default:
                throw new IllegalStateException("^ GENERICENTITYWIDGET: Don't know what to do with: " + mAssociatedEntity);
            }

            // Tag tabs are appended after the loader's tabs, one for each non-null enabled filter
            // in the config's order. Each is titled with the filter name and bound to its tag.
            if (!isFavourite) {
                TagFilteredConfig filterConfig = getWidgetConfig().getTagFilterConfig(mAssociatedEntity);
                if (filterConfig != null) {
                    Map<String, Long> tagMap = new HashMap<String, Long>();
                    for (TagFilter exFilter : filterConfig.getTagFilters()) {
                        if (exFilter != null && exFilter.isEnabled()) {
                            tagMap.put("tab_cat_" + exFilter.getName(), exFilter.getTag());
                            mFragmentAdapter.add(
                                    GenericTagListFragment.newInstance(mAssociatedEntity, exFilter.getTag()),
                                    exFilter.getName());
                        }
                    }
                }
            }

            // Create the view pager and add the entity list fragment(s)
            getViewPager().setAdapter(mFragmentAdapter);
            // The adapter is set on the pager before the indicator is attached to that pager, and
            // notifyDataSetChanged then refreshes the indicator.
            getTabPageIndicator().setViewPager(getViewPager());
            getTabPageIndicator().notifyDataSetChanged();
            getTabPageIndicator().setOnPageChangeListener(this);
            // Only the tab strip is hidden when the adapter asks for it; the pager stays visible.
            if (mFragmentAdapter.shouldHideIndicator()) {
                getTabPageIndicator().setVisibility(View.GONE);
            }
        } else {
            // we shouldn't have got here with an invalid entity type
            Log.err("^ GENERICENTITYWIDGET: The associated Entity was null!");
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLssReceiver);
        super.onDestroy();
    }

    /**
     * Runs on the main thread via the local broadcast receiver; passing false stops the indicator
     * that onRefreshClick started with true.
     */
    protected void onLiveSyncCompleted() {
        // update indicator to stop spinning
        showIndicator(false, true);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reports the newly selected tab to analytics, using the adapter's info for that position.
        Analytics.notifyEntityDetailsOpen(this, mFragmentAdapter.getEntityFragmentInfo(position));
    }

    @Override
    public void onRefreshClick(View view) {
        // The update check runs on every refresh. The live sync below runs only in favourite mode
        // with a connection; without one, a no-network toast is shown.
        checkForUpdates();

        if (isFavourite) {
            if (isConnected()) {
                showIndicator(true, true);
                UserNotificationManager.showToast(this, R.string.message_synchronising);
                // The sync request is limited to the single entity type shown on this screen.
                String[] mAssociatedEntities = { mAssociatedEntity.getEntityName() };
                ServiceManager.doSyncLiveData(this, mAssociatedEntities);
            } else {
                UserNotificationManager.showToastNoNetwork(this);
            }
        }
    }

    @Override
    public void onSearchClick(View v) {
        Intent i = new Intent(this, SearchPlusActivity.class);

        if (mAssociatedEntity != null) {
            // Passed as the enum value itself rather than as the string array that onCreate reads.
            i.putExtra("associated_entity_name", mAssociatedEntity);
        }

        startActivity(i);
    }

}
