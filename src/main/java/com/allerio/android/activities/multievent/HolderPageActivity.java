package com.allerio.android.activities.multievent;

import android.os.Bundle;
import android.webkit.WebView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;

/**
 * A page of text that stands in for a screen, e.g. the message shown when passwords cannot be
 * reset. The HTML comes in the "extra_html" extra.
 */
public class HolderPageActivity extends GenieBaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        final WebView webView = (WebView) findViewById(R.id.web_content);
        setupWebView(webView);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("extra_html"), "text/html", "UTF-8", null);
    }
}
