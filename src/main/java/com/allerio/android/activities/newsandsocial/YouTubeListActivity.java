/*
 * Shows a web page in the screen's WebView through the in-app browser client, loading the YouTube
 * widget's URL once at creation. refresh reloads whatever page the view shows at that moment, so
 * after the visitor navigates inside the page it reloads that page rather than the configured URL.
 */
package com.allerio.android.activities.newsandsocial;

import android.os.Bundle;
import android.webkit.WebView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.infopages.GenieMobileInAppBrowserWebViewClient;

/**
 * Shows the event's YouTube videos: the page at the YouTube widget's configured URL.
 */
public class YouTubeListActivity extends GenieBaseActivity implements NewsBlogActivity.SubActivityRefreshable {

    private WebView mWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        mWebView = (WebView) findViewById(R.id.web_content);
        setupWebView(mWebView);
        // The client is set before loadUrl, so the very first load already goes through it.
        mWebView.setWebViewClient(new GenieMobileInAppBrowserWebViewClient(this));
        mWebView.loadUrl(getWidgetConfig().getYouTube().getUrl());
        showAdvert(getWidgetConfig().getYouTube());
    }

    @Override
    public void refresh() {
        mWebView.reload();
    }
}
