package com.allerio.android.utils.help;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URL helpers.
 */
public class UrlUtils {

    /**
     * @return the URL without user info, query and fragment (so no secrets reach a log), or the
     *         text unchanged when it is not a URL
     */
    public static String sanitiseUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            final URI uri = new URI(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return url;
            }
            return new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), uri.getPath(), null, null).toString();
        } catch (URISyntaxException e) {
            return url;
        }
    }
}
