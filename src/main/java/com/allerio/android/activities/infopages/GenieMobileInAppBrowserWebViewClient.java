/*
 * Decides, for each link the in-app browser follows, whether the WebView loads it itself or the
 * app takes over. It also drives the host activity's progress indicator from the page start, page
 * finish and error callbacks. shouldOverrideUrlLoading returns false only for http and https
 * links, so only those load in place. App links and every other scheme are handed off, and the
 * WebView stays on its current page. All progress changes go through showProgress, the only place
 * the activity is cast.
 */
package com.allerio.android.activities.infopages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.genieintent.GenieIntent;
import com.allerio.android.utils.genieintent.GenieIntentResolver;
import com.allerio.android.utils.genieintent.GenieIntentUtils;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.net.providers.NetworkUtils;

/**
 * Client for remote pages shown in the in-app browser. Web links load in place with the
 * progress indicator running; links into the app are resolved in the app, and other links
 * (mail, phone, market) go to the app that handles them.
 */
public class GenieMobileInAppBrowserWebViewClient extends WebViewClient {

    /**
     * The host activity. It is the context for resolving app links, starting other apps, reading
     * strings and checking the network, and it owns the progress indicator.
     */
    private final Activity mActivity;

    public GenieMobileInAppBrowserWebViewClient(final Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        final boolean handled;

        // App links are tested first, so an app link that also starts with http is still resolved
        // in the app rather than loaded.
        if (GenieIntentUtils.isThisValidGenieIntentUrl(url)) {
            GenieIntentUtils.processIntentResult(mActivity,
                    GenieIntentResolver.resolveIntent(mActivity, GenieIntent.fromUrl(url)), false);
            handled = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            handled = false;
        } else {
            // Any other scheme, such as mailto: or tel:, becomes an ACTION_VIEW intent. Returning
            // true keeps the WebView from trying to load it itself.
            Navigation.startActivityCarefully(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            handled = true;
        }

        return handled;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showProgress(true);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        showProgress(false);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        showProgress(false);
        // The toast tells two cases apart: the device is connected but could not reach the server,
        // or the device is offline.
        final int message = NetworkUtils.isConnected(mActivity)
                ? R.string.webview_error_title_we_were_unable_to_access_the_server
                : R.string.webview_error_title_you_are_currently_offline;
        UserNotificationManager.showToast(mActivity, mActivity.getString(message), UserNotificationManager.ToastType.FAILURE);
    }

    private void showProgress(final boolean show) {
        // Callbacks can still arrive while the activity is finishing, and activities other than
        // GenieBaseActivity have no indicator. Both cases are skipped.
        if (mActivity instanceof GenieBaseActivity && !mActivity.isFinishing()) {
            ((GenieBaseActivity) mActivity).showIndicator(show, false);
        }
    }
}
