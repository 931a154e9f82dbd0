/*
 * Builds one configuration object per widget type from the mobile JSON's "widgets" object, then
 * turns those configs into navigation intents and dashboard modules. The constructor fills
 * mConfigMap with a config per widget type and copies every widget's info pages into mInfoPages;
 * the typed getters then read mConfigMap. getModules and getModule map each WidgetLink to a
 * GenieMobileModule: they pick the target activity by widget type, add title, entity-name and
 * security extras, and cache the result by the link's JSON. Info page links go through
 * getInfoModule, which caches intents by page id and recurses into child pages for list pages.
 * getHomeActivityIntent chooses the start screen, while getAppropriateConfig and isEntitySecure
 * map entity types to widget configs.
 */
package com.ixnelio.android.db.config.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.allerio.android.activities.dashboard.DashboardSplitBackgroundActivity;
import com.allerio.android.activities.dashboard.DashboardTabsActivity;
import com.allerio.android.activities.dashboard.DashboardTileActivity;
import com.allerio.android.activities.downloads.MyDownloadsActivity;
import com.allerio.android.activities.findpeople.FindPeopleFragmentActivity;
import com.allerio.android.activities.findpeople.VisitorListActivity;
import com.allerio.android.activities.gamification.GamificationWidgetActivity;
import com.allerio.android.activities.infopages.InfoPageActivity;
import com.allerio.android.activities.infopages.NavigationListActivity;
import com.allerio.android.activities.mapping.MapLandingActivity;
import com.allerio.android.activities.multievent.MultiEventSelectorActivity;
import com.allerio.android.activities.networking.MyInboxActivity;
import com.allerio.android.activities.newsandsocial.FlickrPhotosetListActivity;
import com.allerio.android.activities.newsandsocial.NewsBlogActivity;
import com.allerio.android.activities.newsandsocial.SocialTabsActivity;
import com.allerio.android.activities.newsandsocial.TwitterActivity;
import com.allerio.android.activities.newsandsocial.YouTubeListActivity;
import com.allerio.android.activities.notes.NotesActivity;
import com.allerio.android.activities.others.GenericEntityWidgetActivity;
import com.allerio.android.activities.others.PreferencesActivity;
import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.activities.qrcodes.MyQRCodesActivity;
import com.allerio.android.activities.qrcodes.QrCodeWidgetActivity;
import com.allerio.android.activities.sessions.CalendarTabsActivity;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.NavigationIntent;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Constructed with widget NONE over the whole mobile JSON, so BaseConfig's reading applies to the
 * root. It overrides hasWidget to search the dashboard and My Event links.
 */
public class WidgetConfig extends BaseConfig {

	/**
	 * Icon layout names as they appear in the configuration; getType returns the lower-case string
	 * each constant was built with.
	 */
	public enum IconType {

	    GRID("grid"),
	    TABS("tabs"),
	    LIST("list");

        private final String mType;

        IconType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

        /**
         * Returns the IconType for the given string, or null if not found.
         */
        public static IconType fromString(String optString) {
            // Compares ignoring case, so "Grid" and "GRID" both give GRID. A null argument matches
            // nothing, because equalsIgnoreCase returns false for null.
            IconType[] types = IconType.values();
            for (IconType type : types) {
                if (type.getType().equalsIgnoreCase(optString)) {
                    return type;
                }
            }
            return null;
        }
    }

	/**
	 * Wraps a NavigationListActivity intent whose extras carry the module list under "config", the
	 * title, and infopage_type "list". It is used both for info page lists and for the My Event
	 * sub-menu built in getModule.
	 */
	public static NavigationIntent getNavIntent(Context context, ArrayList<GenieMobileModule> modules, String windowTitle){
	    Intent intent = new Intent(context, NavigationListActivity.class);
	    Bundle b = new Bundle();
	    b.putParcelableArrayList("config", modules);
	    b.putString("window_title", windowTitle);
	    b.putString("infopage_type", "list");
	    intent.putExtras(b);
	    return new NavigationIntent(intent);
	}

	/** Maps each widget to its configuration object. */
	private final Map<GenieWidget, BaseConfig> mConfigMap;

	// Created modules, keyed by the JSON of their widget link
	private final Map<String, GenieMobileModule> mModuleCache;

	/**
	 * Intents already built for info pages, keyed by page id. A null intent is stored too, so a
	 * page that yielded no intent is not rebuilt.
	 */
	private final Map<Long, NavigationIntent> mInfoPageIntentCache;

	/**
	 * Every info page declared by any widget config, keyed by id. getInfoPage and the child
	 * lookups in getInfopageList read from it.
	 */
	private final Map<Long, InfoPageConfig> mInfoPages;

	/**
	 * Comes from AppConfig. When true and a multi-event selector config exists,
	 * getHomeActivityIntent opens the selector instead of a dashboard.
	 */
	private final boolean mUseEventSelectorAsDash;

	/**
	 * ORed into every isEntitySecure result, so a secure app makes every entity secure.
	 */
	private final boolean mIsAppSecure;

	/** The current namespace. */
	private final long mNamespace;

