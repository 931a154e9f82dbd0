package com.ixnelio.android.net.analytics.geniemobile;

import android.content.Context;
import android.util.Pair;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.JsonPayloadHelper;
import com.ixnelio.android.services.ffq.FireAndForgetQueueNetwork;
import com.ixnelio.android.services.ffq.container.FfQueueItem;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds analytics events as JSON and queues them as POST requests on the FireAndForget queue.
 * Every event carries the widget held in the breadcrumb at the moment it is built.
 */
public class Analytics {
    
    //breadcrumb, saves last current widget User was at
    private static final BreadCrumbGm sBreadCrumb = new BreadCrumbGm();
    
    public interface AnalyticsHeaders{
        //gm headers added
        public static final String HEADER_GM_UUID = "X-GM-UUID";
        public static final String HEADER_GM_PLATFORM = "X-GM-PLATFORM";
        //gm header values
        public static final String VALUE_PLATFORM_BLACKBERRY = "blackberry";
        public static final String VALUE_PLATFORM_ANDROID = "android";
        public static final String HEADER_GM_USER_AGENT = "X-GM-USER-AGENT";
    }

    /**
     * Fields accepted by Analytics Server, using OO
     */
    private static interface AnalyticsFields{
        public static final String FIELD_TIMESTAMP = "timestamp";
        public static final String FIELD_ACTION_TYPE = "actiontype";
        public static final String FIELD_CURRENT_WIDGET = "currentwidget";
        public static final String FIELD_ASSOCIATED_DATA = "associateddata";
    }
    
    /**
     * Actions used by Analytics, using OO
     */
    private static interface AnalyticsActions{
        // [x] 1000    Widget Open
        public static final String ACTION_WIDGET_OPEN = "1000";

        // ##### Generic REST Actions #####
        // [x] 2000    Entity Open
        public static final String ACTION_ENTITY_VIEW = "2000";
        // [x] 2001    Entity Favourite Added
        public static final String ACTION_FAVOURITE_ADD = "2001";
        // [x] 2002    Entity Favourite Deleted
        public static final String ACTION_FAVOURITE_REMOVE = "2002";
        // [x] 2003    Entity Note Added
        public static final String ACTION_NOTE_ADD = "2003";
        // [x] 2004    Entity Note Deleted
        public static final String ACTION_NOTE_REMOVE = "2004";
        // [x] 2008    Scanned an Entity
        public static final String ACTION_SCANNED_AN_ENTITY = "2008";
        // [x] 2009    Shared an Entity
        public static final String ACTION_SHARED_AN_ENTITY = "2009";


        // ##### Authentication Actions #####
        // [x] 3000    Log In
        public static final String ACTION_LOG_IN = "3000";
        // [x] 3001    Log Out
        public static final String ACTION_LOG_OUT = "3001";
        // [x] 3002    App Open
        public static final String ACTION_APP_OPEN = "3002";
        // [x] 3003    App Open (First Time)
        public static final String ACTION_APP_OPEN_FIRST_TIME = "3003";
        // [x] 3004    Data Upgrade Downloaded
        public static final String ACTION_DATA_UPGRADE_DOWNLOADED = "3004";

        // ##### Networking Actions #####
        // [x] 4006    Networking Opt In
        public static final String ACTION_NETWORKING_OPT_IN = "4006";
        // [x] 4007    Networking Opt Out
        public static final String ACTION_NETWORKING_OPT_OUT = "4007";
        // [x] 4008    Profile Update/Replacement
        public static final String ACTION_PROFILE_UPDATE = "4008";
        // [x] 4009    Profile Mugshot Upload
        public static final String ACTION_PROFILE_MUGSHOT_UPLOAD = "4009";


        // [x] 9000    Ad Banner Click
        public static final String ACTION_AD_BANNER_CLICK = "9000";
        // [x] 9001    Session Feedback Sent
        public static final String ACTION_SESSION_FEEDBACK_SENT = "9001";
        // [x] 9002    Social Tweet
        public static final String ACTION_SOCIAL_TWEET = "9002";
    }

    /**
     * When false, events are still built but not added to the FireAndForget Queue.
     */
    private static final AtomicBoolean sAddToFFQ = new AtomicBoolean(true);
    
