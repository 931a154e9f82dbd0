package com.ixnelio.android.net.providers;

import android.content.Context;
import android.util.Pair;

import com.github.ignition.support.http.IgnitedHttpRequest;
import com.ixnelio.common.net.NetworkHeaders;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the headers every CMS request carries (authorisation, namespace, user agents, device id)
 * on a request, with the data version to read when one is given.
 */
public class NetworkHeaderUtils implements NetworkHeaders {

    private final Context mContext;
    private final String mAuthString;
    private final long mNamespace;

    public NetworkHeaderUtils(Context context, String authString, long namespace) {
        mContext = context;
        mAuthString = authString;
        mNamespace = namespace;
    }

    /**
     * @param dataVersion the data version to read, or null for live data
     */
    public void addRequestHeaders(IgnitedHttpRequest req, String dataVersion) {
        for (Pair<String, String> header : getHeaderList(mNamespace, dataVersion)) {
            req.addHeader(header.first, header.second);
        }
    }

    /**
     * @param dataVersion the data version to read, or null for live data
     */
    public void addRequestHeaders(HttpURLConnection connection, String dataVersion) {
        for (Pair<String, String> header : getHeaderList(mNamespace, dataVersion)) {
            connection.setRequestProperty(header.first, header.second);
        }
    }

    /**
     * As addRequestHeaders, but for the namespace being logged into (0 for a CMS user).
     */
    public void addRequestHeadersForLogin(IgnitedHttpRequest req, String dataVersion, long namespace) {
        for (Pair<String, String> header : getHeaderList(namespace, dataVersion)) {
            req.addHeader(header.first, header.second);
        }
    }

    /**
     * @return the headers for live data, in the order they are sent
     */
    public List<Pair<String, String>> getHeaderList() {
        return getHeaderList(mNamespace, null);
    }

    /**
     * @param dataVersion the data version to read, or null for live data
     * @return the headers, in the order they are sent
     */
    public List<Pair<String, String>> getHeaderList(String dataVersion) {
        return getHeaderList(mNamespace, dataVersion);
    }

    private List<Pair<String, String>> getHeaderList(long namespace, String dataVersion) {
        final UserAgentUtils userAgentUtils = UserAgentUtils.getInstance(mContext);
        final List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
        headers.add(Pair.create(HEADER_AUTHORIZATION, mAuthString));
        headers.add(Pair.create(HEADER_NAMESPACE, String.valueOf(namespace)));
        headers.add(Pair.create(HEADER_ACCEPT_ENCODING, VALUE_GZIP));
        headers.add(Pair.create(HEADER_USER_AGENT, userAgentUtils.getUserAgent()));
        headers.add(Pair.create(HEADER_PLATFORM_VERSION, VALUE_PLATFORM_VERSION));
        headers.add(Pair.create(HEADER_GM_PLATFORM, NetworkUtils.getGmPlatform()));
        headers.add(Pair.create(HEADER_GM_USER_AGENT, userAgentUtils.getGmUserAgent()));
        headers.add(Pair.create(HEADER_GM_UUID, NetworkUtils.getGmUuid(mContext)));
        if (dataVersion != null) {
            headers.add(Pair.create(HEADER_DATAVERSION, dataVersion));
        }
        return headers;
    }
}