	/**
	 * Reads the namespace and both flags from the app config before parsing widgets. The namespace
	 * is also handed to DashboardConfig and to every GenieMobileModule built later.
	 */
	public WidgetConfig(JSONObject rootMobileJson, AppConfig rootAppJson) {
	    super(GenieWidget.NONE, rootMobileJson);

	    mNamespace = rootAppJson.getNamespace();

	    mUseEventSelectorAsDash = rootAppJson.isUseEventSelectorAsHomescreen();

	    mIsAppSecure = rootAppJson.isSecureApp();

	    final JSONObject widgetJson = rootMobileJson.optJSONObject("widgets");

	    // All four maps exist only when the JSON has a "widgets" object. Otherwise they stay null,
	    // and the getters, getModule and getInfoPage then throw a NullPointerException, so callers
	    // depend on that object being present.
	    if (widgetJson != null) {

	        /* Create the empty collections first so we can use them below if necessary. */
	        mInfoPages = new HashMap<Long, InfoPageConfig>(20);
	        mInfoPageIntentCache = new HashMap<Long, NavigationIntent>(20);
	        mConfigMap = new HashMap<GenieWidget, BaseConfig>(30);
	        mModuleCache = new HashMap<String, GenieMobileModule>();

	        // Each typed config gets its own sub-object, looked up by the widget's toString()
	        // value. A missing sub-object reaches the config constructor as null.
	        mConfigMap.put(GenieWidget.ACTIVITYSTREAM,
	                new ActivityStreamConfig(optJSONObject(widgetJson, GenieWidget.ACTIVITYSTREAM)));

	        mConfigMap.put(GenieWidget.APPLAUNCH,
	                new AppLaunchConfig(optJSONObject(widgetJson, GenieWidget.APPLAUNCH)));

	        mConfigMap.put(GenieWidget.DASHBOARD,
	                new DashboardConfig(optJSONObject(widgetJson, GenieWidget.DASHBOARD), mNamespace));

	        mConfigMap.put(GenieWidget.EXHIBITORS,
	                new ExhibitorConfig(optJSONObject(widgetJson, GenieWidget.EXHIBITORS)));

	        mConfigMap.put(GenieWidget.FIND_PEOPLE,
	                new FindPeopleConfig(optJSONObject(widgetJson, GenieWidget.FIND_PEOPLE)));

	        mConfigMap.put(GenieWidget.FLICKR, new FlickrConfig(optJSONObject(widgetJson, GenieWidget.FLICKR)));

	        mConfigMap.put(GenieWidget.GAMIFICATION,
	                new GamificationConfig(optJSONObject(widgetJson, GenieWidget.GAMIFICATION)));

	        mConfigMap.put(GenieWidget.MAPPING, new MappingConfig(optJSONObject(widgetJson, GenieWidget.MAPPING)));

	        mConfigMap.put(GenieWidget.MULTIEVENTSELECTOR,
	                new MultiEventSelectorConfig(optJSONObject(widgetJson, GenieWidget.MULTIEVENTSELECTOR)));

	        mConfigMap.put(GenieWidget.MY_EVENT, new MyEventConfig(optJSONObject(widgetJson, GenieWidget.MY_EVENT)));

	        mConfigMap.put(GenieWidget.MY_INBOX, new MyInboxConfig(optJSONObject(widgetJson, GenieWidget.MY_INBOX)));

	        mConfigMap.put(GenieWidget.NEWS, new NewsConfig(optJSONObject(widgetJson, GenieWidget.NEWS)));

	        mConfigMap.put(GenieWidget.NEWSSOCIAL,
	                new NewsSocialConfig(optJSONObject(widgetJson, GenieWidget.NEWSSOCIAL)));

	        mConfigMap.put(GenieWidget.POI, new PoiConfig(optJSONObject(widgetJson, GenieWidget.POI)));

	        mConfigMap.put(GenieWidget.PRODUCTS, new ProductConfig(optJSONObject(widgetJson, GenieWidget.PRODUCTS)));

	        mConfigMap.put(GenieWidget.RSSFEED, new RssFeedConfig(optJSONObject(widgetJson, GenieWidget.RSSFEED)));

	        mConfigMap.put(GenieWidget.SCHEDULE, new ScheduleConfig(optJSONObject(widgetJson, GenieWidget.SCHEDULE)));

	        mConfigMap.put(GenieWidget.SPEAKERS, new SpeakerConfig(optJSONObject(widgetJson, GenieWidget.SPEAKERS)));

	        mConfigMap.put(GenieWidget.TWITTER, new TwitterConfig(optJSONObject(widgetJson, GenieWidget.TWITTER)));

	        mConfigMap.put(GenieWidget.YOUTUBE, new YouTubeConfig(optJSONObject(widgetJson, GenieWidget.YOUTUBE)));

	        /* The configurations for the following classes simply involve a BaseConfig object onto which
	         * the JSONObject is placed for reading. */
	        addBaseConfig(mConfigMap, GenieWidget.MY_AGENDA, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_DOWNLOADS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_EXHIBITORS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_NOTES, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_POI, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_PRODUCTS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_QRCODES, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_SETTINGS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_SPEAKERS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.MY_VISITORS, widgetJson);
	        addBaseConfig(mConfigMap, GenieWidget.QRREADER, widgetJson);

	        /* After all of the widget configuration objects have been created, let's pull their
	         * InfoPageConfig objects out and put them in our own hash. */
	        final Set<GenieWidget> keys = mConfigMap.keySet();
	        // Uses putAll, so when two widgets declare the same info page id, the entry from
	        // whichever key the HashMap visits later wins.
	        for (GenieWidget key : keys) {
	            mInfoPages.putAll(mConfigMap.get(key).getWidgetInfoPages());
	        }
	    } else {
	        mInfoPages = null;
	        mInfoPageIntentCache = null;
	        mModuleCache = null;
	        mConfigMap = null;
	    }
	}

