/*
 * Shows one stored info page, chosen by the id in the arguments, in a WebView built in
 * onCreateView. Pages of type link or web with a URL load that URL, after token replacement,
 * through an in-app browser client scaled to fit the screen. Any other page shows its stored HTML
 * through the info page client. When no page is found, the WebView is returned blank.
 */
package com.allerio.android.fragments.infopages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.infopages.GenieMobileInAppBrowserWebViewClient;
import com.allerio.android.activities.infopages.GenieMobileInfopageWebViewClient;
import com.allerio.android.ui.help.InfopageHelper;
import com.ixnelio.android.utils.string.GenieMobileTokenReplacer;
import com.ixnelio.android.db.DbHelper;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * One info page in a WebView, as a tab: stored pages show their HTML, link and web pages load
 * their address in place.
 */
public class InfopageFragment extends Fragment {

    private static final String ARG_INFOPAGE_ID = "infopage_id";

    public static InfopageFragment newInstance(final long infopageId) {
        final Bundle args = new Bundle();
        args.putLong(ARG_INFOPAGE_ID, infopageId);
        final InfopageFragment fragment = new InfopageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public long getInfopageId() {
        return getArguments().getLong(ARG_INFOPAGE_ID);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final WebView webView = new WebView(getActivity());
        // JavaScript and DOM storage are enabled for both kinds of page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        final EasyCursor page = GenieActivityStaticMethods.getDataStore(getActivity()).getDB().getInfopages().getById(getInfopageId());
        // Whether or not a page is found, the cursor is closed below.
        if (DbHelper.has(page)) {
            final String type = page.optString("type");
            // Type matching ignores case. A link or web page whose URL is null falls back to the
            // HTML branch.
            if (("link".equalsIgnoreCase(type) || "web".equalsIgnoreCase(type)) && page.optString("url") != null) {
                final String url = new GenieMobileTokenReplacer(getActivity()).replaceTokens(page.optString("url"));
                webView.setWebViewClient(new GenieMobileInAppBrowserWebViewClient(getActivity()));
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // The user agent is adjusted before loadUrl, so the first request already uses it.
                InfopageHelper.changeUserAgentIfNeeded(getActivity(), url, webView);
                webView.loadUrl(url);
            } else {
                webView.setWebViewClient(new GenieMobileInfopageWebViewClient(getActivity()));
                InfopageHelper.loadHtmlIntoWebview(getActivity(), webView, page.optString("html"));
            }
        }
        DbHelper.close(page);

        return webView;
    }
}
