package com.allerio.android.utils.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.allerio.android.R;
import com.ixnelio.common.net.container.NetworkResult;

/**
 * The toasts, dialogs and status bar notifications the app shows the user.
 */
public class UserNotificationManager {

    /**
     * The outcome a toast reports; failures stay on screen longer.
     */
    public enum ToastType {
        SUCCESS,
        FAILURE
    }

    /**
     * A dialog with the title and message and a Cancel button; the caller adds the positive
     * button.
     */
    public static AlertDialog.Builder createDialogueBuilderOkCancel(final Context context, final String title,
                                                                    final String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.alert_dialog_cancel, null);
    }

    /**
     * A dialog with the message and an OK button that closes it.
     */
    public static AlertDialog createDialogueOk(final Context context, final String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .create();
    }

    /**
     * Tells a visitor who has not opted in to networking that this needs networking turned on in
     * their profile.
     *
     * @param finishOnClose true to close the activity along with the dialog, for screens that
     *            cannot work without networking.
     */
    public static AlertDialog createEnableNetworkingDialog(final Activity activity, final boolean finishOnClose) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.ui_title_networking_disabled)
                .setMessage(R.string.ui_msg_networking_disabled)
                .setCancelable(!finishOnClose)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (finishOnClose) {
                            activity.finish();
                        }
                    }
                })
                .create();
    }

    /**
     * An ongoing notification with a progress bar (id R.id.progress in its content view), which
     * opens the given activity when tapped.
     *
     * @param ticker the text shown as the notification arrives.
     */
    public static Notification createNotificationProgressBar(final Context context, final Intent intent,
                                                             final String ticker, final String title,
                                                             final String message, final int progressMax) {
        final RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.ui_notification_progress);
        content.setTextViewText(R.id.notification_title, title);
        content.setTextViewText(R.id.notification_message, message);
        content.setProgressBar(R.id.progress, progressMax, 0, false);

        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(message)
                .setContent(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * The message for a failed request: offline or unreachable server, refused access, or the
     * server's error code.
     */
    public static String getNetworkResultError(final Context context, final NetworkResult result) {
        final int code = result.getResponseCode();
        final String message;
        if (code <= 0) {
            message = context.getString(R.string.webview_error_title_we_were_unable_to_access_the_server);
        } else if (code == 401 || code == 403) {
            message = context.getString(R.string.ui_msg_access_refused);
        } else {
            message = context.getString(R.string.ui_msg_server_error, code);
        }
        return message;
    }

    public static void showToast(final Context context, final int stringId) {
        showToast(context, context.getString(stringId));
    }

    public static void showToast(final Context context, final int stringId, final ToastType type) {
        showToast(context, context.getString(stringId), type);
    }

    public static void showToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, final String message, final ToastType type) {
        Toast.makeText(context, message, type == ToastType.FAILURE ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Says that the action needs a network connection.
     */
    public static void showToastNetworkRequired(final Context context) {
        showToast(context, R.string.ui_msg_network_required, ToastType.FAILURE);
    }

    /**
     * Says that the device is offline.
     */
    public static void showToastNoNetwork(final Context context) {
        showToast(context, R.string.webview_error_title_you_are_currently_offline, ToastType.FAILURE);
    }
}
