package com.ixnelio.android.net;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttpClient of the app, so every connection shares its pool.
 */
public class OkHttpClientSingleton {

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
            sClient.setConnectTimeout(5, TimeUnit.SECONDS);
            sClient.setReadTimeout(35, TimeUnit.SECONDS);
        }
        return sClient;
    }
}
