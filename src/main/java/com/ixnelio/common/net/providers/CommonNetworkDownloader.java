/*
 * Fetches data-initialisation content from the REST server named by the settings, opening each
 * connection through the inherited openConnection so the namespace and data-version headers go
 * with it. getEntityCounts reads one JSON object into memory and lets IOException propagate, while
 * downloadEntityPage streams a page to a file and turns connection and I/O failures into error
 * codes on the result. Both methods record success, the HTTP code and the elapsed milliseconds in
 * a fresh result, and both disconnect before returning.
 */
package com.ixnelio.common.net.providers;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;
import com.ixnelio.common.platform.INetworkSettings;
import com.ixnelio.common.platform.json.IJsonManager;
import com.ixnelio.common.platform.json.IJsonObject;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

/**
 * Platform-neutral downloads for the data initialisation: entity counts and pages of entities.
 */
public class CommonNetworkDownloader extends CommonNetworkBase {

    /**
     * Parses only the entitycounts reply; downloadEntityPage leaves parsing to whoever reads the
     * file.
     */
    private final IJsonManager mJsonManager;

    @Inject
    public CommonNetworkDownloader(INetworkSettings networkSettings, OkUrlFactoryWrapper okUrlFactory, IJsonManager jsonManager) {
        super(networkSettings, okUrlFactory);
        mJsonManager = jsonManager;
    }

    /**
     * Asks the server how many records of each type the event has:
     * GET /secure/rest/apps/{namespace}/rpc/entitycounts?entities=a,b,c, replying
     * {"data": {"a": 12, "b": 0, ...}}.
     *
     * @param dataversion the data version to count, or null for live data
     * @throws IOException when the server can't be reached
     */
    public NetworkResultJsonContent getEntityCounts(Long namespace, GenieEntity[] types, String dataversion) throws IOException {
        final NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.GET);
        // Joins the entity names with commas, so names a and b give a,b; an empty array leaves
        // entities= with no value.
        final StringBuilder names = new StringBuilder();
        for (GenieEntity type : types) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(type.getEntityName());
        }
        final String url = getNetworkSettings().getRestServer() + "/secure/rest/apps/" + namespace
                + "/rpc/entitycounts?entities=" + names;

        final long startTime = System.currentTimeMillis();
        // Opened before the try, so a failure here throws with nothing to disconnect; from
        // getResponseCode on, the finally block disconnects whatever happens.
        final HttpURLConnection connection = openConnection(url, namespace, dataversion);
        try {
            final int responseCode = connection.getResponseCode();
            if (isSuccessful(responseCode)) {
                final IJsonObject json = mJsonManager.parseObject(getResponseBodyAsString(connection));
                // A 2xx reply that is not a JSON object keeps its HTTP code but is marked failed
                // with JSON_EXCEPTION.
                if (json == null) {
                    result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
                } else {
                    result.setJsonObject(json);
                    result.setIsSuccesful(true, responseCode, null);
                }
            } else {
                result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
        } finally {
            connection.disconnect();
        }
        // Reached only when no IOException escaped, so a throwing call returns neither a result
        // nor a timing.
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * Saves one page of full records of a type (a JSON array) to a file:
     * GET /secure/rest/{entity}?_full&offset=N&limit=N.
     *
     * @return the result; CONNECTION_EXCEPTION or IO_EXCEPTION when the page could not be fetched
     *         or written
     */
    public NetworkResult downloadEntityPage(GenieEntity type, Long namespace, String dataversion, int offset, int limit, File destination) {
        final NetworkResult result = new NetworkResult(HttpAction.GET);
        // _full starts the query, so getUrlParams appends with &: offset 200 and limit 100 give
        // /secure/rest/{entity}?_full&offset=200&limit=100.
        final String url = getNetworkSettings().getRestServer() + "/secure/rest/" + type.getEntityName()
                + "?_full" + getUrlParams(false, offset, limit, null, null, null);

        final long startTime = System.currentTimeMillis();
        // Null until opened, so the finally block closes only what was reached.
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = openConnection(url, namespace, dataversion);
            final int responseCode = connection.getResponseCode();
            if (isSuccessful(responseCode)) {
                in = getResponseBody(connection);
                out = new FileOutputStream(destination);
                // Copies 8 KB at a time, so a page never has to fit in memory.
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                result.setIsSuccesful(true, responseCode, null);
            } else {
                result.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
        } catch (ConnectException e) {
            // A code of -1 marks that no reply came; DataInitialisationOperation turns it into
            // SYNC_RESULT_ERROR_NETWORK.
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
        } catch (IOException e) {
            // Also reached when reading or writing fails after a 2xx code, which is then reported
            // as -1 as well; any partial file is left for the caller to delete.
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
        } finally {
            StreamUtils.close(in);
            // Closing the output here releases the file before the caller reads it back to store
            // it.
            StreamUtils.close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        result.setTimeElapsed(System.currentTimeMillis() - startTime);
        return result;
    }
}
