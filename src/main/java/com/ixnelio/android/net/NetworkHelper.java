package com.ixnelio.android.net;

import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * Small helpers for building requests.
 */
public class NetworkHelper {

    /**
     * @return the HTTP Basic authorisation value for the user, e.g. "Basic dXNlcjpwYXNz"
     */
    public static String generateBasicAuthString(String username, String password) {
        try {
            final byte[] raw = (username + ":" + password).getBytes("UTF-8");
            return "Basic " + Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body of a POST that carries no data: an empty JSON object.
     */
    public static HttpEntity getDummyPostEntity() throws UnsupportedEncodingException {
        final StringEntity entity = new StringEntity("{}", "UTF-8");
        entity.setContentType("application/json;charset=utf-8");
        return entity;
    }
}
