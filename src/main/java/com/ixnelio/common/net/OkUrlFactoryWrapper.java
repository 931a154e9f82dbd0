package com.ixnelio.common.net;

import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HttpURLConnections through an OkUrlFactory, so the common code and the injector see one
 * plain type.
 */
public class OkUrlFactoryWrapper {

    private final OkUrlFactory mFactory;

    public OkUrlFactoryWrapper(OkUrlFactory factory) {
        mFactory = factory;
    }

    public HttpURLConnection open(URL url) {
        return mFactory.open(url);
    }
}
