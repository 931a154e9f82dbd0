/*
 * Answers the shared network settings from Android sources: the REST server and visitor auth
 * string from NetworkBase, request headers from NetworkHeaderUtils, and a page size from the app's
 * memory class.
 */
package com.ixnelio.android.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Pair;

import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkHeaderUtils;
import com.ixnelio.common.platform.INetworkSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Network settings of this device: the server ReachabilityManager selected, the visitor's
 * headers, and a page size fitting the app's memory class.
 */
public class AndroidNetworkSettings implements INetworkSettings {

    private final Context mContext;

    public AndroidNetworkSettings(Context context) {
        mContext = context;
    }

    @Override
    public String getRestServer() {
        return NetworkBase.getRestServer(mContext);
    }

    @Override
    public Map<String, String> getRequestHeaders(long namespace, String dataVersion) {
        // LinkedHashMap keeps the header order of the list; a repeated header name keeps its last
        // value.
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        // Built afresh on each call, so a changed visitor login or namespace shows in the next
        // request.
        final NetworkHeaderUtils headerUtils = new NetworkHeaderUtils(mContext, NetworkBase.getVisitorAuthString(mContext), namespace);
        for (Pair<String, String> header : headerUtils.getHeaderList(dataVersion)) {
            headers.put(header.first, header.second);
        }
        return headers;
    }

    @Override
    public int getDeviceAppropriateOffset() {
        final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the app's heap limit in megabytes, which NetworkBase maps to a page
        // size.
        return NetworkBase.getAppropriateOffsetLimit(activityManager.getMemoryClass());
    }
}
