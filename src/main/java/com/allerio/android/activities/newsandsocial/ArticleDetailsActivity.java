/*
 * Shows one stored news article. A missing row toasts and closes the screen. Otherwise the title
 * and date are filled, the picture is loaded from its URL or hidden, and the HTML text is rendered
 * in a web view. The article's link is kept for the read-more button, which is hidden when the
 * article has no link.
 */
package com.allerio.android.activities.newsandsocial;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * One news article ("entity_id"): its picture, title, date and text, with a link to the full
 * story when it has one.
 */
public class ArticleDetailsActivity extends GenieBaseActivity {

    private String mUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        // A missing extra gives -1, which finds no row.
        final EasyCursor article = getDatabase().getEntityRow(GenieEntity.ARTICLE.getEntityName(),
                getIntent().getLongExtra("entity_id", -1));
        if (!article.moveToFirst()) {
            UserNotificationManager.showToast(this, R.string.sorry_nothing_found, UserNotificationManager.ToastType.FAILURE);
            // Closed here because the early return skips the close at the end.
            close(article);
            finish();
            return;
        }

        getActionbarCommon().setTitle(R.string.news_title);
        ((TextView) findViewById(R.id.title)).setText(article.optString("name"));
        ((TextView) findViewById(R.id.date)).setText(
                TimeFormatter.doFormatFromSqlite(TimeFormatter.dayFormat, article.optString("timestamp")));

        final ImageView picture = (ImageView) findViewById(R.id.logo);
        final String imageUrl = article.optString("imageUrl");
        // With no image URL the picture view is hidden rather than left blank.
        if (StringUtils.has(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, picture);
        } else {
            picture.setVisibility(View.GONE);
        }

        final WebView body = (WebView) findViewById(R.id.web_content);
        setupWebView(body);
        final String text = article.optString("fullDescription");
        // The text is rendered as HTML with no base URL, and a null description becomes an empty
        // page.
        body.loadDataWithBaseURL(null, text == null ? "" : text, "text/html", "UTF-8", null);

        // Kept for onReadMoreClick. The button is hidden when the link is empty, so the click only
        // happens when a link exists.
        mUrl = article.optString("url");
        if (!StringUtils.has(mUrl)) {
            findViewById(R.id.read_more).setVisibility(View.GONE);
        }
        // Closed only after every column has been read.
        close(article);
    }

    public void onReadMoreClick(final View v) {
        navigateTo(new IntentFactory(this).getInAppBrowserIntent(mUrl));
    }
}
