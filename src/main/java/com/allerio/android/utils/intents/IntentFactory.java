package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.infopages.InfoPageActivity;
import com.ixnelio.android.utils.string.StringUtils;

/**
 * Builds the intents that leave the current screen for a web page, a store page or a contact
 * action (dial, mail, map, web).
 */
public class IntentFactory {

    private final Context mContext;

    public IntentFactory(final Context context) {
        mContext = context;
    }

    /**
     * The action for a clicked contact detail: the view is one of the value fields of
     * R.layout.contact_details_block, and its text is the value. An unknown or empty field gives
     * a result with no intent.
     */
    public NavigationIntent getContactDetailsIntent(final View view) {
        Intent intent = null;

        if (view instanceof TextView && StringUtils.has(((TextView) view).getText().toString())) {
            final TextView field = (TextView) view;
            final String value = field.getText().toString().trim();
            final int id = field.getId();

            if (id == R.id.phone || id == R.id.phone2 || id == R.id.fax) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(value)));
            } else if (id == R.id.email) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
            } else if (id == R.id.address) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)));
            } else if (id == R.id.twitter && value.startsWith("@")) {
                intent = getRawViewIntent("https://twitter.com/" + value.substring(1));
            } else if (id == R.id.web || id == R.id.blog || id == R.id.youtube || id == R.id.linkedin
                    || id == R.id.facebook || id == R.id.twitter) {
                intent = getRawViewIntent(value.contains("://") ? value : "http://" + value);
            }
        }

        return new NavigationIntent(intent);
    }

    /**
     * Opens the url in the app's own browser screen.
     */
    public NavigationIntent getInAppBrowserIntent(final String url) {
        final NavigationIntent navigationIntent = new NavigationIntent(mContext, InfoPageActivity.class);
        final Bundle b = new Bundle();
        b.putString("remote_html", url);
        b.putString("infopage_type", "web");
        navigationIntent.putExtras(b);
        return navigationIntent;
    }

    /**
     * Opens the store page of the given package.
     */
    public NavigationIntent getMarketIntent(final String packageName) {
        return new NavigationIntent(getRawViewIntent("market://details?id=" + packageName));
    }

    /**
     * Hands the url to whatever app views it.
     */
    public Intent getRawViewIntent(final String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * {@link #getRawViewIntent(String)} as a navigation result.
     */
    public NavigationIntent getViewIntent(final String url) {
        return new NavigationIntent(getRawViewIntent(url));
    }
}
