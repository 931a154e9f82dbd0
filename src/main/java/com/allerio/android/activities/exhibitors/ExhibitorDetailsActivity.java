/*
 * Shows one exhibitor's detail screen: onCreate takes the entity id from the intent, loads the
 * Exhibitor through the repository, and then either finishes or builds the header, the bottom
 * action buttons and a tabbed pager. The tab fragments get their data back through getData, which
 * returns the exhibitor, the fragment factory, or one of two cursor loaders chosen by identifier.
 * The meeting and message handlers depend on mVisitorId, which populateUI reads from the database.
 * Until that query finds a positive visitor id, both handlers return without doing anything.
 */
package com.allerio.android.activities.exhibitors;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.fragments.base.FragmentDataProvider;
import com.allerio.android.fragments.factory.EntityDetailsFragmentFactory;
import com.allerio.android.fragments.factory.FragmentFactory;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.help.PersonContactUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.allerio.android.viewconfig.base.TabbedViewConfiguration;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.ExhibitorConfig;
import com.ixnelio.android.db.loaders.GenericRelatedEntityLoader;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.repository.ExhibitorRepository;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

public class ExhibitorDetailsActivity extends GenieEntityDetailsActivity implements FragmentDataProvider {

	public static final String ENTITY_KIND = "exhibitors";
	
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.EXHIBITORS;
	public static final GenieWidget ENTITY_WIDGET = GenieWidget.EXHIBITORS;
	public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_EXHIBITORS;
	public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.EXHIBITORS;
	public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_EXHIBITORS;
	
    private Exhibitor mExhibitor;

    private ImageView mLogo;

    private TextView mTvName;
    
    private GenieConnectDatabase mDb;

    /**
     * Id of the visitor linked to this exhibitor. -1 means none was found. populateUI replaces it
     * only when the exhibitor-visitors query returns rows, and the click handlers treat any value
     * <= 0 as no visitor.
     */
    private long mVisitorId = -1L;
    
    private ExhibitorConfig mExhibitorConfig;
    
