/*
 * Builds a bottom-tab screen whose tabs are added in a fixed order: an optional featured-articles
 * tab tagged "tab_home", then one tab per configured news and social module, then an optional
 * "tab_more" overflow tab. Finally it selects the default tab if one is set. Each module tab is
 * added through addTab, which records its tag and module in mModuleWidgets. onTabChanged reads
 * that map to report which module was opened. Secure modules open a login screen inside the tab
 * instead when the visitor is not authenticated. The map must be created before any call to
 * addTab.
 */
package com.allerio.android.activities.newsandsocial;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays the news and social modules as bottom tabs.
 * Displays the {@link GenieWidget#NEWS} featured articles within the first tab, when enabled.
 * Other tabs are determined by the configured news and social tab widgets.
 * 
 */
public class SocialTabsActivity extends GenieTabActivity implements TabHost.OnTabChangeListener {
   
	// Maps tab tags to their modules, to detect the opened module for analytic purposes
	private Map<String, GenieMobileModule> mModuleWidgets;
    
    /**
     * Adds a tab only when the module reports a valid intent and that intent is non-null;
     * otherwise the module is silently skipped. The tag stored in mModuleWidgets is the one given
     * to the tab spec, so onTabChanged can map a tab id back to its module.
     */
    private void addTab(GenieMobileModule module) {
        if (module.hasValidIntent()) {
            Bundle b = new Bundle();
            Intent intent=module.getNavigationIntent().getIntent();

            if (intent!=null) {
                String tag = uniquifyTag(module.getKey());
                mModuleWidgets.put(tag, module);
                Log.debug("^ SocialTabsActivity add to mModuleWidgets:"+tag+". Intent: "+intent.toString());

                // The module's own intent extras carry an "is_secure" flag, which defaults to
                // false when it is absent.
                boolean isSecure=intent.getExtras().getBoolean("is_secure", false);
                boolean isVistorAuthenticated = VisitorLoginManager.isVisitorAuthenticated(SocialTabsActivity.this);
                // The tab content is replaced by LoginActivity, and the module key is passed as
                // "target_intent" together with "inside_tab" set to true.
                if (isSecure && !isVistorAuthenticated) {
                    // secure widget needs to get auth'd.
                    intent=new Intent(this, LoginActivity.class);
                    b.putBoolean("inside_tab", true);
                    b.putString("target_intent", module.getKey());
                }

                // These extras go onto whichever intent ends up as the tab content, whether that
                // is the module intent or the login intent.
                b.putBoolean("hide_home", false);
                b.putBoolean("hide_advert", true);
                b.putString("window_title", module.getLabel());

                intent.putExtras(b);

                TabHost tabHost = getTabHost();
                tabHost.getTabWidget().setDividerDrawable(null);

                // The indicator uses the module's TABS-type icon, resolved against the icon
                // namespace, together with the module label.
                getTabHost().addTab(getTabHost().newTabSpec(tag)
                        .setIndicator(buildBottomIndicator(module.getIcon(this, getNamespaceToUseForIcons(), WidgetConfig.IconType.TABS).getDrawableId(),
                                                           module.getLabel()))
                                .setContent(intent)
                                );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_tabs_bottom);
        getActionbarCommon().setVisibility(false);

        final TabHost tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        // A fresh map is created on each onCreate, before the module loop calls addTab.
        mModuleWidgets = new HashMap<String, GenieMobileModule>();
        /*
         * Get module widgets which are configurable.
         */
        final ArrayList<GenieMobileModule> modules = getWidgetConfig().getModules(this, getWidgetConfig().getNewsAndSocial().getTabWidgets());
        
        /*
         * Add the featured news tab. It should always be the first tab. 
         */
        if(getWidgetConfig().getNewsAndSocial().showFeatured()) {
            // This tab is added before the module loop, so it sits at index 0. Its tag "tab_home"
            // is the one onTabChanged matches to report the NEWS widget.
            Intent intent = new Intent(this, FeaturedArticlesActivity.class); 
            Bundle b = new Bundle();
            b.putBoolean("is_home", false);
            b.putString("window_title", getString(R.string.news_title));
            intent.putExtras(b);
            tabHost.addTab( tabHost.newTabSpec("tab_home")
                    .setIndicator(buildBottomIndicator(R.drawable.ic_gm_tab_featured, getString(R.string.tab_featured))).setContent(intent));
        }
        
        /*
         * Add tabs for configured modules. 
         */
        for (GenieMobileModule m : modules) {
            // Tabs appear in the order of the list returned by getModules.
            addTab(m);
        }
        
        // The overflow widgets are folded into one navigation intent, labelled with the "more"
        // title, and that intent becomes the content of a single "tab_more" tab.
        if(getWidgetConfig().getNewsAndSocial().requiresTabOverflow()) {
            // get the tab overflow entities for the more drawer
            final NavigationIntent navIntent = WidgetConfig.getNavIntent(this, getWidgetConfig().getModules(this, getWidgetConfig().getNewsAndSocial().getTabOverflowWidgets()), getString(R.string.more_tab_title));

            // add the constant extras to ensure correct behaviour
            Bundle b = new Bundle();
            b.putBoolean("hide_home", false);
            b.putBoolean("hide_advert", true);
            navIntent.putExtras(b);
            
            // add the more tab
            tabHost.addTab( tabHost.newTabSpec("tab_more")
                    .setIndicator(buildBottomIndicator(R.drawable.ic_gm_tab_more, getString(R.string.more_tab_title))).setContent(navIntent.getIntent()));
        }
			
		/*
		 * Open the default tab, if one is set
		 */
		if (getDefaultTabTag()!=null) {
			// The default tag may name any tag added above, including "tab_home" or "tab_more".
			tabHost.setCurrentTabByTag(getDefaultTabTag());
		}
	}
    
    /**
     * "tab_home" reports the NEWS widget. "tab_more" is not in the map, so nothing is reported for
     * it. For an INFO module whose intent has extras, only an "entity_id" above 0 is reported, for
     * example id 42 gives an INFOPAGE details event with 42, while a missing id (read as -1)
     * reports nothing. Every other module reports its widget.
     */
    @Override
    public void onTabChanged(String tabId) {
        // Check whether we are switching to the 1st parent tab for analytic purposes.
        if("tab_home".equals(tabId)) {
                Analytics.notifyWidgetOpen(this, GenieWidget.NEWS);
        } else {
	            GenieMobileModule m=mModuleWidgets.get(tabId);
	            if (m!=null && m.hasValidIntent()) {
	                final Intent intent = m.getNavigationIntent().getIntent();
                    // Log analytics
                    if(intent!=null) {
                        if(m.getWidget()==GenieWidget.INFO && intent.getExtras()!=null) {
                            long id = intent.getExtras().getLong("entity_id", -1L);
                            if(id>0) {
                                Analytics.notifyEntityDetailsOpen(this, GenieEntity.INFOPAGE.getEntityName(), id);
                            }
	                    } else {
	                        Analytics.notifyWidgetOpen(this, m.getWidget());
	                    }
	                }
	            }
        }
    }

    @Override
    public void showIndicator(boolean show) {
        // Shows or hides the left indicator action on the action bar.
        getActionbar().showAction(GenieActionbar.ACTION.INDICATOR_LEFT, show);
    }
}
