package com.allerio.android.activities.infopages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerio.android.utils.genieintent.GenieIntent;
import com.allerio.android.utils.genieintent.GenieIntentResolver;
import com.allerio.android.utils.genieintent.GenieIntentUtils;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.Navigation;

/**
 * Client for info pages built from stored HTML. The page itself stays put: links into the app
 * are resolved in the app, web links open in the in-app browser and other links (mail, phone)
 * go to the app that handles them. Anchors within the page are left to the WebView.
 */
public class GenieMobileInfopageWebViewClient extends WebViewClient {

    private static final String HTML_BASE_URL = "http://this.means.load.html/";

    private final Activity mActivity;

    public GenieMobileInfopageWebViewClient(final Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final boolean handled;

        if (url.startsWith(HTML_BASE_URL)) {
            handled = false;
        } else if (GenieIntentUtils.isThisValidGenieIntentUrl(url)) {
            GenieIntentUtils.processIntentResult(mActivity,
                    GenieIntentResolver.resolveIntent(mActivity, GenieIntent.fromUrl(url)), false);
            handled = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Navigation.navigateTo(mActivity, new IntentFactory(mActivity).getInAppBrowserIntent(url));
            handled = true;
        } else {
            Navigation.startActivityCarefully(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            handled = true;
        }

        return handled;
    }
}