	/**
	 * Gets the config module object for the widget that corresponds to the entity type (filtered) passed
	 * through.
     */
	public BaseConfig getAppropriateConfig(GenieEntity genieEntity, boolean isFavoriteSearch) {
	    // Returns null for a null entity and for any entity without a case. The flag only matters
	    // for EXHIBITOR, POI, PRODUCT, SPEAKER and VISITOR, which switch to the matching
	    // favourites config. For example, (SPEAKER, true) gives the MY_SPEAKERS config and
	    // (SPEAKER, false) gives the SPEAKERS config; DOWNLOADABLE gives the My Downloads config
	    // either way.
	    BaseConfig out = null;

	    if (genieEntity != null) {
            switch (genieEntity) {
            case APPREF:
                out = getMultiEventSelector();
                break;

            // AGENDAITEM, SESSION and SUBSESSION all resolve to the schedule config.
            case AGENDAITEM:
                out = getScheduleCfg();
                break;

            case DOWNLOADABLE:
                if (isFavoriteSearch) {
                    out = getMyDownloads();
                } else {
                    out = getMyDownloads();
                }
                break;

            case EXHIBITOR:
                if (isFavoriteSearch) {
                    out = getMyFavouriteExhibitors();
                } else {
                    out = getExhibitors();
                }
                break;

            case FAV_DOWNLOADABLE:
                out = getMyDownloads();
                break;

            case FAV_EXHIBITOR:
                out = getMyFavouriteExhibitors();
                break;

            case FAV_POI:
                out = getMyFavouritePoi();
                break;

            case FAV_PRODUCT:
                out = getMyFavouriteProducts();
                break;

            case FAV_SPEAKER:
                out = getMyFavouriteSpeakers();
                break;

            case FAV_VISITOR:
                out = getMyFavouriteVisitors();
                break;

            case POI:
                if (isFavoriteSearch) {
                    out = getMyFavouritePoi();
                } else {
                    out = getPoi();
                }
                break;

            case PRODUCT:
                if (isFavoriteSearch) {
                    out = getMyFavouriteProducts();
                } else {
                    out = getProducts();
                }
                break;

            case SPEAKER:
                if (isFavoriteSearch) {
                    out = getMyFavouriteSpeakers();
                } else {
                    out = getSpeakers();
                }
                break;

            case SUBSESSION:
                out = getScheduleCfg();
                break;

            case SESSION:
                out = getScheduleCfg();
                break;

            case VISITOR:
                if (isFavoriteSearch) {
                    out = getMyFavouriteVisitors();
                } else {
                    // Non-favourite visitors resolve to the Find People config rather than a
                    // visitor-specific one.
                    out = getFindPeople();
                }
                break;
            default:
                // No config matches this entity.
                break;
            }
	    }

	    return out;
	}

	/**
	 * Gets the config module object for the widget that corresponds to the entity type (filtered) passed
	 * through.
     */
	public BaseConfig getAppropriateConfig(GenieEntity genieEntity) {
		// Same as the two-argument form with the non-favourite config chosen.
		return getAppropriateConfig(genieEntity, false);
	}

	/**
	 * Each typed getter casts the entry the constructor stored under the same key, so the cast
	 * matches the type put there.
	 */
	public ActivityStreamConfig getActivityStream() {
		return (ActivityStreamConfig) mConfigMap.get(GenieWidget.ACTIVITYSTREAM);
	}

    public AppLaunchConfig getAppLaunch() {
        return (AppLaunchConfig) mConfigMap.get(GenieWidget.APPLAUNCH);
    }

    public DashboardConfig getDashboard() {
        return (DashboardConfig) mConfigMap.get(GenieWidget.DASHBOARD);
    }

    public ExhibitorConfig getExhibitors() {
        return (ExhibitorConfig) mConfigMap.get(GenieWidget.EXHIBITORS);
    }

	public FindPeopleConfig getFindPeople() {
	    return (FindPeopleConfig) mConfigMap.get(GenieWidget.FIND_PEOPLE);
	}

	public FlickrConfig getFlickr() {
		return (FlickrConfig) mConfigMap.get(GenieWidget.FLICKR);
	}

	public GamificationConfig getGamification() {
        return (GamificationConfig) mConfigMap.get(GenieWidget.GAMIFICATION);
    }

    public Intent getHomeActivityIntent(Context context) {
	    return getHomeActivityIntent(context, false);
	}

