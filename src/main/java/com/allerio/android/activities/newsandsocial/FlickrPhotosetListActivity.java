/*
 * Shows the event's Flickr page in a web view and reloads it when the news tab host asks for a
 * refresh. The URL comes from the Flickr widget config, and the same config drives the advert.
 * refresh uses the web view that onCreate sets up.
 */
package com.allerio.android.activities.newsandsocial;

import android.os.Bundle;
import android.webkit.WebView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.infopages.GenieMobileInAppBrowserWebViewClient;

/**
 * Shows the event's Flickr photo sets: the page at the Flickr widget's configured URL.
 */
public class FlickrPhotosetListActivity extends GenieBaseActivity implements NewsBlogActivity.SubActivityRefreshable {

    private WebView mWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        mWebView = (WebView) findViewById(R.id.web_content);
        setupWebView(mWebView);
        // Set after setupWebView, so this client is the one in effect for navigation in the page.
        mWebView.setWebViewClient(new GenieMobileInAppBrowserWebViewClient(this));
        mWebView.loadUrl(getWidgetConfig().getFlickr().getUrl());
        showAdvert(getWidgetConfig().getFlickr());
    }

    @Override
    public void refresh() {
        // Reloads the current page, which may be one reached from the configured URL.
        mWebView.reload();
    }
}
