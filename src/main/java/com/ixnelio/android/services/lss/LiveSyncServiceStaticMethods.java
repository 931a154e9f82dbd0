/*
 * Static network and persistence helpers for activity stream posts and generic entity lists. The
 * three HTTP helpers build a URL from the reachable server plus an endpoint template filled with
 * the post id. They send it through a fresh OkHttpClient with namespace and visitor auth headers
 * and return whether the response succeeded. The sync path downloads one page of posts and
 * persists it with persistJsonArray inside a transaction on namespace database 0. The nested
 * classes only bundle request arguments.
 */
package com.ixnelio.android.services.lss;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamPost;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public static methods for syncing and modifying activity stream posts, usable
 * from different Contexts such as Dialogs and Services.
 */
public class LiveSyncServiceStaticMethods {

    /*Activity Stream Posts related REST end points*/
    public static final String REMOVE_FAV_ENDPOINT = "/secure/rest/activitystreamposts/%s/rpc/removefromfavourites";
    /**
     * Templates with %s receive the post id through String.format after the server base is
     * prepended; SYNCMYEVENT_ENDPOINT has no placeholder.
     */
    public static final String SET_FAV_ENDPOINT = "/secure/rest/activitystreamposts/%s/rpc/addtofavourites";
    public static final String REPORT_ENDPOINT = "/secure/rest/activitystreamposts/%s/rpc/report_abuse";
    public static final String SYNCMYEVENT_ENDPOINT = "/secure/rest/visitors/rpc/syncmyevent";
    public static final String DELETE_POST_ENDPOINT = "/secure/rest/activitystreamposts/%s";    

    public static boolean deletePost(Long id, long namespace) throws IOException {

        Context context = AlleRioApplication.getAppContext();
        OkHttpClient client = new OkHttpClient();
        // The server base and the template are joined before formatting, so post 42 becomes the
        // server base followed by /secure/rest/activitystreamposts/42.
        String url = String.format(ReachabilityManager.getInstance().getServer(context) + DELETE_POST_ENDPOINT, Long.toString(id));

        Request request = new Request.Builder()
                .url(url)
                .delete()
                .addHeader("EGNAMESPACE", Long.toString(namespace))
                .addHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(context))
                .build();
        
        // execute() is synchronous and throws IOException on network failure, so callers must be
        // off the UI thread. The body is closed in finally so the connection is released whatever
        // the status.
        Response response = client.newCall(request).execute();
        