	/**
	 * Picks the start screen in priority order. First comes the proofer app selection while no CMS
	 * user is logged in, then the multi-event selector when it is configured as home, and
	 * otherwise a dashboard chosen by its layout id. All three paths set "is_home" true.
	 */
	public Intent getHomeActivityIntent(Context context, boolean openMultiEventSelector) {
	    final Intent intent;

		final CmsLoginManager cmsLoginManager = CmsLoginManager.getCurrentCmsLoginManager(context);

		Bundle extras = null;

        // The proofer flag comes from resources, so only builds that set it true ever reach this
        // branch. The CMS login state is read on every call.
        if (context.getResources().getBoolean(R.bool.proofer_available) && !cmsLoginManager.isCMSUserAuthenticated()) {
			// Proofer builds show the CMS app selection until a CMS user has logged in
            intent = new Intent(context, ProoferAppSelection.class);
            extras = new Bundle();
            extras.putBoolean("is_home", true);
            intent.putExtras(extras);

        } else if (getMultiEventSelector() != null && mUseEventSelectorAsDash) {
			intent = new Intent(context, MultiEventSelectorActivity.class);
		    extras = new Bundle();
		    extras.putBoolean("is_home", true);
		    intent.putExtras(extras);

		} else {
		    // The layout is read with the second argument true. The switch maps 1 and 3 to grid, 2
		    // and 4 to tabs, 5 to split background and 1007 to tiles.
		    final int layout = getDashboard().getLayout(context, true);
			switch (layout) {
			    case 1:
			    case 3:
			        intent = new Intent(context, DashboardGridActivity.class);
			        break;

			    case 2:
			    case 4:
			        intent = new Intent(context, DashboardTabsActivity.class);
			        break;

			    case 5:
			        intent = new Intent(context, DashboardSplitBackgroundActivity.class);
			        break;

                case 1007:
                    intent = new Intent(context, DashboardTileActivity.class);
                    break;

			    default:
			        //Fallback strategy; if layout id is even, use tabs screen type, if it's odd, use grid
	                if (layout % 2 == 0) {
	                    intent = new Intent(context, DashboardTabsActivity.class);
	                } else {
				        intent = new Intent(context, DashboardGridActivity.class);
	                }
			}

		    extras = new Bundle();
		    extras.putBoolean("is_home", true);
		    // Only the dashboard path passes on the caller's openMultiEventSelector flag; the
		    // proofer and selector paths ignore it.
		    extras.putBoolean("open_multievent_selector", openMultiEventSelector);
		    intent.putExtras(extras);
		}

		return intent;
	}

	/**
	 * Builds the module for one info page, reusing a cached intent by page id. Type "list" yields
	 * a NavigationListActivity of the children, "page" an entity details intent and "xmlpayload"
	 * an InfoPageHelper intent. Any other type with a non-empty URL yields a web InfoPageActivity
	 * intent, and a page matching none of these gives a null module. iconSet fills the slot where
	 * getModule passes its grid name, and titleGrid, when non-null, replaces the page name in the
	 * second title slot.
	 */
	private GenieMobileModule getInfoModule (Context context, InfoPageConfig infoPageConfig, String iconSet, String titleGrid) {
		GenieMobileModule infoModule;
		NavigationIntent info = null;

		if (mInfoPageIntentCache.containsKey(infoPageConfig.getId())) {
		    info = mInfoPageIntentCache.get(infoPageConfig.getId());
		} else {
			if ("list".equals(infoPageConfig.getType())) {
			    // Recurses through getInfopageList, which calls this method for each child, so
			    // nested list pages build nested navigation lists. Each child's intent is cached
			    // under its own id.
			    info = getNavIntent(context, getInfopageList(context, infoPageConfig), infoPageConfig.getName());

			    // Tags the list intent with widget_type INFO; the My Event list built in getModule
			    // carries MY_EVENT under the same key.
			    final Bundle b = new Bundle();
			    b.putSerializable("widget_type", GenieWidget.INFO);
			    info.putExtras(b);

			} else if ("page".equals(infoPageConfig.getType())) {
				info = GenieIntentFactory.getEntityDetailsIntent(context, GenieEntity.INFOPAGE, infoPageConfig.getId(), null, false);

			} else if ("xmlpayload".equals(infoPageConfig.getType())) {
				info = InfoPageHelper.getXmlPayloadIntent(context, infoPageConfig);

			} else if (StringUtils.has(infoPageConfig.getUrl())) {
				info = getInfopageRemoteURLIntent(context, infoPageConfig.getId(), infoPageConfig.getName(), infoPageConfig.getUrl());
			}

		    // The result is cached even when null, so a page with no usable type or URL is not
		    // retried.
		    mInfoPageIntentCache.put(infoPageConfig.getId(), info);
		}

		if (info == null) {
			infoModule = null;

		} else {
		    // The cached intent instance is reused, so the security extra is applied to the same
		    // object on each call.
		    Bundle bundle = info.getExtras();

		    if (bundle == null) {
		        bundle = new Bundle();
		    }

		    // Adds is_secure only when the page itself is secure; it never writes false.
		    addSecurity(context, bundle, infoPageConfig);

			info.putExtras(bundle);

			if (titleGrid == null) {
				infoModule = new GenieMobileModule(context, mNamespace, infoPageConfig.getName(), info, infoPageConfig.getName(), infoPageConfig.getIcon(), iconSet, GenieWidget.INFO);

			} else {
				infoModule = new GenieMobileModule(context, mNamespace, infoPageConfig.getName(), info, titleGrid, infoPageConfig.getIcon(), iconSet, GenieWidget.INFO);
			}
		}

	    return infoModule;
	}

	public InfoPageConfig getInfoPage(long infoPageId) {
        return mInfoPages.get(infoPageId);
    }

	/**
	 * Looks up each child id in mInfoPages and keeps only the children that produced a module, in
	 * child order. A page with no children gives an empty list.
	 */
	public ArrayList<GenieMobileModule> getInfopageList(Context context, InfoPageConfig infoPageConfig) {
        ArrayList<GenieMobileModule> infoModules = new ArrayList<GenieMobileModule>();
        int count = infoPageConfig.getChildren().length;
		for (int i = 0; i < count; i++) {
		    InfoPageConfig childInfoPageConfig = getInfoPage(infoPageConfig.getChildren()[i]);
			GenieMobileModule infoModule = getInfoModule(context, childInfoPageConfig, null, null);
			if (infoModule != null) {
			    infoModules.add(infoModule);
			}
		}

		return infoModules;
	}

	public MappingConfig getMapping() {
	    return (MappingConfig) mConfigMap.get(GenieWidget.MAPPING);
	}

