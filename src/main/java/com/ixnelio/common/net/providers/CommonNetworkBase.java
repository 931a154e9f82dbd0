package com.ixnelio.common.net.providers;

import com.ixnelio.common.net.NetworkHeaders;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.platform.INetworkSettings;
import com.ixnelio.common.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Platform-neutral base of the network providers: opens connections with the request headers,
 * builds paging parameters and reads the X-JRS-RANGE paging header of a reply.
 */
public abstract class CommonNetworkBase {

    private final INetworkSettings mNetworkSettings;
    private final OkUrlFactoryWrapper mOkUrlFactory;

    protected CommonNetworkBase(INetworkSettings networkSettings, OkUrlFactoryWrapper okUrlFactory) {
        mNetworkSettings = networkSettings;
        mOkUrlFactory = okUrlFactory;
    }

    protected INetworkSettings getNetworkSettings() {
        return mNetworkSettings;
    }

    protected OkUrlFactoryWrapper getOkUrlFactory() {
        return mOkUrlFactory;
    }

    /**
     * Page size for list requests. Full records are larger, so a page of them holds half as many.
     * Every namespace gets the same limit.
     */
    public int getOffsetLimit(long namespace, boolean fullRecords) {
        final int limit = mNetworkSettings.getDeviceAppropriateOffset();
        return fullRecords ? Math.max(1, limit / 2) : limit;
    }

    /**
     * Opens a connection to the URL with the headers for the namespace and data version.
     */
    protected HttpURLConnection openConnection(String url, long namespace, String dataVersion) throws IOException {
        final HttpURLConnection connection = mOkUrlFactory.open(new URL(url));
        for (Map.Entry<String, String> header : mNetworkSettings.getRequestHeaders(namespace, dataVersion).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    /**
     * Query parameters of a list request, e.g. "?offset=0&limit=200&modifiedSince=...".
     *
     * @param isFirstParam true when these start the query string ("?"), false to append ("&")
     * @param modifiedSince only records changed after this time (YYYY-MM-DD HH:MM:SS), or null
     * @param sort field to sort by, or null
     * @param query further "name=value" parameters, or null
     */
    protected static String getUrlParams(boolean isFirstParam, int offset, int limit, String modifiedSince, String sort, String query) {
        final StringBuilder sb = new StringBuilder(isFirstParam ? "?" : "&");
        sb.append("offset=").append(offset);
        sb.append("&limit=").append(limit);
        if (modifiedSince != null) {
            sb.append("&modifiedSince=").append(encode(modifiedSince));
        }
        if (sort != null) {
            sb.append("&sort(").append(sort).append(')');
        }
        if (query != null) {
            sb.append('&').append(query);
        }
        return sb.toString();
    }

    /**
     * Gets next start offset point to continue fetching a long list.
     *
     * @return next start, e.g. X-JRS-RANGE = 200-399/2432 gives 400; -1 on the last page or
     *         without the header.
     */
    protected static int getNextRangeStart(final HttpURLConnection connection) {
        int nextStart = -1;
        final String range = connection.getHeaderField(NetworkHeaders.HEADER_RANGE);
        if (range != null) {
            final int totalItems = Integer.parseInt(range.substring(range.indexOf("/") + 1));
            final int currentEndRange = Integer.parseInt(range.substring(range.indexOf("-") + 1, range.indexOf("/")));
            if (currentEndRange + 1 < totalItems) {
                nextStart = currentEndRange + 1;
            }
        }
        return nextStart;
    }

    /**
     * @return the total of a paged list (2432 for "200-399/2432"), or -1 when unknown
     */
    protected static int getRangeMax(final HttpURLConnection connection) {
        int maxRange = -1;
        final String range = connection.getHeaderField(NetworkHeaders.HEADER_RANGE);
        if (range != null && range.length() > 0) {
            final String[] rangeArr = range.split("/");
            if (rangeArr.length == 2) {
                try {
                    maxRange = Integer.valueOf(rangeArr[1]);
                } catch (NumberFormatException e) {
                    // unknown total
                }
            }
        }
        return maxRange;
    }

    /**
     * The reply body, unpacked when the server sent it gzipped.
     */
    public static InputStream getResponseBody(HttpURLConnection connection) throws IOException {
        return StreamUtils.getDecompressedStream(connection.getInputStream());
    }

    public static String getResponseBodyAsString(HttpURLConnection connection) throws IOException {
        return StreamUtils.convertStreamToString(getResponseBody(connection), "UTF-8");
    }

    protected static boolean isSuccessful(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
