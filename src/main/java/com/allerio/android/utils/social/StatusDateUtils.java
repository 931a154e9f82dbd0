package com.allerio.android.utils.social;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Formats the age of a status, post or comment: relative to now ("5 minutes ago") for the last
 * week, the date in the device's format after that.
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

    public String getTimeDiffString(final long timeMillis) {
        final long now = System.currentTimeMillis();
        final String result;
        if (now - timeMillis < DateUtils.WEEK_IN_MILLIS) {
            result = DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        } else {
            result = DateFormat.getMediumDateFormat(mContext).format(new Date(timeMillis));
        }
        return result;
    }
}