    /**
     * Shorthand for events with no associated data; associateddata is passed on as null.
     */
    private static boolean addEvent(Context context, String actionType) {
        return addEvent(context, actionType, null);
    }
    
    /**
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    synchronized private static boolean addEvent(Context context, String actionType, String dataVersion) {
        boolean result = false;
        
        // The event is tied to the namespace of the currently loaded config and posted under that
        // namespace's endpoint.
        long currentNamespace = DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace();
        String headers = FireAndForgetQueueNetwork.getHeaders(context, currentNamespace);
        // With no namespace (below 1) or no headers the event is dropped and false is returned;
        // nothing is retried later.
        if(currentNamespace < 1 || headers == null){
            return false;
        }
        
        try {
            String endPoint = calculateRestEndPoint(context, currentNamespace);
            // The body is the JSON from formData. getCurrentWidget is read here, so the event
            // reports the breadcrumb as it stands before any later update.
            FfQueueItem item = new FfQueueItem(2,
                                               "POST",
                                               endPoint,
                                               formData(context, actionType, getCurrentWidget(), dataVersion));
            item.setRequestHeaders(headers);
            // result becomes true whether or not the queue is enabled. A true return means the
            // item was built, not that it was queued.
            if (sAddToFFQ.get()) {
                AlleRioApplication.addToFFQueue(context, item);
            }
            result = true;
        } catch (Exception e) {
            Log.err("^ FFQ: Error while adding: " + e.getMessage());
        }
        
        return result;
    }

    /**
     * Gets Url to add Analytics.
     */
    private static String calculateRestEndPoint(Context context, long currentNamespace) {
        // For namespace 42 this gives "/secure/rest/apps/42/rpc/log_activity".
        return "/secure/rest/apps/" + currentNamespace + "/rpc/log_activity";
    }

    /**
     * Global switch read on every addEvent. The AtomicBoolean makes a change from any thread
     * visible to later events.
     */
    public static void enableFfq(boolean b) {
        sAddToFFQ.set(b);
    }
    
    /**
     * Form Data in String format.
     * 
     * @throws JSONException 
     */
    synchronized private static String formData(Context context, String actionType, String currentWidget, String associatedData) throws JSONException {
        // All four fields are always added. For example: actiontype "2000", currentwidget the
        // breadcrumb text, and associateddata "/secure/rest/{EntityName}/{EntityId}" or null.
        JSONObject jsonPayload = new JSONObject();
        JsonPayloadHelper.add(jsonPayload, AnalyticsFields.FIELD_TIMESTAMP, TimeFormatter.getNowAsJsonString());
        JsonPayloadHelper.add(jsonPayload, AnalyticsFields.FIELD_ACTION_TYPE, actionType);
        JsonPayloadHelper.add(jsonPayload, AnalyticsFields.FIELD_CURRENT_WIDGET, currentWidget);
        JsonPayloadHelper.add(jsonPayload, AnalyticsFields.FIELD_ASSOCIATED_DATA, associatedData);
        return jsonPayload.toString();
    }

    //breadcrumb methods.
    synchronized public static String getCurrentWidget() {
        // Static synchronized methods share the Analytics class lock. The call from inside
        // addEvent re-enters that lock and does not block.
        return sBreadCrumb.getCurrentWidget().toString();
    }

