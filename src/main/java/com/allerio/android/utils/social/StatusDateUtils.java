package com.allerio.android.utils.social;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats the age of a status, post or comment relative to now, e.g. "5 minutes ago".
 */
public class StatusDateUtils {

    private static StatusDateUtils sInstance;

    private final Context mContext;

    private StatusDateUtils(final Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StatusDateUtils getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new StatusDateUtils(context);
        }
        return sInstance;
    }

    /**
     * Anything under a minute old reads "0 minutes ago"; after a week the date is shown instead.
     */
    public String getTimeDiffString(final long timeMillis) {
        return DateUtils.getRelativeDateTimeString(mContext, timeMillis,
                DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
    }
}
