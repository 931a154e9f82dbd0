package com.ixnelio.common.net;

/**
 * Names and fixed values of the HTTP headers exchanged with the CMS server.
 */
public interface NetworkHeaders {

    String HEADER_AUTHORIZATION = "AUTHORIZATION";
    String HEADER_NAMESPACE = "EGNAMESPACE";
    /** Data version to read; absent for live data. */
    String HEADER_DATAVERSION = "EGDATAVERSION";
    String HEADER_ACCEPT_ENCODING = "ACCEPT-ENCODING";
    String HEADER_USER_AGENT = "USER-AGENT";
    String HEADER_PLATFORM_VERSION = "X-GC-PLATFORM-VERSION";
    String HEADER_GM_PLATFORM = "X-GM-PLATFORM";
    String HEADER_GM_USER_AGENT = "X-GM-USER-AGENT";
    String HEADER_GM_UUID = "X-GM-UUID";
    /** Reply header of a paged list, e.g. "200-399/2432" (first-last/total). */
    String HEADER_RANGE = "X-JRS-RANGE";

    String VALUE_GZIP = "gzip";
    String VALUE_PLATFORM_VERSION = "2.70";
}
