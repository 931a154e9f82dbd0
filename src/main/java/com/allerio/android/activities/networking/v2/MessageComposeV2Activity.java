/*
 * Writes and sends a message to another visitor. The recipient's name is read from the local
 * database. When online, a background task fetches the remaining message credits to display.
 * Sending posts the subject and body. On success it starts a message sync and closes. On failure
 * the credits are fetched again, and showCredits picks between the server's error and the
 * not-enough-credits label for the toast. mCredits is shared between the background tasks and the
 * UI-thread display.
 */
package com.allerio.android.activities.networking.v2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.net.container.gson.rpc.MessageCreditsRpcModel;
import com.ixnelio.android.net.providers.NetworkNetworkingV2;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Writes a message to another visitor ("message_to_id") and sends it through the networking
 * server, showing the visitor's remaining message credits.
 */
public class MessageComposeV2Activity extends GenieBaseActivity {

    /**
     * A missing extra gives -1, which is used both for the name lookup and as the recipient of the
     * post.
     */
    private long mToId;
    private EditText mSubject;
    private EditText mBody;
    /**
     * Written in doInBackground by CreditsTask, and by SendTask on failure; read by showCredits on
     * the UI thread.
     */
    private NetworkResultGsonContent mCredits;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);
        getActionbarCommon().setTitle(R.string.ui_action_message);

        mToId = getIntent().getLongExtra("message_to_id", -1);
        mSubject = (EditText) findViewById(R.id.message_subject);
        mBody = (EditText) findViewById(R.id.message_body);

        // The name is looked up locally. If no row is found, the name view keeps its layout text.
        final EasyCursor visitor = getDatabase().getEntityRow(GenieEntity.VISITOR.getEntityName(), mToId);
        if (visitor.moveToFirst()) {
            ((TextView) findViewById(R.id.name)).setText(visitor.optString("fullTitleNames"));
        }
        // The cursor is closed whether or not a row was found.
        close(visitor);

        // Offline, no credits are fetched and the credits view is left unchanged; sending checks
        // the connection again on its own.
        if (isConnected()) {
            new CreditsTask().execute();
        }
    }

    /**
     * Shows the message credits the server gave, or the event's label when none are left.
     *
     * @return false when the server gave the credits and none are left
     */
    private boolean showCredits() {
        // With no usable credits answer the text is left as it was, and true lets SendTask fall
        // back to the server's error message.
        if (mCredits == null || !mCredits.isSuccesful() || mCredits.getPayload() == null) {
            return true;
        }
        // For example, left = 5 shows the credits string with 5 and returns true; left = 0 shows
        // the label and returns false.
        final int left = ((MessageCreditsRpcModel) mCredits.getPayload()).getData();
        ((TextView) findViewById(R.id.credits)).setText(left > 0 ? getString(R.string.targets_message_credits, left)
                : getConfig().getLabel(Label.NOT_ENOUGH_MESSAGE_CREDITS));
        return left > 0;
    }

    public void onSendClick(final View v) {
        if (!isConnected()) {
            UserNotificationManager.showToastNetworkRequired(this);
        } else {
            // Disabled so repeated taps cannot post the message twice; it is enabled again in
            // onPostExecute.
            v.setEnabled(false);
            new SendTask(v).execute();
        }
    }

    private class CreditsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            // Only the credits are fetched here; onPostExecute displays them.
            mCredits = new NetworkNetworkingV2(MessageComposeV2Activity.this).getRemainingMessageCredits();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            showCredits();
        }
    }

    private class SendTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        private final View mButton;

        SendTask(final View button) {
            mButton = button;
        }

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            // Subject and body are sent as typed, and empty text is not rejected here.
            final NetworkResultJsonContent result = new NetworkNetworkingV2(MessageComposeV2Activity.this).postMessage(mToId,
                    mSubject.getText().toString(), mBody.getText().toString());
            if (!result.isSuccesful()) {
                // a refusal may be for want of credits
                mCredits = new NetworkNetworkingV2(MessageComposeV2Activity.this).getRemainingMessageCredits();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            // Enabled again in both outcomes, so a failed send can be retried.
            mButton.setEnabled(true);
            if (result.isSuccesful()) {
                UserNotificationManager.showToast(MessageComposeV2Activity.this, R.string.targets_message_sent,
                        UserNotificationManager.ToastType.SUCCESS);
                // A message sync is started before closing, so the sent message can reach the
                // local data.
                ServiceManager.doSyncMessages(MessageComposeV2Activity.this);
                finish();
            } else {
                // If showCredits returns true (credits unknown or some left), the server's error
                // is shown; if it returns false (none left), the not-enough-credits label is
                // shown.
                UserNotificationManager.showToast(MessageComposeV2Activity.this, showCredits()
                        ? UserNotificationManager.getNetworkResultError(MessageComposeV2Activity.this, result)
                        : getConfig().getLabel(Label.NOT_ENOUGH_MESSAGE_CREDITS),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
