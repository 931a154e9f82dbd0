package com.ixnelio.common.net.utils;

/**
 * The HTTP method a network result belongs to.
 */
public enum HttpAction {
    GET, POST, HEAD
}
