/*
 * Fetches CMS data over HttpURLConnection connections from the inherited URL factory, each
 * carrying the headers NetworkHeaderUtils builds, and packs most outcomes into a NetworkResult
 * with a success flag, the HTTP code or -1, an internal error code and the elapsed time.
 * Collection reads go through getPage, which also reports where the next page starts;
 * getEntityCollection calls it from offset 0 until that start is -1 and joins the pages, and
 * getLiveDataArray turns the joined array into Gson models. getConfig and getLatestDataVersion
 * return plain text or null instead of a result. Every connection is opened by open and closed by
 * disconnect in a finally block.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads from the CMS server without storing anything: single entities, lists of entities (all
 * pages, following the X-JRS-RANGE reply header), data versions and the event config.
 */
public class NetworkDownloader extends NetworkBase {

    public NetworkDownloader(Context context) {
        super(context);
    }

    public NetworkDownloader(Context context, String authString) {
        super(context, authString);
    }

    /**
     * HEAD /secure/rest/{entity}/{id}: tells whether the entity exists; the result has no content.
     */
    public NetworkResultJsonContent doHeadRequestForEntity(GenieEntity entity, String id) {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.HEAD);
        // False leaves off the _full flag that getEntity asks for; a HEAD reply has no body either
        // way.
        final String url = contructEntityUrl(entity, id, false);
        // Timing starts before the connection is opened, so the elapsed time includes connecting
        // and waiting for the reply.
        final long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // The method has to be set before getResponseCode sends the request.
            connection.setRequestMethod("HEAD");
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                result.setIsSuccesful(true, responseCode, null);
            } else {
                result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
        } catch (ConnectException e) {
            // ConnectException is a kind of IOException, so it has to be caught first to be told
            // apart; -1 marks that no HTTP code was received.
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
        } catch (IOException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
        } finally {
            disconnect(connection);
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * GET /secure/rest/apps/{namespace}/rpc/config with the data version header: the event's
     * config JSON (as in res/raw/config.json).
     *
     * @param namespace the event, or -1 for this downloader's namespace
     * @param version the data version the config belongs to, or null for live
     * @return the config text, or null when it could not be fetched or is not a JSON object
     */
    public String getConfig(long namespace, String version) {
        // Any negative value, not only -1, picks this downloader's namespace: -1 gives
        // getNamespace(), 42 gives 42.
        final long ns = namespace < 0 ? getNamespace() : namespace;
        final String url = getRestServer(getContext()) + "/secure/rest/apps/" + ns + "/rpc/config";
        HttpURLConnection connection = null;
        try {
            // The version goes out as the data version header; null sends no such header, which
            // reads live data.
            connection = open(url, version);
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                final String config = getResponseBodyAsString(connection);
                // Parsed only as a check: a body that is not a JSON object throws JSONException
                // and the method returns null instead.
                new JSONObject(config);
                return config;
            }
        } catch (IOException e) {
            Log.err("^ NET: getConfig() IOException: " + e.getMessage());
        } catch (JSONException e) {
            Log.err("^ NET: getConfig() not a config: " + e.getMessage());
        } finally {
            disconnect(connection);
        }
        // Reached for a non-2xx reply as well as after either exception.
        return null;
    }

    /**
     * GET /secure/rest/{entity}/{id}?_full: one full record as a JSON object.
     */
    public NetworkResultJsonContent getEntity(GenieEntity entity, long id) {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.GET);
        final long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = open(contructEntityUrl(entity, id, true));
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                // The body is parsed before success is recorded, so a 2xx reply with bad JSON ends
                // as JSON_EXCEPTION with code -1.
                result.setJsonObject(GenieJsonObject.fromRaw(new JSONObject(getResponseBodyAsString(connection))));
                result.setIsSuccesful(true, responseCode, null);
            } else {
                result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
        } catch (ConnectException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
        } catch (JSONException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        } catch (IOException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
        } finally {
            disconnect(connection);
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * Every record of the type, as one JSON array (all pages).
     */
    public NetworkResultJsonContent getEntityCollection(GenieEntity entity, boolean fullRecords) {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.GET);
        final JSONArray all = new JSONArray();
        int offset = 0;
        final int limit = getOffsetLimit(fullRecords);
        // One-element array used as an out parameter, so getPage can return its result and the
        // next start together.
        final int[] nextStart = new int[1];
        // Ends once getPage reports -1 as the next start; the first request always runs from
        // offset 0.
        while (offset >= 0) {
            final NetworkResultJsonContent page = getPage(getCollectionUrl(entity, fullRecords, false, limit, offset, null), nextStart);
            if (!page.isSuccesful()) {
                // A failed page ends the whole read: its own result is returned and the pages
                // joined so far are dropped.
                return page;
            }
            // The cast holds because getPage stores a GenieJsonArray built from the raw reply.
            final JSONArray items = ((GenieJsonArray) page.getJsonArray()).getRawArray();
            for (int i = 0; i < items.length(); i++) {
                all.put(items.opt(i));
            }
            // The recorded code is that of the latest page read.
            result.setIsSuccesful(true, page.getResponseCode(), null);
            // If the first page reports 100, the next request asks for offset 100 with the same
            // limit; a page that reports -1 is the last.
            offset = nextStart[0];
        }
        result.setJsonArray(GenieJsonArray.fromRaw(all));
        return result;
    }

    /**
     * One page of records: GET /secure/rest/{entity}[?_full]&offset=N&limit=N[&sort(-id)][&query].
     * The reply is a JSON array; its X-JRS-RANGE header tells where the next page starts.
     *
     * @param newestFirst true sorts by descending id, so the newest records come first
     * @param query further "name=value" parameters, or null
     */
    public NetworkResultJsonContent getEntityCollection(GenieEntity entity, boolean fullRecords, boolean newestFirst, int limit, int offset, String query) {
        // The next start is written to a throwaway array, so callers of this overload do their own
        // paging.
        return getPage(getCollectionUrl(entity, fullRecords, newestFirst, limit, offset, query), new int[1]);
    }

    /**
     * The newest published data version after the timestamp, from the same list NetworkPersister
     * reads: GET /secure/rest/dataversions?liveStatus=4&timestamp=%3E{timestamp}&sort(timestamp).
     *
     * @return its name, or null when there is none or the server gave no answer
     */
    public String getLatestDataVersion(String timestamp) {
        // The timestamp is put in as given; %3E is the encoded '>', so only versions after it are
        // listed, oldest first.
        final String url = getRestServer(getContext()) + "/secure/rest/dataversions?liveStatus=4&timestamp=%3E" + timestamp
                + "&sort(timestamp)";
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                final JSONArray versions = new JSONArray(getResponseBodyAsString(connection));
                if (versions.length() > 0) {
                    // With the list sorted by ascending timestamp, the last entry is the newest;
                    // optString gives null when it has no name.
                    return versions.getJSONObject(versions.length() - 1).optString("name", null);
                }
            }
        } catch (IOException e) {
            Log.err("^ NET: getLatestDataVersion() IOException: " + e.getMessage());
        } catch (JSONException e) {
            Log.err("^ NET: getLatestDataVersion() JSONException: " + e.getMessage());
        } finally {
            disconnect(connection);
        }
        return null;
    }

    /**
     * Every record of the type (all pages), each parsed by Gson into the model class; the payload
     * is an ArrayList of them.
     */
    public <T> NetworkResultGsonContent getLiveDataArray(Class<T> modelClass, GenieEntity entity, boolean fullRecords) {
        final NetworkResultGsonContent result = new NetworkResultGsonContent(HttpAction.GET);
        // Goes through the same paging, so every page is fetched before any model is built.
        final NetworkResultJsonContent json = getEntityCollection(entity, fullRecords);
        if (!json.isSuccesful()) {
            // Keeps the HTTP code and error code of the failed page so callers see why it failed.
            result.setIsSuccesful(false, json.getResponseCode(), json.getInternalErrorCode());
            return result;
        }
        try {
            final Gson gson = new Gson();
            final JSONArray items = ((GenieJsonArray) json.getJsonArray()).getRawArray();
            final List<T> models = new ArrayList<T>(items.length());
            for (int i = 0; i < items.length(); i++) {
                // Each item is turned back into text and parsed by Gson; get throws JSONException
                // where an index holds no value.
                models.add(gson.fromJson(items.get(i).toString(), modelClass));
            }
            // Set only after every item parsed, so a parse failure leaves no partial list as
            // payload.
            result.setPayload(models);
            result.setIsSuccesful(true, json.getResponseCode(), null);
        } catch (JSONException e) {
            // A parse failure keeps the 2xx code of the collection read but marks JSON_EXCEPTION.
            result.setIsSuccesful(false, json.getResponseCode(), NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        } catch (JsonSyntaxException e) {
            result.setIsSuccesful(false, json.getResponseCode(), NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        }
        return result;
    }

    private String getCollectionUrl(GenieEntity entity, boolean fullRecords, boolean newestFirst, int limit, int offset, String query) {
        // "-id" sorts by descending id; null leaves the sort out of the parameters.
        final String sort = newestFirst ? "-id" : null;
        // With _full the query string is already opened by "?_full", so getUrlParams gets false
        // for parameters that follow it; without it, true lets them start the query string.
        return getRestServer(getContext()) + "/secure/rest/" + entity.getEntityName()
                + (fullRecords ? "?_full" + getUrlParams(false, offset, limit, null, sort, query)
                               : getUrlParams(true, offset, limit, null, sort, query));
    }

    /**
     * GETs a JSON array.
     *
     * @param nextStart receives at [0] where the next page starts, -1 after the last one
     */
    private NetworkResultJsonContent getPage(String url, int[] nextStart) {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.GET);
        final long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        // Set before the request so every failure path, caught or not, leaves -1 and stops a
        // paging loop.
        nextStart[0] = -1;
        try {
            connection = open(url);
            final int responseCode = connection.getResponseCode();
            if (NetworkUtils.isRequestSuccessful(connection, responseCode)) {
                // The range header is read before the body; it is only taken from a 2xx reply.
                nextStart[0] = getNextRangeStart(connection);
                result.setJsonArray(GenieJsonArray.fromRaw(new JSONArray(getResponseBodyAsString(connection))));
                result.setIsSuccesful(true, responseCode, null);
            } else {
                result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
        } catch (ConnectException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
        } catch (JSONException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        } catch (IOException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
        } finally {
            disconnect(connection);
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    private HttpURLConnection open(String url) {
        // No data version, so requests read live data.
        return open(url, null);
    }

    private HttpURLConnection open(String url, String dataVersion) {
        final HttpURLConnection connection = getOkUrlFactory().open(NetworkUtils.getUrl(url));
        // Connecting may take 5000 ms; reading uses the shared socket timeout.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(IGNITED_SOCKET_TIMEOUT);
        // Headers must be set before the request is sent by getResponseCode.
        getNetworkHeaderUtils().addRequestHeaders(connection, dataVersion);
        return connection;
    }

    /**
     * The connection is still null when open failed, so this skips it.
     */
    private static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