    private ViewPager mViewPager;
    private ViewConfigurationPagerAdapter mViewAdapter;
    private TabbedViewConfiguration mViewConfig;
    private PagerSlidingTabStrip mIndicator;
    private EntityDetailsFragmentFactory mFragmentFactory;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }
    
    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_details_entity);
        
        // Bundle.getLong returns 0 when the key is absent, so a missing id becomes entity 0 rather
        // than an error.
        setEntityId(getIntent().getExtras().getLong("entity_id"));

        getActionbarCommon().setTitle(getString(R.string.details_title_format,
                getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR)));

        // The post action is shown if either the widget list or the dashboard links (checked in
        // the loop at the end of onCreate) contain the activity stream.
        if (getConfig().getWidgets().hasWidget(GenieWidget.ACTIVITYSTREAM)) {
            getActionbar().showAction(GenieActionbar.ACTION.ACTIVITYSTREAM_POST, true);
        }

        mDb = getDatabase();

        ExhibitorRepository repo;
        repo = this.getProvider(ExhibitorRepository.class);
        mExhibitor = repo.getById(getEntityId());

        // Both mViewConfig and mFragmentFactory must be set before populateUI runs, because
        // setupTabs passes both to the pager adapter.
        mViewConfig = getProvider(ViewConfigurationFactory.class).createExhibitorDetailViewConfiguration(mExhibitor);
        mExhibitorConfig = this.getWidgetConfig().getExhibitors();
        mFragmentFactory = new EntityDetailsFragmentFactory(this, getEntityId(), GenieEntity.EXHIBITOR);

        // With no exhibitor for the id, the screen finishes without building any UI, but the
        // dashboard loop below still runs.
        if (mExhibitor == null) {
            finish();
        } else {
            populateUI();
        }
        
        for (WidgetLink listItem : this.getWidgetConfig().getDashboard().getWidgets()) {
            if (listItem.getType() == GenieWidget.ACTIVITYSTREAM) {
                getActionbar().showAction(GenieActionbar.ACTION.ACTIVITYSTREAM_POST, true);
            }
        }
    }
    
    public void onMeetingClick(View v) {
        if (!isConnected()) {
            UserNotificationManager.showToastNetworkRequired(this);
            return;
        }
        
        // The network check comes first, so an offline user gets a toast even when no visitor is
        // linked. After that, a missing visitor or exhibitor networking being disabled makes the
        // tap do nothing.
        if (mVisitorId <= 0 || !mExhibitorConfig.enableNetworking()) {
            return;
        }
        
        LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
        
        // The visitor's credentials must exist and have the show-me flag set. Otherwise the user
        // gets a dialog asking them to enable networking instead of the composer.
        if (creds != null && creds.isShowMe()) {
            navigateTo(GenieIntentFactory.getMeetingComposeIntent(this, mVisitorId, 0, null));
        } else {
            UserNotificationManager.createEnableNetworkingDialog(this, false).show();
        }
    }

    public void onMessageClick(View v) {
        if (!isConnected()) {
            UserNotificationManager.showToastNetworkRequired(this);
            return;
        }
        
        // Same guards as onMeetingClick, in the same order.
        if (mVisitorId <= 0 || !mExhibitorConfig.enableNetworking()) {
            return;
        }
        
        LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
        
        if (creds != null && creds.isShowMe()) {
           navigateTo(GenieIntentFactory.getMessageComposeIntent(this, mVisitorId, null));
        } else {
            UserNotificationManager.createEnableNetworkingDialog(this, false).show();
        }
    }
    
    public void onShareClick(View v) {
        // The subject is the formatted share string for the exhibitor name, then a space and the
        // short event name. The body adds a blank line and the share URL, e.g. subject "S Expo"
        // gives body "S Expo\n\n" + url.
        String subject = String.format(getString(R.string.share_exhibitor_format), getEntityName()) + " " + getConfig().getEventNameShort();
        String body = subject + "\n\n" + getShareUrl();
        ShareManager manager = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);

        manager.share(v, subject, body, getEntityKind(), getEntityId());
    }

    private void populateUI() {
    	View header = findViewById(R.id.header_logo);
    	header.setVisibility(View.VISIBLE);
    	
        mLogo = (ImageView) header.findViewById(R.id.logo);
        mTvName = (TextView) header.findViewById(R.id.title);
        
        // The exhibitor's logo URL is used if non-empty, else the feature's default thumbnail. If
        // both are empty, the else branch below hides the logo.
        final String iconURL = StringUtils.pickFirstNonEmpty(mExhibitor.logoUrl,
                getFeatureConfig().getExhibitorsFeatures().getDefaultThumbnailUrl());

        setShareUrl(mExhibitor.shareUrl);
        setEntityName(mExhibitor.name);
        setLogoUrl(iconURL);
    	
        if (StringUtils.has(this.getLogoUrl())) {
            ImageLoader.getInstance().displayImage(this.getLogoUrl(), mLogo);
        } else {
            // The parent is hidden as well, so the header does not keep an empty logo slot.
            mLogo.setVisibility(View.GONE);
            ((View) mLogo.getParent()).setVisibility(View.GONE);
        }

        PersonContactUtils.setText(mTvName, getEntityName());

        // Only the "visitors" column of the cursor's current row is read. The cursor is closed
        // straight away because nothing else uses it.
        EasyCursor data = mDb.getExhibitorsDb().getExhibitorVisitors(getEntityId());
        if (data.getCount() > 0) {
            mVisitorId = data.optLong("visitors");
        }
        close(data);

        // Show correct buttons below exhibitor header.
        if (mExhibitorConfig.enableNetworking() && VisitorLoginManager.isVisitorAuthenticated(this)
                && mVisitorId > 0) {
            // Buttons are considered only when exhibitor networking is on, the visitor is
            // authenticated and a linked visitor exists. Each button is then shown according to
            // its own meetings or messages flag.
            NetworkingFeatures cfg = getConfig().getFeatureConfig().getNetworkingFeatures();
            getBottomActionbar().showAction(GenieBottomActionbar.ACTION.MEETING, cfg.isEnableMeetings());
            getBottomActionbar().showAction(GenieBottomActionbar.ACTION.MESSAGE, cfg.isEnableMessages());
        }

        setupCommonUi(getConfig(), mExhibitorConfig.enableSharing(), mExhibitor);

        // Tabs are set up last, after the header and common UI are in place.
        this.setupTabs();
    }

    /**
     * Builds the pager from the view configuration and fragment factory, binds the tab strip to
     * the pager, and hides the strip when the adapter reports it should be hidden.
     */
    protected void setupTabs() {
        mViewAdapter = new ViewConfigurationPagerAdapter(this.getSupportFragmentManager(), mViewConfig, this.mFragmentFactory);
        mViewPager = this.getViewPager();
        mViewPager.setAdapter(mViewAdapter);

        mIndicator = this.getTabPageIndicator();
        mIndicator.setViewPager(this.getViewPager());
        // The strip is refreshed after binding so its tabs match the adapter's pages.
        mIndicator.notifyDataSetChanged();
        if (mViewAdapter.shouldHideIndicator()) {
        	mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on exact class identity. Any other class, or a Loader request with an identifier
     * other than 100 or 101, returns null.
     */
    @Override
    public <T> T getData(Class<T> dataClass, int identifier) {
        T retVal = null;
        if (dataClass == Exhibitor.class) {
            retVal = (T) mExhibitor;
        } else if (dataClass == FragmentFactory.class) {
            retVal = (T) this.mFragmentFactory;
        } else if (dataClass == Loader.class) {
            switch (identifier) {
                case 100:
                    // Identifier 100 loads downloadables related directly to this exhibitor
                    // through the generic related-entity loader.
                    retVal = (T) new GenericRelatedEntityLoader(this, mExhibitor.id, GenieEntity.EXHIBITOR, GenieEntity.DOWNLOADABLE);
                    break;
                case 101:
                    // Identifier 101 loads downloadables attached to this exhibitor's products.
                    // The query runs each time the loader builds its cursor, using the activity's
                    // database and the current entity id.
                    retVal = (T) new AbstractCursorLoader(this) {
                        @Override
                        protected Cursor buildCursor() {
                            return ExhibitorDetailsActivity.this.mDb.getDownloadablesDb().getDownloadablesForExhibitorProducts(ExhibitorDetailsActivity.this.getEntityId());
                        }
                    };
                    break;
            }

        }

        return retVal;
    }
}
