/*
 * Builds the gamification screen for a logged-in visitor: a header with name, company, total score
 * and optional mugshot, plus a tab pager of infopages, the game list and, when enabled, the global
 * leaderboard. Nothing is filled in until onLoginSuccess runs, either from onCreate when the
 * visitor is already authenticated or from the base class hook it overrides. onLoginSuccess reads
 * the gamification config, registers for live sync broadcasts and builds the tabs. onResume and
 * the refresh action request a live sync of game data. The broadcast sent when that sync completes
 * hides the progress indicator and redraws the header with the new score.
 */
package com.allerio.android.activities.gamification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.activities.base.GenieViewPagerActivity;
import com.allerio.android.adapters.base.GenieFragmentPagerAdapter;
import com.allerio.android.fragments.gamification.GameListFragment;
import com.allerio.android.fragments.gamification.LeaderboardGlobalFragment;
import com.allerio.android.fragments.infopages.InfopageFragment;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.help.PersonContactUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.GamificationConfig;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The gamification widget: visitor score header plus tabs for
 * infopages, games and the leaderboard.
 *
 */
public class GamificationWidgetActivity extends GenieViewPagerActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab strip that populateUi binds to the pager once all tabs are added.
     */
    private PagerSlidingTabStrip mIndicator;
    private GenieFragmentPagerAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    /**
     * Null until onLoginSuccess; populateUi reads it, so it must be set first.
     */
    private GamificationConfig mGameConfig;
    /**
     * Set in populateUi and kept so that onLiveSyncCompleted can redraw the same header after a
     * sync.
     */
    private View mHeaderView;

    /**
     * The {@link android.content.BroadcastReceiver} used to listen for 
     * live sync events (live sync will refresh larger datasets). 
     * 
     */
    private final BroadcastReceiver mLssReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the live sync completed action triggers a refresh, matching the single action
            // in the filter registered in onLoginSuccess.
            if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
                onLiveSyncCompleted();
            }

        }
    };
    
    /**
     * Add an infopage fragment for the infopage passed in.
     * @param id the ID of the infopage
     */
    private void addInfoPageFragment(long id) {
        // Ids of zero or below mean no page, so no tab is added for them. The tab title comes from
        // the cached infopage name lookup.
        if (id > 0) {
            mFragmentAdapter.add(InfopageFragment.newInstance(id), getDatabaseCache().getInfoPageName(id, String.valueOf(id)));
        }
    }
    
    /*****************************************************************************************
     *     METHODS THAT OVERRIDE GenieViewPagerActivity                                      *
     ****************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamification_default);
        mFragmentAdapter = new GenieFragmentPagerAdapter(this, getSupportFragmentManager());
        mViewPager = getViewPager();
        mIndicator = getTabPageIndicator();
        // Page change events are routed through the strip, so onPageSelected fires on each tab
        // change and reports it to analytics.
        mIndicator.setOnPageChangeListener(this);

        // For a visitor who is not authenticated, the header and tabs stay unpopulated here.
        if (VisitorLoginManager.isVisitorAuthenticated(this)) {
            onLoginSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onLoginSuccess so the broadcast manager stops
        // delivering sync events to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLssReceiver);
        super.onDestroy();
    }
    
    /**
     * Handle generic actions for when Live Sync data is 
     * finally received.
     */
    protected void onLiveSyncCompleted() {
        showIndicator(false);
        // Redraws the header so the total score reflects the newly synced game data.
        populateVisitorHeader(mHeaderView);
    }

    @Override
    protected void onLoginSuccess() {
        
        mGameConfig = getWidgetConfig().getGamification();
        
        showAdvert(mGameConfig);
        
        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
        // Sync broadcasts are received only from this point, after login has succeeded.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLssReceiver, syncFilter);
        
        // populateUi reads mGameConfig, so it must run after the assignment above.
        populateUi();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}
    
    @Override
    public void onPageScrollStateChanged(int arg0) {}
    
    @Override
    public void onPageSelected(int pos) {
        // The position maps to the fragment added at that index in populateUi. For example,
        // position 1 is the game list when the primary infopage id is positive.
        Analytics.notifyEntityDetailsOpen(this, mFragmentAdapter.getEntityFragmentInfo(pos));
    }

    @Override
	public void onRefreshClick(View view) {
        
        // checkForUpdates runs whether or not a network is available.
        checkForUpdates();
        if (isConnected()) { 
            showIndicator(true);
            // The indicator turned on here stays on until the live sync broadcast reaches
            // onLiveSyncCompleted.
            ServiceManager.doSyncLiveData(this, "games");
        } else if (view != null) {
            // A null view marks the call from onResume. Automatic refreshes therefore fail
            // silently when offline, and only a tapped refresh shows the no-network toast.
            UserNotificationManager.showToastNoNetwork(this);
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
    	// Without credentials, neither a sync nor the dialog happens.
    	if (creds != null) {
			final boolean isShowMeEnabled = creds.isShowMe();
			// With show-me enabled, data is re-synced on every resume; otherwise the user is asked
			// to enable networking.
			if (isShowMeEnabled) {
				onRefreshClick(null);
			} else {
				UserNotificationManager.createEnableNetworkingDialog(this, true).show();
			}
    	}
    }
    
    /**
     * Called after a successful login to populate the UI
     */
    private void populateUi() {
        getActionbar().showAction(GenieActionbar.ACTION.REFRESH, true);
        mHeaderView = findViewById(R.id.header_gamification);
        populateVisitorHeader(mHeaderView);

        // Tabs are added in this order: primary infopage, game list, leaderboard when the feature
        // is enabled, then the secondary infopages. If the primary id is 0, the game list becomes
        // tab 0.
        long firstInfoPage        = mGameConfig.getPrimaryInfoPage();
        long[] secondaryInfoPages = mGameConfig.getSecondaryInfoPages();
        
        // First information page
        addInfoPageFragment(firstInfoPage);
        
        // Second tab, game list
        mFragmentAdapter.add(GameListFragment.newInstance(), getConfig().getNoun(Noun.NounKey.GAMES, Noun.NounType.PLURAL));
        
        // Third tab, global leaderboard
        if (getFeatureConfig().getGamificationFeatures().isEnableLeaderboard()) {
        	mFragmentAdapter.add(LeaderboardGlobalFragment.newInstance(getConfig().getNamespace(), getConfig().getNamespace()), getString(R.string.game_leaderboard));
        }
        
        // Next information pages
        for (long pageId : secondaryInfoPages) {
            addInfoPageFragment(pageId);
        }

        // The adapter is attached only after every tab is added, and the strip is then rebound and
        // refreshed so that its titles match.
        mViewPager.setAdapter(mFragmentAdapter);
        mIndicator.setViewPager(getViewPager());
        mIndicator.notifyDataSetChanged();

		
        
    }
    
    public void onMugshotClick(View view) {
    }
    
    public void populateVisitorHeader(View header) {
        
        // The header is made visible even without credentials, in which case its text views keep
        // their layout contents.
        header.setVisibility(View.VISIBLE);
        findViewById(R.id.photo_overlay).setVisibility(View.GONE);

        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
        
        if (creds != null && creds.getVisitor() != null) {
            
            TextView visitorName = (TextView) header.findViewById(R.id.visitor_name);
            visitorName.setText(creds.getVisitor().getFullName(true));
            
            TextView visitorCompany = (TextView) header.findViewById(R.id.visitor_company);
            visitorCompany.setText(creds.getVisitor().getCompanyName());
            
            TextView visitorGroup = (TextView) header.findViewById(R.id.visitor_group);
            // The total score is read from the local game store each time the header is populated,
            // which is why a completed sync redraws it.
            visitorGroup.setText(getString(R.string.overall_score_formatter, String.valueOf(getDatabase().getUdm().getGameStore().getTotalScore())));
            
            ImageView photo = (ImageView) header.findViewById(R.id.photo);
            // The mugshot is loaded only when the networking features make that field visible and
            // the URL is non-empty; otherwise the photo view keeps its current image.
            if (PersonContactUtils.isFieldVisible("mugShotUrl", null, getFeatureConfig().getNetworkingFeatures())) {
                
                // Fetch mugshot
                String mugshotUrl = creds.getMugshotUrl();
                if (StringUtils.has(mugshotUrl)) {
                    ImageLoader.getInstance().displayImage(mugshotUrl, photo);
                }
                
            }
        }
    }
    
    /**
     * With no parent, the activity's own indicator is used. Inside a GenieTabActivity, the
     * parent's indicator is toggled. Any other parent type gets no change.
     */
    protected void showIndicator(boolean value) {
        Activity parent = getParent();
        if (parent == null) {
            showIndicator(value, false);
        } else if (parent instanceof GenieTabActivity) {
            GenieTabActivity parentActivity = (GenieTabActivity) parent;
            parentActivity.showIndicator(value);
        }
    }
    
}
