package com.allerio.android.ui.help;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ixnelio.android.net.providers.UserAgentUtils;

/**
 * Helpers for showing info pages in a WebView.
 */
public class InfopageHelper {

    /**
     * Base URL of pages loaded from stored HTML. Links inside such a page resolve against it, and
     * the in-app browser treats it as the start of its history.
     */
    private static final String HTML_BASE_URL = "http://this.means.load.html/";

    /**
     * Google's document viewers turn the WebView's own agent away as an unsupported browser, so
     * pages on google.com hosts are asked for with a desktop Chrome agent. Other pages keep the
     * WebView's agent.
     */
    public static void changeUserAgentIfNeeded(final Context context, final String url, final WebView webView) {
        final String host = Uri.parse(url).getHost();
        if (host != null && (host.equals("google.com") || host.endsWith(".google.com"))) {
            webView.getSettings().setUserAgentString(UserAgentUtils.getInstance(context).getChromeBrowserUserAgent());
        }
    }

    public static void loadHtmlIntoWebview(final Context context, final WebView webView, final String html) {
        webView.loadDataWithBaseURL(HTML_BASE_URL, html == null ? "" : html, "text/html", "UTF-8", null);
    }
}