	/**
	 * Builds module lists for all dashboard links followed by all My Event links, then returns the
	 * first module whose widget type matches. A dashboard link therefore wins over a My Event link
	 * of the same type, and null comes back when none matches. Module creation goes through the
	 * JSON-keyed cache, so repeated calls reuse earlier modules for the same links.
	 */
	public GenieMobileModule getModule(Context context, GenieWidget widget) {
		List<GenieMobileModule> modules = getModules(context, getDashboard().getWidgets(), null);
		modules.addAll(getModules(context, getMyEvent().getWidgets(), null));
		for (GenieMobileModule module : modules) {
			if (widget == module.getWidget()) {
				return module;
			}
		}
		return null;
	}

    /**
     * Turns one WidgetLink into a module. An unavailable widget type yields null without
     * consulting the cache. Otherwise a cached result keyed by the link's JSON is returned as is,
     * including a cached null. For a new link, the switch chooses the activity, the associated
     * entity names, extra flags, and the config whose security and title apply.
     */
    private GenieMobileModule getModule(Context context, WidgetLink widget, String gridName) {
        GenieMobileModule module;
        NavigationIntent info = null;
        // Extras are collected during the switch and applied to the intent only after it, so each
        // case adds its keys here rather than to the intent.
        Bundle extras = new Bundle();

        BaseConfig config = null;
        String[] entities = null;

        final GenieWidget widgetType = widget.getType();
        if (isWidgetAvailable(context, widgetType)) {
            if (mModuleCache.containsKey(widget.getJSON())) {
                return mModuleCache.get(widget.getJSON());

            } else {
                // Starts with the link's name as the title; after the switch it is replaced by the
                // config's title when that call succeeds.
                extras.putString("window_title", widget.getName());

				// Creation of all non myevent widgets (and myevent itself)
				switch (widgetType) {
				case MULTIEVENTSELECTOR:
				    entities = new String[] {"apprefs"};
				    info = new NavigationIntent(context, MultiEventSelectorActivity.class);
				    config = getMultiEventSelector();
					break;

				case ACTIVITYSTREAM:
				    entities = new String[] {"activitystreamposts"};
				    info = new NavigationIntent(context, ActivitystreamActivity.class);
				    config = getActivityStream();
					break;

				case FIND_PEOPLE:
				    info = new NavigationIntent(context, FindPeopleFragmentActivity.class);
				    config = getFindPeople();
					break;

				case MY_AGENDA:
				    info = new NavigationIntent(context, CalendarTabsActivity.class);
				    // The My-prefixed cases set is_favorite and name, under
				    // associated_non_my_event_widget, the non-favourite widget they belong to; for
				    // example, MY_AGENDA points at SCHEDULE.
				    extras.putBoolean("is_favorite", true);
				    extras.putSerializable("associated_non_my_event_widget", GenieWidget.SCHEDULE);
				    config = getMyAgenda();
					break;

				case MY_DOWNLOADS:
				    entities = new String[] {"favouritedownloadables"};
				    info = new NavigationIntent(context, MyDownloadsActivity.class);
				    config = getMyDownloads();
					break;

				case MY_INBOX:
				    entities = new String[] {"messages"};
				    info = new NavigationIntent(context, MyInboxActivity.class);
				    config = getMyInbox();
					break;

				case MY_NOTES:
				    entities = new String[] {"notes"};
				    info = new NavigationIntent(context, NotesActivity.class);
				    config = getMyNotes();
					break;

				case MY_QRCODES:
                    info = new NavigationIntent(context, MyQRCodesActivity.class);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.QRREADER);
                    config = getMyQRCodes();
                    break;

                case MY_SETTINGS:
                    info = new NavigationIntent(context, PreferencesActivity.class);
                    config = getSettings();
                    break;

				case EXHIBITORS:
				    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
				    entities = new String[] {"exhibitors"};
				    config = getExhibitors();
				    break;

                case MY_EXHIBITORS:
                    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
                    // Favourite entity widgets list the base entity name first, then the
                    // favourites name.
                    entities = new String[] {"exhibitors", "favouriteExhibitors"};
                    extras.putBoolean("is_favorite", true);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.EXHIBITORS);
                    config = getMyFavouriteExhibitors();
                    break;

				case POI:
				    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
				    entities = new String[] {"poi"};
				    config = getPoi();
					break;

                case MY_POI:
                    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
                    entities = new String[] {"poi", "favouritepoi"};
                    extras.putBoolean("is_favorite", true);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.POI);
                    config = getMyFavouritePoi();
                    break;

				case NEWS:
				    info = new NavigationIntent(context, NewsBlogActivity.class);
				    // NEWS and RSSFEED share NewsBlogActivity and differ only in this flag.
				    extras.putBoolean("extra_rssfeed_widget", false);
				    config = getNews();
					break;

				case NEWSSOCIAL:
				    info = new NavigationIntent(context, SocialTabsActivity.class);
				    config = getNewsAndSocial();
					break;

                case TWITTER:
                    info = new NavigationIntent(context, TwitterActivity.class);
                    config = getTwitter();
                    break;

                case YOUTUBE:
                    info = new NavigationIntent(context, YouTubeListActivity.class);
                    config = getYouTube();
                    break;

                case FLICKR:
                    info = new NavigationIntent(context, FlickrPhotosetListActivity.class);
                    config = getFlickr();
                    break;

				case PRODUCTS:
				    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
				    entities = new String[] {"products"};
				    config = getProducts();
					break;

                case MY_PRODUCTS:
                    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
                    entities = new String[] {"products", "favouriteproducts"};
                    extras.putBoolean("is_favorite", true);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.PRODUCTS);
                    config = getMyFavouriteProducts();
                    break;

