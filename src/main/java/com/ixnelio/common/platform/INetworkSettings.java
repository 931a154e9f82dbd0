package com.ixnelio.common.platform;

import java.util.Map;

/**
 * What the platform-neutral network code needs to know about the device and the user: the
 * server to talk to, the headers to send and how many records one page may hold.
 */
public interface INetworkSettings {

    /**
     * @return the base URL of the CMS server, without a trailing slash
     */
    String getRestServer();

    /**
     * @param namespace the event the request is about
     * @param dataVersion the data version to read, or null for live data
     * @return the request headers, in the order they are sent
     */
    Map<String, String> getRequestHeaders(long namespace, String dataVersion);

    /**
     * @return the largest number of records this device should ask for in one page
     */
    int getDeviceAppropriateOffset();
}