        try {
            // isSuccessful() is true only for 2xx codes; any other status returns false instead of
            // throwing.
            return response.isSuccessful();
        } finally {
            response.body().close();
        }

    }

    public static JSONArray doActivityStreamPostSync(Context context, NetworkDownloader downloader, int limit, int offset, boolean deleteOthers, Long namespace, GenieEntity entityType, long entityId) {
        // Limits the page to posts tied to one entity. The query is "associated" +
        // StringUtils.capitalize(entity name) + "=" + the id.
        String query = String.format("associated%s=%s", StringUtils.capitalize(entityType.getEntityName()), entityId);
        return doActivityStreamPostSync(context, downloader, limit, offset, deleteOthers, namespace, query);
    }

    public static JSONArray doActivityStreamPostSync(Context context, NetworkDownloader downloader, int limit, int offset, boolean deleteOthers, Long namespace, boolean hideEntityRelatedPosts) {
        // A null query adds no filter; hideEntityRelatedPosts asks the server only for posts with
        // no associated data.
        String query = null; // No additional query params by default
        if (hideEntityRelatedPosts) {
            query = "hasAssociatedData=false";
        }
        return doActivityStreamPostSync(context, downloader, limit, offset, deleteOthers, namespace, query);
    }

    /**
     * Runs the sync logic - expected to be run off the UI thread.
     * @param context Context used to get the SQLiteDatabase.
     * @param limit The maximum number of posts to request
     * @param offset The skip value of the query.
     * @param deleteOthers If true, will delete all currently cached posts before persisting the downloaded ones
     * @return The JSONArray that contains the posts that were returned from the server
     */
    private static JSONArray doActivityStreamPostSync(Context context, NetworkDownloader downloader, int limit, int offset, boolean deleteOthers, Long namespace, String query) {
        Log.info(String.format("^ LSS: starting doActivityStreamPostSync... [Limit %s] [Offset %s] [Delete current %s", Integer.toString(limit), Integer.toString(offset), Boolean.toString(deleteOthers)));

        JSONArray activityStreamPosts = null;

        // Requests one page of posts with the given limit and offset, plus the optional query
        // string.
        NetworkResultJsonContent activityStreamPostsNetworkResult = downloader.getEntityCollection(GenieEntity.ACTIVITYSTREAMPOST, true, true, limit, offset, query);

        if (activityStreamPostsNetworkResult.isSuccesful()) {
            GenieJsonArray listOfContacts = (GenieJsonArray) activityStreamPostsNetworkResult.getJsonArray();
            activityStreamPosts = listOfContacts.getRawArray();
            // Persisting is best effort: a locked database or a failing persist is only logged,
            // and the downloaded array is still returned, so callers can receive posts that were
            // not stored. Null comes back only when the request failed or the response had no raw
            // array.
            if (activityStreamPosts != null) {
                // Namespace database 0 is used whatever the namespace argument; the namespace only
                // tags the rows written.
                SQLiteDatabase db = DataStoreSingleton.getInstance(context).getDB(0).getWritableDatabase();
                if (!DbHelper.isDbLockedByOtherThreads(db)) {
                    db.beginTransaction();
                    try {
                        // Call persist
                        persistJsonArray(db, context, GenieEntity.ACTIVITYSTREAMPOST, activityStreamPosts, deleteOthers, namespace);

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.warn("^ LSS: doActivityStreamPostSync() Transaction Error: " + e.getMessage());

                    } finally {
                        DbHelper.endTransaction(db);
                    }
                } else {
                    Log.warn("^ LSS: doActivityStreamPostSync(): database locked!");
                }
            } else {
                Log.warn("^ LSS: doActivityStreamPostSync() Transaction Error: JSONArray invalid");
            }
        } else {
            Log.warn("^ LSS: doActivityStreamPostSync() Transaction Error: NetResult invalid");
            Log.warn("^ LSS: doActivityStreamPostSync() " + activityStreamPostsNetworkResult.toString());
        }

        return activityStreamPosts;
    }

    public static ArrayList<ActivityStreamPost> parsePostsFromJSON(JSONArray result){
        //Parse the returned objects into ActivityStreamPost entities
        ArrayList<ActivityStreamPost> posts = new ArrayList<ActivityStreamPost>();

        // A null array gives an empty list. Elements that are not JSON objects throw JSONException
        // and are skipped, so the list can be shorter than the array.
        if(result != null){
            for (int i = 0; i < result.length(); i++) {
                try {
                    EGEntity entity = new EGEntityFactory().createSyncableInstance
                            (GenieEntity.ACTIVITYSTREAMPOST, GenieJsonObject.fromRaw(result.getJSONObject(i)));
                    ActivityStreamPost a = (ActivityStreamPost) entity;
                    posts.add(a);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        return posts;


    }

    public static void persistActivityStreamPosts(SQLiteDatabase db, Context context, ArrayList<ActivityStreamPost> listEntities, boolean deleteOthers, Long namespace) throws Exception {
        // Works on already-parsed posts. Before each update, it copies the post's isFav() value
        // into its raw JSON under "isFavourite", so the stored record keeps the local favourite
        // state. The caller owns the transaction; exceptions from the JSON put or the update
        // propagate.
        int count = 0;

        // Set up an EGENtity and DatabaseWrapper to enable SQL updates
        EGEntity entity = null;
        DatabaseWrapper wrapper = new DatabaseWrapper(db);

        // If the Delete ALL upon persist option is set, delete all items of the given type before the deserialization task begins
        if (deleteOthers) {
            entity = new EGEntityFactory().createSyncableInstance(GenieEntity.ACTIVITYSTREAMPOST);
            entity.doSQLiteDeleteAll(wrapper);
        }

        // Iterate through the posts and perform database updates
        for (int i = 0; i < listEntities.size(); i++) {
            //Persist isFav too
            JSONObject entityJson = ((GenieJsonObject) listEntities.get(i).getJson()).getRawObject();
            entityJson.put("isFavourite", listEntities.get(i).isFav());
            listEntities.get(i).doSQLiteUpdates(wrapper, null, namespace);

            count++;
        }

        Log.debug("^ LSS: persistEGEntities() - " + count + " " + GenieEntity.ACTIVITYSTREAMPOST + " persisted.");

    }

    /**
     * Helper method for taking an arbitrary JSONArray and persisting the items inside to the datastore
     */
    public static void persistJsonArray(SQLiteDatabase db, Context context, GenieEntity entityName, JSONArray array, boolean deleteOthers, Long namespace) throws Exception {

        // When deleteOthers is set, it first deletes every stored row of entityName, then builds
        // one entity per array element and writes it with the namespace. It opens no transaction
        // itself; doAppRefsSync and doActivityStreamPostSync call it inside theirs. A non-object
        // element makes getJSONObject throw, which ends the loop and propagates.
        int length = array.length();

        // Set up an EGENtity and DatabaseWrapper to enable SQL updates
        EGEntity entity = null;
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        int count = 0;

        // If the Delete ALL upon persist option is set, delete all items of the given type before the deserialization task begins
        if (deleteOthers) {
            entity = new EGEntityFactory().createSyncableInstance(entityName);
            entity.doSQLiteDeleteAll(wrapper);
        }

        // Iterate through the JSONArray and perform database updates
        for (int i = 0; i < length; i++) {
            entity = new EGEntityFactory().createSyncableInstance(entityName, GenieJsonObject.fromRaw(array.getJSONObject(i)));
            entity.doSQLiteUpdates(wrapper, null, namespace);

            count++;
        }

        Log.debug("^ LSS: persistJsonArray() - " + count + " " + entityName + " persisted.");

    }

    public static boolean setFavourite(boolean newDesiredState, long id, long namespace) throws IOException {

        Context context = AlleRioApplication.getAppContext();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        String url;
        // true selects the add-to-favourites endpoint and false the remove endpoint; both are
        // POSTs with an empty JSON body.
        if(newDesiredState){
            url = String.format(ReachabilityManager.getInstance().getServer(context) + SET_FAV_ENDPOINT, Long.toString(id));
        }else{
            url = String.format(ReachabilityManager.getInstance().getServer(context) + REMOVE_FAV_ENDPOINT, Long.toString(id));
        }

        RequestBody body = RequestBody.create(JSON, "");

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("EGNAMESPACE", Long.toString(namespace))
                .addHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(context))
                .build();

        // Same synchronous call and body cleanup as deletePost; IOException propagates to the
        // caller.
        Response response = client.newCall(request).execute();

        try {
            return response.isSuccessful();
        } finally {
            response.body().close();
        }
    }

    public static boolean reportPost(String focus, String type, String message, long id, long namespace) throws IOException {

        Context mContext = AlleRioApplication.getAppContext();
        // The payload below sends type under the "content" key and message under "typeother",
        // while focus keeps its own key. JSONObject.quote escapes each value so user text stays a
        // JSON string.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // Values are quoted and escaped so user text cannot alter the JSON structure
        String json = String.format("{\"focus\":%s, \"content\":%s, \"typeother\":%s}", JSONObject.quote(focus), JSONObject.quote(type), JSONObject.quote(message));

        OkHttpClient client = new OkHttpClient();
        String url = String.format(ReachabilityManager.getInstance().getServer(mContext)  + REPORT_ENDPOINT, Long.toString(id));
        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("EGNAMESPACE", Long.toString(namespace))
                .addHeader("AUTHORIZATION", NetworkBase.getVisitorAuthString(mContext))
                .build();
        // Returns true only on a 2xx status; the body is closed either way.
        Response response = client.newCall(request).execute();

        try {
            return response.isSuccessful();
        } finally {
            response.body().close();
        }
    }

    /**
     * Immutable holder for the same five values reportPost takes; entityId is exposed through
     * getId().
     */
    public static class ReportPostParams {

        private final String focus;
        private final String content;
        private final long entityId;
        private final String message;
        private final long namespace;

        public ReportPostParams(String focus, String content, String message, long entityId, long namespace) {
            this.focus = focus;
            this.content = content;
            this.entityId = entityId;
            this.message = message;
            this.namespace = namespace;

        }

        public long getNamespace() {
            return namespace;
        }

        public long getId() {
            return entityId;
        }

        public String getFocus() {
            return focus;
        }

        public String getContent() {
            return content;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Immutable holder for a favourite change: the desired state, the post id and the namespace,
     * the three values setFavourite takes.
     */
    public static class FavPostsRequestParams {

        private final boolean shouldFav;
        private final long entityId;
        private final long mNamespace;

        public FavPostsRequestParams(boolean shouldFav, long entityId, long namespace) {
            this.shouldFav = shouldFav;
            this.entityId = entityId;
            this.mNamespace = namespace;
        }

        public long getNamespace() {
            return this.mNamespace;
        }

        public long getId() {
            return entityId;
        }

        public boolean shouldFav() {
            return shouldFav;
        }
    }

    /**
     * Immutable holder for one page request: limit, offset and whether cached posts are cleared
     * before persisting, matching doActivityStreamPostSync's limit, offset and deleteOthers
     * arguments.
     */
    public static class GetPostsJSONRequestParams {

        private final int jsonRequestLimit; // For a normal request.
        private final int jsonOffset;
        private final boolean deleteOtherOnPersist;

        /**
         * The constructor order is limit, offset, deleteOthers, which differs from the field
         * declaration order.
         */
        public GetPostsJSONRequestParams(int requestLimit, int offset, boolean deleteOthers) {
            jsonOffset = offset;
            jsonRequestLimit = requestLimit;
            deleteOtherOnPersist = deleteOthers;
        }

        public boolean deleteOtherOnPersist() {
            return deleteOtherOnPersist;
        }

        public int getJsonOffset() {
            return jsonOffset;
        }

        public int getJsonRequestLimit() {
            return jsonRequestLimit;
        }
    }
}
