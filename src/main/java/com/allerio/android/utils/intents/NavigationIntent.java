package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The result of working out where the app should go: either an Intent to start, or a message to
 * show instead (for example when access is refused). Both may be absent, in which case there is
 * nowhere to go. See {@link Navigation#navigateTo(Context, NavigationIntent)}.
 */
public class NavigationIntent {

    /**
     * How the message of a NavigationIntent without an Intent is shown.
     */
    public enum NotificationStyle {
        TOAST_INFO,
        TOAST_FAILURE
    }

    private final Intent mIntent;
    private final String mMessage;
    private final NotificationStyle mNotificationStyle;

    /**
     * @param intent the intent to start; may be null.
     */
    public NavigationIntent(final Intent intent) {
        mIntent = intent;
        mMessage = null;
        mNotificationStyle = null;
    }

    /**
     * Wraps an explicit intent for the given activity class.
     */
    public NavigationIntent(final Context context, final Class<?> cls) {
        this(new Intent(context, cls));
    }

    /**
     * A result with no intent, only a message for the user.
     */
    public NavigationIntent(final String message, final NotificationStyle style) {
        mIntent = null;
        mMessage = message;
        mNotificationStyle = style;
    }

    /**
     * @return the extras of the intent, or null when there is no intent or it has no extras.
     */
    public Bundle getExtras() {
        return mIntent == null ? null : mIntent.getExtras();
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getMessage() {
        return mMessage;
    }

    public NotificationStyle getNotificationStyle() {
        return mNotificationStyle;
    }

    /**
     * Adds the extras to the intent; does nothing when there is no intent.
     */
    public void putExtras(final Bundle extras) {
        if (mIntent != null) {
            mIntent.putExtras(extras);
        }
    }
}
