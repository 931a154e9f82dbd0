package com.allerio.android.activities.sessions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The event's own feedback form for a session, stored on the device ("form_path"). A form that
 * sends by email is handed to the mail app, then the thank-you page ("thankyou_path") is shown;
 * a form that posts to the web is loaded as any page.
 */
public class SessionFeedbackOfflineActivity extends GenieBaseActivity {

    private long mSessionId;
    private String mThankYouPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        final Bundle extras = getIntent().getExtras();
        mSessionId = extras.getLong("entity_id", -1);
        mThankYouPath = extras.getString("thankyou_path");
        getActionbarCommon().setTitle(extras.getString("item_title"));

        final WebView webView = (WebView) findViewById(R.id.web_content);
        setupWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (!url.startsWith("mailto:")) {
                    return false;
                }
                startActivityCarefully(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                Analytics.notifyFeedbackSent(SessionFeedbackOfflineActivity.this, GenieEntity.SESSION.getEntityName(), mSessionId);
                if (StringUtils.has(mThankYouPath)) {
                    view.loadUrl("file://" + mThankYouPath);
                } else {
                    finish();
                }
                return true;
            }
        });
        webView.loadUrl("file://" + extras.getString("form_path"));
    }
}
