// Stand-in for ignition's IgnitedHttpResponse: status, headers and body of a response received
// through OkHttp.
package com.github.ignition.support.http;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class IgnitedHttpResponse {
    private final Response mResponse;

    IgnitedHttpResponse(Response response) {
        mResponse = response;
    }

    public int getStatusCode() {
        return mResponse.code();
    }

    /**
     * The last value of the header, or null.
     */
    public String getHeader(String name) {
        return mResponse.header(name);
    }

    /**
     * The body as sent; reading it to the end and closing it frees the connection.
     */
    public InputStream getResponseBody() throws IOException {
        return mResponse.body().byteStream();
    }

    @Override
    public String toString() {
        return mResponse.toString();
    }
}
