package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;

import com.ixnelio.android.db.config.widgets.AppLaunchConfig;
import com.ixnelio.android.utils.string.StringUtils;

/**
 * Builds the intent of an app-launch widget: the configured Android app when it is installed,
 * otherwise the configured url, otherwise the app's store page.
 */
public class AppLaunchIntentFactory {

    /**
     * @return the result; its intent is null when the config names neither an app nor a url.
     */
    public NavigationIntent getIntent(final Context context, final AppLaunchConfig appLaunch) {
        final String packageName = appLaunch.getPackageName();

        Intent intent = null;
        if (StringUtils.has(packageName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null && StringUtils.has(appLaunch.getUrl())) {
            intent = new IntentFactory(context).getRawViewIntent(appLaunch.getUrl());
        }
        if (intent == null && StringUtils.has(packageName)) {
            intent = new IntentFactory(context).getMarketIntent(packageName).getIntent();
        }

        return new NavigationIntent(intent);
    }
}
