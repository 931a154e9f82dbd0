/*
 * Shows the news in one of two modes, chosen once from an intent extra. Feed mode loads the RSS
 * widget's URL in a web view. List mode fills a cursor adapter with the locally stored articles,
 * newest first. refresh and onLiveSyncCompleted branch on the same flag: in list mode, refresh
 * starts a live sync of articles and the completed sync queries the list again. The adapter's
 * cursor is replaced on each load and released on destroy. The filter and loader hooks add nothing
 * in either mode.
 */
package com.allerio.android.activities.newsandsocial;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.activities.infopages.GenieMobileInAppBrowserWebViewClient;
import com.allerio.android.adapters.entity.AdapterManager;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The news: the event's articles, newest first, or, for the RSS feed widget
 * ("extra_rssfeed_widget"), the page at the feed's configured URL.
 */
public class NewsBlogActivity extends GenieEntityListActivity {

    /**
     * A screen of a tab host that can reload its content when the host's refresh is pressed.
     * (A class cannot implement an interface it declares itself, so the subclasses and the other
     * tab screens do.)
     */
    public interface SubActivityRefreshable {
        /**
         * Called by the tab host; each implementation reloads its own content.
         */
        void refresh();
    }

    /**
     * Set once in onCreate. mWebView exists only when this is true, and mAdapter only when it is
     * false.
     */
    private boolean mIsRssFeed;
    private WebView mWebView;
    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives false, which means list mode.
        mIsRssFeed = getIntent().getBooleanExtra("extra_rssfeed_widget", false);

        if (mIsRssFeed) {
            setContentView(R.layout.activity_web_page);
            mWebView = (WebView) findViewById(R.id.web_content);
            setupWebView(mWebView);
            mWebView.setWebViewClient(new GenieMobileInAppBrowserWebViewClient(this));
            mWebView.loadUrl(getWidgetConfig().getRssFeed().getUrl());
            setupCommonUi(getWidgetConfig().getRssFeed());
        } else {
            setContentView(UIUtils.getAppropriateLayout(UIUtils.Layout.ENTITY_LIST, this));
            // Each column is bound to a view in order: name to name, fullDescription to
            // description, imageUrl to photo. No cursor is set until loadArticles runs.
            mAdapter = new SimpleCursorAdapter(this, AdapterManager.getLayoutForEntity(GenieEntity.ARTICLE), null,
                    new String[]{"name", "fullDescription", "imageUrl"},
                    new int[]{R.id.name, R.id.description, R.id.photo}, 0) {
                @Override
                public void setViewImage(final ImageView v, final String value) {
                    // Replaces SimpleCursorAdapter's default, which would treat the value as a
                    // resource id or URI, with a load from the URL.
                    ImageLoader.getInstance().displayImage(value, v);
                }

                // the description is HTML, as the article details show it
                @Override
                public void setViewText(final TextView v, final String text) {
                    // Only the description is parsed as HTML; the name is shown as plain text.
                    v.setText(v.getId() == R.id.description ? Html.fromHtml(text) : text);
                }
            };
            setListAdapter(mAdapter);
            setupCommonUi(getWidgetConfig().getNews());
            // The first load runs after the adapter is set, because loadArticles swaps the
            // adapter's cursor.
            loadArticles();
        }
    }

    @Override
    protected void onDestroy() {
        // mAdapter is null in feed mode. changeCursor(null) closes the last article cursor.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    private void loadArticles() {
        // The id is aliased as _id because CursorAdapter needs that column. changeCursor closes
        // the previous cursor on each reload.
        mAdapter.changeCursor(getDatabase().getReadableDatabase()
                .rawQuery("SELECT a.*, a.id AS _id FROM articles a ORDER BY a.timestamp DESC", null));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // id comes from the _id column, which is the article's id.
        navigateTo(GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.ARTICLE, id, null));
    }

    /**
     * Reloads the feed page, or has the articles downloaded again; the list follows when the
     * live sync has finished.
     */
    public void refresh() {
        // Feed mode reloads the page. List mode needs a connection to sync and toasts when
        // offline.
        if (mIsRssFeed) {
            mWebView.reload();
        } else if (isConnected()) {
            ServiceManager.doSyncLiveData(this, GenieEntity.ARTICLE.getEntityName());
        } else {
            UserNotificationManager.showToastNoNetwork(this);
        }
    }

    @Override
    protected void onLiveSyncCompleted() {
        // In feed mode a completed sync has no list to refresh.
        if (!mIsRssFeed) {
            loadArticles();
        }
    }

    @Override
    protected Bundle generateLoaderBundle(final String filter) {
        // No loader bundle is built; the list is filled by loadArticles instead.
        return null;
    }

    @Override
    protected Noun.NounKey getEntityNounKey() {
        return Noun.NounKey.NONE;
    }

    @Override
    protected boolean isFavouriteList() {
        return false;
    }

    /**
     * Typed filter text has no effect on this list.
     */
    @Override
    protected void onFilterTextChanged(final CharSequence filterText) {
    }
}