				case RSSFEED:
				    info = new NavigationIntent(context, NewsBlogActivity.class);
				    extras.putBoolean("extra_rssfeed_widget", true);
				    config = getRssFeed();
					break;

				case SCHEDULE:
					info = new NavigationIntent(context, CalendarTabsActivity.class);
					// display_mode is set only when the schedule config defaults to list;
					// otherwise the activity receives no display_mode extra.
					if (getScheduleCfg().defaultToList()) {
					    extras.putInt("display_mode", 2);
					}
					config = getScheduleCfg();
					break;

				case SPEAKERS:
				    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
				    entities = new String[] {"speakers"};
				    config = getSpeakers();
					break;

                case MY_SPEAKERS:
                    info = new NavigationIntent(context, GenericEntityWidgetActivity.class);
                    entities = new String[] {"speakers", "favouritespeakers"};
                    extras.putBoolean("is_favorite", true);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.SPEAKERS);
                    config = getMyFavouriteSpeakers();
                    break;

				case QRREADER:
				    info = new NavigationIntent(context, QrCodeWidgetActivity.class);
				    config = getQRReader();
					break;

				case APPLAUNCH:
				    // The intent comes from the factory; if it or its inner Intent is null, the
				    // module below becomes null.
				    info = GenieIntentFactory.getIntent(context, getAppLaunch());
                    config = getAppLaunch();
					break;

				case INFO:
					// Info links return early with getInfoModule's result, so they bypass both
					// mModuleCache and the extras below. gridName goes in as iconSet and the link
					// name as titleGrid. A link to an unknown page id breaks out with info still
					// null.
					InfoPageConfig infoPageConfig = getInfoPage(widget.getInfoPage());
					if (infoPageConfig != null) {
						return getInfoModule(context, infoPageConfig, gridName, widget.getName());
					}
				    break;

				case MAPPING:
				    info = new NavigationIntent(context, MapLandingActivity.class);
				    config = getMapping();
					break;

				case MY_EVENT:
				    // Builds the My Event sub-modules recursively with no grid name. Each of them
				    // is cached under its own link JSON before this list intent is created.
				    info = getNavIntent(context, getModules(context, getMyEvent().getWidgets()), widget.getName());
				    extras.putSerializable("widget_type", GenieWidget.MY_EVENT);
				    config = getMyEvent();
					break;

                case MY_VISITORS:
                    entities = new String[] {"visitors", "favouritevisitors"};
                    info = new NavigationIntent(context, VisitorListActivity.class);
                    extras.putBoolean("is_favorite", true);
                    extras.putSerializable("associated_non_my_event_widget", GenieWidget.FIND_PEOPLE);
                    config = getMyFavouriteVisitors();
                    break;

				case GAMIFICATION:
					entities = new String[] {"games"};
					// With gamification disabled, info stays null, so the module is null and
					// getModules drops the widget.
					if (IfDefs.isGamificationEnabled()) {
					    info = new NavigationIntent(context, GamificationWidgetActivity.class);
					}
					config = getGamification();
					break;
				default:
					// Unknown types leave info null and produce a null module.
					Log.warn("^ CONFIG: Unknown Widget: " + widgetType);
				    break;
				}
            }

		}
		else {
			Log.info("^ CONFIG: Widget unavailable: " + widgetType);
		}

		// A null NavigationIntent, or one without an Intent, makes the module null; the null is
		// still cached below.
		if (info == null || info.getIntent() == null) {
			module = null;

		} else {
            // Security comes from the widget's own config, not from the app flag, and is only ever
            // set to true.
            addSecurity(context, extras, config);

			// entities stays null for widgets without an entity list, such as FIND_PEOPLE or
			// TWITTER, so the stored array may be null.
			extras.putStringArray("associated_entity_name", entities);
			// Written after the switch, so it replaces any widget_type a case set; for MY_EVENT
			// the value is the same.
			extras.putSerializable("widget_type", widget.getType());
            try {
                // When config is null or getTitle throws, the exception is swallowed and the
                // widget name set earlier stays as the title.
                extras.putString("window_title", config.getTitle());
            } catch (Exception e) {
			    // keep the widget name as the title
            }

			info.putExtras(extras);

			module = new GenieMobileModule(context, mNamespace, widget.getName(), info, widget.getName(), widget.getIcon(), gridName, widgetType);
		}

		// Keyed by the link's JSON text, so two links with identical JSON share one module, while
		// links differing in any field get separate modules.
		mModuleCache.put(widget.getJSON(), module);
		return module;
	}

	public ArrayList<GenieMobileModule> getModules(Context context, List<WidgetLink> widgets) {
	    return getModules(context, widgets, null);
	}

	/**
	 * Keeps only modules that have both a NavigationIntent and an inner Intent, preserving link
	 * order. gridName is passed to each module, and an empty link list gives an empty result.
	 */
	public ArrayList<GenieMobileModule> getModules(Context context, List<WidgetLink> widgets, String gridName) {
	    ArrayList<GenieMobileModule> modules = new ArrayList<GenieMobileModule>();

	    for (int i = 0; i < widgets.size(); i++) {
	        WidgetLink widget = widgets.get(i);
            GenieMobileModule currentModule = getModule(context, widget, gridName);
            if (currentModule != null && currentModule.getNavigationIntent() != null && currentModule.getNavigationIntent().getIntent() != null) {
                modules.add(currentModule);
            }
        }

	    return modules;
	}

    public MultiEventSelectorConfig getMultiEventSelector() {
        return (MultiEventSelectorConfig) mConfigMap.get(GenieWidget.MULTIEVENTSELECTOR);
    }

	public BaseConfig getMyAgenda() {
	    return mConfigMap.get(GenieWidget.MY_AGENDA);
	}

    public BaseConfig getMyDownloads() {
        return mConfigMap.get(GenieWidget.MY_DOWNLOADS);
    }

    public MyEventConfig getMyEvent() {
        return (MyEventConfig) mConfigMap.get(GenieWidget.MY_EVENT);
    }

    public BaseConfig getMyFavouriteExhibitors() {
        return mConfigMap.get(GenieWidget.MY_EXHIBITORS);
    }

    public BaseConfig getMyFavouritePoi() {
        return mConfigMap.get(GenieWidget.MY_POI);
    }

    public BaseConfig getMyFavouriteProducts() {
        return mConfigMap.get(GenieWidget.MY_PRODUCTS);
    }

    public BaseConfig getMyFavouriteSpeakers() {
        return mConfigMap.get(GenieWidget.MY_SPEAKERS);
    }

    public BaseConfig getMyFavouriteVisitors() {
        return mConfigMap.get(GenieWidget.MY_VISITORS);
    }

    public MyInboxConfig getMyInbox() {
        return (MyInboxConfig) mConfigMap.get(GenieWidget.MY_INBOX);
    }

    public BaseConfig getMyNotes() {
        return mConfigMap.get(GenieWidget.MY_NOTES);
    }

    public BaseConfig getMyQRCodes() {
        return mConfigMap.get(GenieWidget.MY_QRCODES);
    }

    public NewsConfig getNews() {
        return (NewsConfig) mConfigMap.get(GenieWidget.NEWS);
    }

    public NewsSocialConfig getNewsAndSocial() {
        return (NewsSocialConfig) mConfigMap.get(GenieWidget.NEWSSOCIAL);
    }

    public PoiConfig getPoi() {
        return (PoiConfig) mConfigMap.get(GenieWidget.POI);
    }

    public ProductConfig getProducts() {
        return (ProductConfig) mConfigMap.get(GenieWidget.PRODUCTS);
    }

    public BaseConfig getQRReader() {
        return mConfigMap.get(GenieWidget.QRREADER);
    }

    public RssFeedConfig getRssFeed() {
        return (RssFeedConfig) mConfigMap.get(GenieWidget.RSSFEED);
    }

    public ScheduleConfig getScheduleCfg() {
        return (ScheduleConfig) mConfigMap.get(GenieWidget.SCHEDULE);
    }

    public BaseConfig getSettings() {
        return mConfigMap.get(GenieWidget.MY_SETTINGS);
    }

    public SpeakerConfig getSpeakers() {
        return (SpeakerConfig) mConfigMap.get(GenieWidget.SPEAKERS);
    }

    public TwitterConfig getTwitter() {
        return (TwitterConfig) mConfigMap.get(GenieWidget.TWITTER);
    }

    public YouTubeConfig getYouTube() {
        return (YouTubeConfig) mConfigMap.get(GenieWidget.YOUTUBE);
    }

	/**
	 * Stores a plain BaseConfig for widgets that need no subclass; it reads the sub-object named
	 * by the widget key, which may be null.
	 */
	private static final void addBaseConfig(Map<GenieWidget, BaseConfig> configMap, GenieWidget key, JSONObject rootWidgetJson) {
        configMap.put(key, new BaseConfig(key, optJSONObject(rootWidgetJson, key)));
	}

	/**
	 * Both overloads set is_secure true only for a non-null secure config; the context argument is
	 * not read.
	 */
	private static void addSecurity(Context context, Bundle extras, BaseConfig config) {
        if (config != null && config.isSecure()) {
            extras.putBoolean("is_secure", true);
        }
	}

	private static void addSecurity(Context context, Bundle extras, InfoPageConfig infopageConfig) {
	    if (infopageConfig != null && infopageConfig.isSecure()) {
	        extras.putBoolean("is_secure", true);
	    }
	}

	/** Helper method that returns a JSONObject (or null) associated with the key. */
	private static JSONObject optJSONObject(JSONObject rootWidgetJson, GenieWidget key) {
	    // Uses the enum's toString() as the JSON key. It returns null when the key is absent or
	    // not an object, as JSONObject.optJSONObject does.
	    return rootWidgetJson.optJSONObject(key.toString());
	}

	/**
	 * Also manipulates bundle to add info page URL
	 */
	private static NavigationIntent getInfopageRemoteURLIntent(Context context, long id, String title, String url) {
		// Builds a web info page intent carrying the entity id, the title, the URL under
		// remote_html and infopage_type "web".
		NavigationIntent info = new NavigationIntent(context, InfoPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("entity_id", id);
		bundle.putString("window_title", title);
		bundle.putString("remote_html", url);
		bundle.putString("infopage_type", "web");
		info.putExtras(bundle);

		return info;
	}

	/**
	 * Maps each entity type to the widget that shows it and reads that config's isSecure().
	 * Location and map entities use the mapping config; meetings, sessions and agenda items use
	 * the schedule config; games, player games and trophies use the gamification config.
	 */
	public boolean isEntitySecure(GenieEntity entity) {
	    boolean entitySecure;

	    switch (entity) {
	    case AGENDAITEM:
	        entitySecure = getScheduleCfg().isSecure();
	        break;

	    case ARTICLE:
	        entitySecure = getNewsAndSocial().isSecure();
	        break;

	    case DOWNLOADABLE:
	        entitySecure = getMyDownloads().isSecure();
	        break;

	    case EXHIBITOR:
	        entitySecure = getExhibitors().isSecure();
	        break;

	    case FAV_DOWNLOADABLE:
	        entitySecure = getMyDownloads().isSecure();
	        break;

	    case FAV_EXHIBITOR:
	        entitySecure = getMyFavouriteExhibitors().isSecure();
	        break;

	    case FAV_POI:
	        entitySecure = getMyFavouritePoi().isSecure();
	        break;

	    case FAV_PRODUCT:
	        entitySecure = getMyFavouriteProducts().isSecure();
	        break;

	    case FAV_SPEAKER:
	        entitySecure = getMyFavouriteSpeakers().isSecure();
	        break;

	    case FAV_VISITOR:
	        entitySecure = getMyFavouriteVisitors().isSecure();
            break;

	    case GAME:
	        entitySecure = getGamification().isSecure();
	        break;

	    case LOCATION:
	        entitySecure = getMapping().isSecure();
	        break;

	    case MAP:
	        entitySecure = getMapping().isSecure();
	        break;

	    case MEETING:
	        entitySecure = getScheduleCfg().isSecure();
	        break;

	    case MESSAGE:
            entitySecure = getMyInbox().isSecure();
	        break;

	    case NOTE:
	        entitySecure = getMyNotes().isSecure();
	        break;

	    case PLAYERGAME:
	        entitySecure = getGamification().isSecure();
	        break;

	    case POI:
	        entitySecure = getPoi().isSecure();
	        break;

	    case PRODUCT:
	        entitySecure = getProducts().isSecure();
	        break;

	    case QRCODE_CUSTOM:
	        entitySecure = getMyQRCodes().isSecure();
	        break;

	    case SPEAKER:
	        entitySecure = getSpeakers().isSecure();
	        break;

	    case SUBSESSION:
	        entitySecure = getScheduleCfg().isSecure();
	        break;

	    case SESSION:
	        entitySecure = getScheduleCfg().isSecure();
	        break;

	    case TROPHY:
	        entitySecure = getGamification().isSecure();
	        break;

	    case VISITOR:
	        entitySecure = getFindPeople().isSecure();
            break;

        default:
            // Unlisted entity types count as secure, so a new entity type stays secure until it
            // gets its own case.
            entitySecure = true;
	    }

	    // An entity is secure if its widget is secure or the whole app is secure
	    return entitySecure || mIsAppSecure;
	}

	/**
	 * Checks if the entity specified allows tag filters, and if so, returns its configuration object.
     */
	public TagFilteredConfig getTagFilterConfig(GenieEntity genieEntity) {
	    // Only exhibitors, POI, products and speakers have tag filters, and their configs are
	    // assigned as TagFilteredConfig directly. Any other entity gets null.
	    final TagFilteredConfig tagConfig;

	    switch (genieEntity) {
	    case EXHIBITOR:
	        tagConfig = getExhibitors();
	        break;

	    case POI:
	        tagConfig = getPoi();
	        break;

	    case PRODUCT:
	        tagConfig = getProducts();
	        break;

	    case SPEAKER:
	        tagConfig = getSpeakers();
	        break;

        default:
            tagConfig = null;
            break;
        }

	    return tagConfig;
	}

	/**
	 * Returns true if the dashboard or My Event links to a widget of this type.
	 */
	@Override
	public boolean hasWidget(GenieWidget widget) {
		// Checks the dashboard first and My Event second; both configs must be present for this
		// call.
		return getDashboard().hasWidget(widget) || getMyEvent().hasWidget(widget);
	}

	/**
	 * Returns true if a widget is present in the current configuration.
	 */
	public boolean isWidgetPresent(Context context, GenieWidget widget) {
		// Goes through getModule, so it builds and caches modules for every dashboard and My Event
		// link. getModule already returns only modules with an intent, so these checks repeat that
		// filter.
		GenieMobileModule module = getModule(context, widget);
		return (module != null && module.getNavigationIntent() != null && module.getNavigationIntent().getIntent() != null);
	}


	/**
	 * Checks whether the selected widget is available on the device,
	 * taking into account hardware features and settings on the device itself.
	 */
	private static boolean isWidgetAvailable(Context context, GenieWidget widget) {
		// A null widget counts as unavailable. POI widgets need Google Play installed, QR widgets
		// need a back camera on non-BlackBerry hardware, and all other types are available.
		boolean widgetAvailable = false;
		if (widget != null) {
			switch (widget) {
				case POI:
				case MY_POI:
				    widgetAvailable = AlleRioApplication.getDeviceInformation().isGooglePlayInstalled();
					Log.debug("^ CONFIG: " + widget.toString() + " Available: " + widgetAvailable);
					break;
	            case QRREADER:
	            case MY_QRCODES:
				    boolean isCameraPresent = AlleRioApplication.getDeviceInformation().isBackCameraPresent();
				    boolean isBlackBerry = AlleRioApplication.getDeviceInformation().isThisBlackberryHardware();
				    widgetAvailable = isCameraPresent && !isBlackBerry;
					Log.debug("^ CONFIG: " + widget.toString() + " Available: " + widgetAvailable);
	                break;
				default:
					widgetAvailable = true;
					break;
			}
		}
		return widgetAvailable;
	}

}