    static public boolean notifyAdvertisementClicked(Context context, long id) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Ad clicked: " + id);
        boolean result = false;
        // Ids below 1 send nothing and return false.
        if (id >= 1) {
            // Id 7 gives "/secure/rest/adbanners/7".
            String dataVersion = "/secure/rest/adbanners/" + id;
            result = addEvent(context, AnalyticsActions.ACTION_AD_BANNER_CLICK, dataVersion);
        }
        return result;
    }
    
    /**
     * Notify App Opened.
     * @param firstTime if first time opened, else false.
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyAppOpened(Context context, boolean firstTime) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - App Opened - First Time: " + firstTime);
        boolean result = false;
        if (firstTime) {
            result = addEvent(context, AnalyticsActions.ACTION_APP_OPEN_FIRST_TIME);
        } else {
            result = addEvent(context, AnalyticsActions.ACTION_APP_OPEN);
        }
        return result;
    }

    /**
     * Notify Category open (entity list).
     */
    public static boolean notifyCategoryOpened(Context context, String entityName, String category) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Category opened: " + entityName + "/" + category);
            
        boolean result = false;
        // Only category is checked. A null entityName is concatenated into the path as the text
        // "null".
        if (category == null) {
            result = false;
        } else {
            // Uses the same action code (2000) as opening entity details; only the path tells the
            // two apart.
            String dataVersion = "/secure/rest/" + entityName + "/" + category;
            result = addEvent(context, AnalyticsActions.ACTION_ENTITY_VIEW, dataVersion);
        }
        return result;
    }

    /**
     * Notify when DataVersion is updated.
     * 
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    public static boolean notifyDataVersionUpdated(Context context, String versionName) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Data version updated: " + versionName);
        boolean result = false;
        if (versionName == null) {
            result = false;
        } else {
            String dataVersion = "/secure/rest/dataversions/" + versionName;
            result = addEvent(context, AnalyticsActions.ACTION_DATA_UPGRADE_DOWNLOADED, dataVersion); 
        }
        return result;
    }

    /**
     * Notify Opening Details fragment.
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyEntityDetailsOpen(Context context, Pair<GenieEntity, Long> fragInfo) {
        if (fragInfo == null) {
            return false;
        }
        // Both pair members must be non-null. second is unboxed to long, and first must supply an
        // entity name.
        return notifyEntityDetailsOpen(context, fragInfo.first.getEntityName(), fragInfo.second);
    }
    
    /**
     * Notify open Entity Details.
     * 
     * Format: "/secure/rest/{EntityName}/{EntityId}".
     * 
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyEntityDetailsOpen(Context context, String entityName, long entityId) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Details Opened: " + entityName + ", id=" + entityId);
        
        boolean result = false;
        // Ids below 1 are treated as "no entity" and send nothing.
        if (entityId < 1) {
            result = false;
        } else {
            String dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_ENTITY_VIEW, dataVersion);
        }
        return result;
    }

    /**
     * Someone shared either the conference or an entity (then Entity & Id are included in the request).
     * 
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyShare(Context context, String entityName, long entityId) {
        boolean result;
        // Only -1 counts as "no id", so 0 or other negatives still go into the path. A null or
        // empty entityName falls back to a share with no associated data.
        if (StringUtils.has(entityName) && entityId != -1) {
            Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Entity Shared: " + entityName + ", id=" + entityId);
            String dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_SHARED_AN_ENTITY, dataVersion);
        } else {
            Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " -  Shared.");
            result = addEvent(context, AnalyticsActions.ACTION_SHARED_AN_ENTITY);
        }
        return result;
    }

    
    /**
     * Event add/remove favourites
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyEntityFavouriteChanged(Context context, String entityName, Udm.FavouriteAction action, long entityId) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Favourite changed: " + entityName + ", id=" + entityId + ", action=" + action);
        String dataVersion;
        boolean result = false;
        // Returns false for ids below 1. It also returns false when action is neither ADD nor
        // REMOVE, including null.
        if (entityId < 1) {
            result = false;
        } else if (action == Udm.FavouriteAction.ADD) {
            dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_FAVOURITE_ADD, dataVersion);
        } else if (action == Udm.FavouriteAction.REMOVE) {
            dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_FAVOURITE_REMOVE, dataVersion);
        }
        return result;
    }

    /**
     * Event add/remove notes.
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyEntityNoteChanged(Context context, String entityName, Udm.NoteAction action, long entityId) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Note changed: " + entityName + ", id=" + entityId + ", action=" + action);
        String dataVersion;
        boolean result = false;
        // Returns false for ids below 1. It also returns false when action is neither ADD nor
        // REMOVE, including null.
        if (entityId < 1) {
            result = false;
        } else if (action == Udm.NoteAction.ADD) {
            dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_NOTE_ADD, dataVersion);
        } else if (action == Udm.NoteAction.REMOVE) {
            dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(context, AnalyticsActions.ACTION_NOTE_REMOVE, dataVersion);
        }
        return result;
    }

    public static boolean notifyFeedbackSent(Context mContext, String entityName, long itemId) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Feedback sent: " + entityName + ", id=" + itemId);
        boolean result = false;
        // Ids below 1 send nothing and return false.
        if (itemId < 1) {
            result = false;
        } else {
            String dataVersion = "/secure/rest/" + entityName + "/" + itemId;
            result = addEvent(mContext, AnalyticsActions.ACTION_SESSION_FEEDBACK_SENT, dataVersion);
        }
        return result;
    }
    
    static public boolean notifyLoginStateChange(Context mContext, boolean loggedIn) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Login state changed: " + loggedIn);
        boolean result;
        if (loggedIn) {
            result = addEvent(mContext, AnalyticsActions.ACTION_LOG_IN);
        } else {
            result = addEvent(mContext, AnalyticsActions.ACTION_LOG_OUT);
        }
        return result;
    }
    
    static public boolean notifyMugshotUpload(Context mContext) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Mugshot Uploaded");
        boolean result;
        result = addEvent(mContext, AnalyticsActions.ACTION_PROFILE_MUGSHOT_UPLOAD);
        return result;
    }
    
    static public boolean notifyTweeted(Context mContext) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Tweeted");
        boolean result;
        result = addEvent(mContext, AnalyticsActions.ACTION_SOCIAL_TWEET);
        return result;
    }

    /**
     * Notifies that Networking OptIn changed.
     * 
     * true -> OptIn, false -> OptOut
     * 
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyNetworkingOptinChanged(Context mContext, boolean optIn) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Networking Optin changed: " + optIn);
        boolean result;
        if (optIn) {
            result = addEvent(mContext, AnalyticsActions.ACTION_NETWORKING_OPT_IN);
        } else {
            result = addEvent(mContext, AnalyticsActions.ACTION_NETWORKING_OPT_OUT);
        }
        return result;
    }
    
    static public boolean notifyProfileUpdate(Context mContext) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - Profile Updated");
        boolean result;
        result = addEvent(mContext, AnalyticsActions.ACTION_PROFILE_UPDATE);
        return result;
    }

    /**
     * Notify QR Code has been scanned. Associated data sent: entityName, entityId.
     * @return true if Added to FireAndForget Queue / false if something went wrong.
     */
    static public boolean notifyQrCodeScanned(Context mContext, String entityName, long entityId) {
        Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget() + " - QRCode Scanned: " + entityName + ", id=" + entityId);
        
        boolean result = false;
        // Ids below 1 send nothing and return false.
        if (entityId < 1) {
            result = false;
        } else {
            String dataVersion = "/secure/rest/" + entityName + "/" + entityId;
            result = addEvent(mContext, AnalyticsActions.ACTION_SCANNED_AN_ENTITY, dataVersion);
        }
        return result;
    }

    /**
     * Mark that User opened a widget.
     */
    public static boolean notifyWidgetOpen(Context context, GenieWidget newWidget) {
        Log.debug("^ GMA: notifyWidgetOpen");
        boolean result = false;
        
        // Reopening the widget already in the breadcrumb sends nothing and returns false. This
        // keeps repeated opens from being counted twice.
        if (newWidget == null) {
            Log.debug("^ GMA: IGNORED - newWidget null");
        } else if (sBreadCrumb.getCurrentWidget().equals(newWidget)){
            Log.debug("^ GMA: IGNORED - newWidget same as old one: " + newWidget.toString());
        } else {
            Log.debug("^ GMA: Current Widget: " + Analytics.getCurrentWidget()  + " - Widget Opened: " 
                    + newWidget 
                    );
            // Must run before setCurrentWidget. That way currentwidget holds the previous widget
            // and associateddata holds the new one. The breadcrumb is updated even when addEvent
            // returns false.
            result = addEvent(context, AnalyticsActions.ACTION_WIDGET_OPEN, newWidget.toString());
            setCurrentWidget(newWidget);
        }
        
        return result;
    }

    /**
     * Saves Current Widget in breadcrumb to be used in Analytics (every event that is the result of a widget opening sends the previous widget that opened it).
     */
    private static void setCurrentWidget(GenieWidget mCurrentWidget) {
        sBreadCrumb.setCurrentWidget(mCurrentWidget);
    }
}
