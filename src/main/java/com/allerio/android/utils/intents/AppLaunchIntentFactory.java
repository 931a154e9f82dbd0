package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;

import com.ixnelio.android.db.config.widgets.AppLaunchConfig;
import com.ixnelio.android.utils.string.StringUtils;

/**
 * Builds the intent of an app-launch widget: the configured Android app when installed, its store
 * page when not, or else the configured url.
 */
public class AppLaunchIntentFactory {

    /**
     * @return the result; its intent is null when the config names neither an app nor a url.
     */
    public NavigationIntent getIntent(final Context context, final AppLaunchConfig appLaunch) {
        Intent intent = null;

        final String packageName = appLaunch.getAndroidPackage();
        if (StringUtils.has(packageName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new IntentFactory(context).getMarketIntent(packageName).getIntent();
            }
        } else if (StringUtils.has(appLaunch.getUrl())) {
            intent = new IntentFactory(context).getRawViewIntent(appLaunch.getUrl());
        }

        return new NavigationIntent(intent);
    }
}
