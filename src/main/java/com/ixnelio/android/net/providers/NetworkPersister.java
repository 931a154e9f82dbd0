/*
 * Fetches sync data from the REST server and stores it locally, through the request and file
 * helpers inherited from NetworkBase. The delta path lists data versions, writes each as a
 * DataVersion row inside one transaction and downloads one delta file per version into the
 * namespace's deltas directory. Entity download pages through a REST collection or fetches one
 * entity, streaming each item into the given database. Deletion download reads a log of deleted
 * entities and either applies it or returns it. Progress is reported to DataSyncService as sync
 * update broadcasts.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.DeltaReturn;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.DataVersion;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.utils.HttpAction;
import com.ixnelio.common.utils.StreamUtils;
import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPersister extends NetworkBase {

    /**
     * Downloads one version's delta into the deltas directory under the given file name and
     * returns true only if the response was successful and downloadStream reported success. It
     * returns false without sending anything when the name would resolve outside that directory. A
     * connection or I/O failure is logged and also gives false, and so does an IOException thrown
     * while resolving the paths. The downloaded and total counts are only passed on to the
     * progress broadcast.
     */
    private boolean downloadDeltaFile(int downloaded, int total, String dataVersionName, String filename) {

        boolean result = false;
        // The path segment is the version name, not a UUID, so the caller must pass the same name
        // it read from the version list.
        final String url = getRestServer(getContext()) + "/secure/rest/" + "dataversions/" + dataVersionName + "/rpc/delta";
        final IgnitedHttpRequest req = mIgnitedHttp.get( url );
        getNetworkHeaderUtils().addRequestHeaders(req, null);

        Log.info("^ NET: Getting delta " + dataVersionName + "...");
        broadcastSyncUpdateMessage(downloaded, total, "Downloading update " + dataVersionName);
        try {

            final String deltasDirectory = DeltaUtils.getFullDeltasDirectory(getContext(), getNamespace());
            final String filePath = deltasDirectory + filename;
            // Canonical paths are compared, so a name containing "../" or an absolute part that
            // leaves the deltas directory is refused before any request is made.
            if (!isInsideDirectory(deltasDirectory, filePath)) {
                Log.err("^ NET: getDelta() invalid file name for " + dataVersionName);
                return false;
            }

            final IgnitedHttpResponse res = req.send();

            int responseCode = res.getStatusCode();
            if (NetworkUtils.isRequestSuccessful(req, responseCode)) {

                // result stays false for a non-successful status, and no error is logged in that
                // case.
                result = downloadStream(getResponseBody(res), filePath);


                if (result) {
                    Log.info("^ NET: getDelta() Got delta " + dataVersionName + "( " + filename + ")");
                } else {
                    Log.err("^ NET: getDelta() error getting " + dataVersionName);
                }
            }
        } catch (ConnectException e) {
            Log.err("^ NET: getDelta( " + dataVersionName + ") ConnectException.", e);
        } catch (IOException e) {
            Log.err("^ NET: getDelta( " + dataVersionName + ") IOException.", e);
        }
        return result;
    }

    /**
     * Get all DataVersions and download their associated delta files.
     * Each delta file is named after its timestamp and version name, joined by "%%%".
     *
     * @param timestamp Only get deltas after this timestamp.
     * @return The delta file names with the file format version of each delta. Returns null on error.
     */
    public DeltaReturn downloadDeltasSince(String timestamp) {
        // The result starts with no parser version and an empty delta list. Each early return
        // below fills in only part of it.
        DeltaReturn returnValue = new DeltaReturn();
        List<Pair<String,Integer>> deltas = new ArrayList<Pair<String, Integer>>();
        // The directory is created before anything else because downloadDeltaFile writes into it
        // and checks paths against it.
        if (!new File(DeltaUtils.getFullDeltasDirectory(getContext(), getNamespace())).exists()) {
            new File(DeltaUtils.getFullDeltasDirectory(getContext(), getNamespace())).mkdirs();
        }
        logMemClass();

        final GenieConnectDatabase egdb = getDatastore().getDB();
        final SQLiteDatabase db = egdb.getWritableDatabase();

        // liveStatus is fixed at 4, and "%3E" is a URL-encoded '>' so the server returns only
        // versions strictly newer than the timestamp. They come back sorted by timestamp, so
        // deltas are downloaded and later applied oldest first.
        final String url = getRestServer(getContext()) + "/secure/rest/"
                + "dataversions?liveStatus=" + 4
                + "&timestamp=%3E" + timestamp
                + "&sort(timestamp)";
        Log.debug("^ NET: getDeltasSince(): " + url);

        final IgnitedHttpRequest req = mIgnitedHttp.get( url, false );
        getNetworkHeaderUtils().addRequestHeaders(req, null);
        Log.info("^ NET: Getting deltas since " + timestamp + "...");
        // Old delta files are deleted before the request is sent, so they are gone even if this
        // call later fails.
        NetworkUtils.clearDirectory(getContext(), DeltaUtils.getFullDeltasDirectory(getContext(), getNamespace()));

        try {

            final IgnitedHttpResponse res = req.send();

            int responseCode = res.getStatusCode();
            if (NetworkUtils.isRequestSuccessful(req, responseCode)) {

                // The version list is read fully into memory as one JSON array, unlike the
                // streamed entity pages in downloadEntities.
                final JSONArray jsonArray = new JSONArray(getResponseBodyAsString(res));

                // Parser result DELTA_PARSER_LIVE or DELTA_PARSER_DONT_PARSE returns before any
                // DataVersion row is written or any file is downloaded. Only the parser version is
                // set on the result.
                int parserToUse = DeltaUtils.getDeltaParserToUse(jsonArray, getMemClass());
                if (parserToUse == DeltaReturn.DELTA_PARSER_LIVE) {
                    Log.warn("^ NET: Using Live Parser");
                    returnValue.setDeltaParserVersion(parserToUse);
                    return returnValue;
                }
                else if (parserToUse == DeltaReturn.DELTA_PARSER_DONT_PARSE) {
                    Log.err("^ NET: SHOULD NOT PARSE!");
                    returnValue.setDeltaParserVersion(parserToUse);
                    return returnValue;
                }

                try {

                    // All DataVersion rows are written in one transaction, which is marked
                    // successful only after every delta file has downloaded. A failed download or
                    // an SQLiteException returns from inside the try, so the finally block ends a
                    // transaction that was never marked successful.
                    db.beginTransaction();

                    int max = jsonArray.length();

                    for(int i=0; i< max; i++ ){

                        // Iterate through object list.
                        JSONObject o = jsonArray.getJSONObject( i );

						/* Convert to a DataVersion object. */
                        EGEntity entity = new DataVersion();
                        entity.fromJSON(GenieJsonObject.fromRaw(o));
                        // The version row is written before its file is fetched. If the fetch
                        // fails, the write belongs to the transaction that is left unmarked.
                        entity.doSQLiteUpdates(new DatabaseWrapper(db), null, mNamespace);

                        String version = o.optString("name");
                        String deltaTimestamp = o.optString("timestamp", "");
                        // A version without fileFormatVersionJson counts as file format 1.
                        int deltaVersion = o.optInt("fileFormatVersionJson", 1);

                        if (version != null && deltaTimestamp != null) {
                            // Spaces and colons in the timestamp become underscores, so the
                            // timestamp "T 1:2" with name "v5" gives the file name "T_1_2%%%v5".
                            // Because timestamps sort in order, the file names follow the server's
                            // ordering.
                            final String fileName = deltaTimestamp.replace(" ", "_").replace(":", "_").trim() + "%%%" + version;
                            boolean downloaded = downloadDeltaFile(i, max, version, fileName);

                            // One failed file fails the whole batch: the caller sees a null delta
                            // list and parser version 0 rather than a partial list.
                            if (!downloaded) {
                                returnValue.setDeltas(null);
                                returnValue.setDeltaParserVersion(0);
                                return returnValue;
                            } else {
                                deltas.add(new Pair<String, Integer>(fileName, Integer.valueOf(deltaVersion)));
                                // Overwritten on every success, so after the loop it holds the
                                // name of the last, newest version.
                                returnValue.setLatestVersionName(version);
                            }
                        }

                    } // end for

                    db.setTransactionSuccessful();

                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // A database error returns null, the same result the outer catches give for
                    // network and JSON errors.
                    return null;
                } finally {
                    DbHelper.endTransaction(db);
                }

                // Set only after the loop finishes, so a partial failure never reports the chosen
                // parser.
                returnValue.setDeltaParserVersion(parserToUse);

                Log.info("^ NET: Got deltas.");
            } // End: if 200 ok
        } catch (ConnectException e) {
            Log.err("^ NET: getDeltasSince( " + timestamp + ") ConnectException.", e);
            return null;
        } catch (JSONException e) {
            Log.err("^ NET: getDeltasSince( " + timestamp + ") JSONException.", e);
            return null;
        } catch (IOException e) {
            Log.err("^ NET: getDeltasSince( " + timestamp + ") IOException.", e);
            return null;
        }
        // Also reached when the status was not successful. In that case the list is empty and no
        // parser version was set, which is different from the null returned on exceptions.
        returnValue.setDeltas(deltas);
        return returnValue;
    }

    /**
     * Download a list of entities from the server (and create the corresponding Java object),
     * storing the results in the datastore.
     *
     * @param entityName The entity to download
     * @param modifiedSince YYYY-MM-DD HH:MM:SS, or null
     * @return the result of the download
     */
    public NetworkResult downloadEntities(GenieEntity entityName, String entityId, String dataVersionUUID, String modifiedSince, SQLiteDatabase db) {
        // Delegates with showDownload false, so no progress broadcasts are sent.
        return downloadEntities(entityName, entityId, dataVersionUUID, modifiedSince, db, false);
    }

    /**
     * Download a list of entities from the server (and create the corresponding Java object),
     * storing the results in the datastore.
     *
     * @param entity The entity to download
     * @param modifiedSince YYYY-MM-DD HH:MM:SS, or null
     * @return the result of the download
     */
    public NetworkResult downloadEntities(GenieEntity entity, String entityId, String dataVersionUUID, String modifiedSince, SQLiteDatabase db, boolean showDownload) {

        // A null entity still builds a request, with the literal path segment "null".
        String entityName = entity == null ? "null" : entity.getEntityName();

        Log.info("^ NET: Getting Live '" + entityName + "' for app (" + getNamespace() +"), version (" + ( dataVersionUUID == null ? "LIVE" : dataVersionUUID) + ")...");

        boolean isSuccessfulStatus = true;
        int responseCode = -1;
        int offset = 0;
        // limit is the page size passed to getUrlParams. offset starts at 0, so the loop always
        // runs at least once.
        int limit = getOffsetLimit(false);
        final DatabaseWrapper database = new DatabaseWrapper( db );

        NetworkResult networkRequestResult = new NetworkResult(HttpAction.GET);

        JsonElement entityJson = null;
        EGEntity dbEntity;
        HttpURLConnection connection;

        JsonReader jsonReader;
        Gson gson = new GsonBuilder().create();

		// Before any request the result reads as successful with code -1. Each response then
		// overwrites it.
		networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, null);

		final String baseUrl = getRestServer(getContext()) + "/secure/rest/" + entityName;

        jsonReader = null;

        long startTime = System.currentTimeMillis();
        // Paging ends when getNextRangeStart returns a negative offset or when any request or
        // parse fails. Pages already written to the database are not undone by a later failure.
        while (isSuccessfulStatus && offset >= 0) {

            // With an entityId the single-entity path is used and no paging parameters are sent.
            // Without one, the offset, limit and modifiedSince filter go into the query string.
            final String url = baseUrl + ( entityId != null ? "/" + entityId : getUrlParams(true, offset, limit, modifiedSince, null, null) );

            connection = getOkUrlFactory().open(NetworkUtils.getUrl(url));
            // The dataVersionUUID goes into the request headers, so the same URL can serve the
            // live data or a specific version.
            getNetworkHeaderUtils().addRequestHeaders(connection, dataVersionUUID);

            try {
                connection.connect();
                responseCode = connection.getResponseCode();
                if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {

                    // The next offset and the total are read from the response headers before the
                    // body is consumed. Progress is broadcast only when both are known, meaning
                    // neither is -1.
                    offset = getNextRangeStart(connection);
                    int max = getRangeMax(connection);
                    if (showDownload && offset != -1 && max != -1) {
                        broadcastSyncUpdateMessage("Downloading " + entityName + " (" + offset + " / " + max  + ")");
                    }
                    Log.info("^ NET: HTTP code " + responseCode + " for " + entityName + " (" + offset + " / " + max  + ")");

                    networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, null);

                    if (entityId != null) {
                        // A single entity is read as one whole JSON object and then stored.
                        dbEntity = new EGEntityFactory().createSyncableInstance(entity, GenieJsonObject.fromRaw(new JSONObject(getResponseBodyAsString(connection))));
                        if (db != null) {
                            dbEntity.doSQLiteUpdates(database, dataVersionUUID, mNamespace);
                        }
                    } else {
                        // The list body is streamed one element at a time with Gson, so a large
                        // page is never held as a single string. Each element is turned back into
                        // text so that the org.json-based entity factory can parse it.
                        jsonReader = new JsonReader(new InputStreamReader(getResponseBody(connection)));
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            entityJson = gson.fromJson(jsonReader, JsonElement.class);
                            dbEntity = new EGEntityFactory().createSyncableInstance(entity, GenieJsonObject.fromRaw(new JSONObject(entityJson.toString())));
                            // Without a database the entities are only parsed and not kept, and
                            // only the network result is returned.
                            if (db != null) {
                                dbEntity.doSQLiteUpdates(database, dataVersionUUID, mNamespace);
                            }
                        }
                        jsonReader.endArray();
                        StreamUtils.close(jsonReader);
                    }

                } else {
                    Log.warn("^ NET: HTTP code " + responseCode + " for " + entityName);
                    Log.warn("^ NET: The URL was " + url);
                    isSuccessfulStatus = false;
                    // A non-2xx status stops paging and records the HTTP_NOT_2xx internal code
                    // together with the status.
                    networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
                }
            } catch (ConnectException e) {
                Log.err("^ NET: downloadLiveData() for '" + entityName +  "' ConnectException: " + e.getMessage());
                Log.err("^ NET: The URL was " + url);
                e.printStackTrace();
                isSuccessfulStatus = false;
                networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
            } catch (JSONException e) {
                Log.err("^ NET: downloadLiveData() for '" + entityName +  "' JSONException: " + e.getMessage());
                Log.err("^ NET: The URL was " + url);
                e.printStackTrace();
                isSuccessfulStatus = false;
                networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            } catch (IOException e) {
                Log.err("^ NET: downloadLiveData() for '" + entityName +  "' IOException: " + e.getMessage());
                Log.err("^ NET: The URL was " + url);
                e.printStackTrace();
                isSuccessfulStatus = false;
                networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
            } catch (JsonSyntaxException jse) {
                Log.err("^ NET: downloadLiveData() for '" + entityName +  "' JsonSyntaxException: " + jse.getMessage());
                Log.err("^ NET: The URL was " + url);
                jse.printStackTrace();
                isSuccessfulStatus = false;
                networkRequestResult.setIsSuccesful(isSuccessfulStatus, responseCode, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            } finally {
                StreamUtils.close(jsonReader);
            }

        }

        long endTime = System.currentTimeMillis();
        // Timing is logged only for list downloads, not for single-entity fetches.
        if (entityId == null) {
            Log.debug("^ NET: downloadLiveData() - '" + entityName +  "' Time taken: " + StringUtils.getHumanReadableTime(endTime - startTime));
        }

        return networkRequestResult;
    }

    public boolean downloadFileByFileId(String fileId, String saveFileAs) {
        // The file id is placed in the query string as given, without URL encoding.
        String url = getRestServer(getContext()) + "/secure/download/?dataFileId=" + fileId;
        return downloadGmFile(url, saveFileAs);
    }

    /**
     *
     * Downloads a file to the given absolute file path from the given URL.
     *
     * @param in URL of the file to download.
     * @param toLocalFilePath The absolute file path on the local file system to download the file to.
     * @return true on success, false otherwise.
     */
    @Deprecated
    public boolean downloadGmFile(String in, String toLocalFilePath) {

        Log.info("^ NET: downloadFile() - donwloading " + in);

        URL url;
        BufferedOutputStream bout;
        FileOutputStream fos = null;
        InputStream in1 = null;
        // The file is copied in 1024-byte chunks until read returns -1. Each chunk is written with
        // the count actually read, so a short final read is copied correctly.
        byte[] data = new byte[1024];
        int x;

        try {
            url = new URL(in);
            URLConnection uc = url.openConnection();
            // This path uses URLConnection instead of the shared header helpers, so the auth,
            // namespace and platform headers are set by hand here.
            uc.setRequestProperty("AUTHORIZATION", getAuthString());
            uc.setRequestProperty("EGNAMESPACE", String.valueOf(getNamespace()));
            uc.setRequestProperty("X-GC-PLATFORM-VERSION", "2.70");
            in1 = uc.getInputStream();
            File f = new File(toLocalFilePath);
            // Missing parent directories are created so that the target path can be opened for
            // writing.
            if (f.getParent() != null) {
                File d = new File(f.getParent());
                d.mkdirs();
            }
            fos = new FileOutputStream(f);
            bout = new BufferedOutputStream(fos, 1024);
            while ((x = in1.read(data, 0, 1024)) >= 0)
                bout.write(data, 0, x);
            bout.close();
            in1.close();
        } catch (MalformedURLException e) {
            Log.err("^ NET: downloadFile() - MalformedURLException: " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.err("^ NET: downloadFile() - IOException: " + e.getMessage());
            e.printStackTrace();
            StreamUtils.close(in1);
            // If the output file was already opened, the partial file is deleted, so a failed
            // download leaves no truncated file behind. A malformed URL fails before any stream is
            // opened.
            if (fos != null) {
                StreamUtils.close(fos);
                new File(toLocalFilePath).delete();
            }
            return false;

        }
        Log.info("^ NET: downloadFile() - download completed.");
        return true;
    }

    /**
     * Download list of deletions from the server (and create the corresponding Java object).
     * The deletions are performed on the given database; without one they are returned instead.
     *
     * @param entity The entity whose deletions are queried.
     * @param modifiedSince YYYY-MM-DD HH:MM:SS, or null
     * @return The deleted entities if no database is given, otherwise an empty list.
     */
    public List<EGEntity> downloadLiveDeletes(GenieEntity entity, String modifiedSince, SQLiteDatabase db) {

        List<EGEntity> deleteObjects = new ArrayList<EGEntity>();

        String entityName = entity.getEntityName();

        // Without modifiedSince the whole deletion log for the entity is requested. With it, only
        // entries strictly newer than that time are requested, using the encoded '>'.
        String customParms = "?entityName=" + entityName + (modifiedSince != null ? "&timestamp=%3E" + modifiedSince : "");
        String url = getRestServer(getContext()) + "/secure/rest/" + "logdelete" + customParms;

        final IgnitedHttpRequest req = mIgnitedHttp.get( url );
        getNetworkHeaderUtils().addRequestHeaders(req, null);

        Log.info("^ NET: Getting deletions for " + entityName + "...");

        try {

            final IgnitedHttpResponse res = req.send();

            int responseCode = res.getStatusCode();
            if (NetworkUtils.isRequestSuccessful(req, responseCode)) {

                JSONArray jsonArray = new JSONArray(getResponseBodyAsString(res));
                int max = jsonArray.length();
                EGEntity e;
                EGEntityFactory factory = new EGEntityFactory();
                for (int i=0; i < max; i++){
                    // Each log entry is rebuilt as an entity of the requested type, using the type
                    // looked up again from its name.
                    e = factory.createSyncableInstance(GenieEntity.fromString(entityName), GenieJsonObject.fromRaw(jsonArray.getJSONObject(i)));
                    // With a database, each deletion is applied at once and not collected, so the
                    // caller gets an empty list. Without one, the entities are returned for the
                    // caller to apply.
                    if (db != null) {
                        e.doSQLiteDeletes(new DatabaseWrapper(db));
                    } else {
                        deleteObjects.add(e);
                    }
                }
                Log.info("^ NET: Got deletions for " + entityName + ".");
            }

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return deleteObjects;
    }

    /**
     * Appending a separator before the prefix test stops a sibling directory from matching. For
     * example, base "/d/deltas" does not accept "/d/deltas2/x", because the prefix tested is
     * "/d/deltas/".
     */
    private static boolean isInsideDirectory(String directory, String filePath) throws IOException {
        final String base = new File(directory).getCanonicalPath();
        final String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Indexed progress message sent with mode 0, the current index and the total.
     */
    private void broadcastSyncUpdateMessage(int index, int max, String message) {
        DataSyncService.sendSyncUpdateBroacast(getContext(), 0, index, max, message);
    }

    /**
     * Message sent with mode 1 and no counts, passing -1 for both the index and the total.
     */
    private void broadcastSyncUpdateMessage(String message) {
        DataSyncService.sendSyncUpdateBroacast(getContext(), 1, -1, -1, message);
    }

    /**
     * Uses the visitor auth string and the namespace of the app config.
     *
     * @param context
     *            Application context.
     */
    public NetworkPersister(Context context) {
        // The namespace comes from the stored app config, read with the false flag.
        super(context, getVisitorAuthString(context), DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace());
    }

    /**
     * Uses the given auth string and the namespace of the app config.
     *
     * @param context
     *            Application context.
     * @param authString auth string for log on
     */
    public NetworkPersister(Context context, String authString) {
        // Only the auth string differs from the visitor constructor. The namespace still comes
        // from the config.
        super(context, authString, DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace());
    }

    /**
     * Uses the given auth string and namespace.
     *
     * @param context
     *            Application context.
     * @param authString auth string for log on
     * @param namespace The namespace to use.
     */
    public NetworkPersister(Context context, String authString, long namespace) {
        // Both values are given by the caller, so the config is not read.
        super(context, authString, namespace);
    }

    /**
     * Uses the visitor auth string and the given namespace.
     * @param context The context to use.
     * @param namespace The namespace to use.
     */
    public NetworkPersister(Context context, long namespace) {
        // Uses the visitor credentials with a caller-chosen namespace.
        super(context, getVisitorAuthString(context), namespace);
    }

}
