/*
 * Takes an email address, checks that it is not blank and that the device is connected, then posts
 * it as a JSON object to the REST server's forgotten-password endpoint on a background task. The
 * send button is disabled while the request runs and enabled again in onPostExecute whatever the
 * outcome. Success shows a toast and closes the screen. Failure shows the network error and leaves
 * the form open for another try.
 */
package com.allerio.android.activities.others;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieSimpleActionbarActivity;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.net.JsonPayloadHelper;
import com.ixnelio.android.net.providers.NetworkSender;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the CMS to send the visitor a password reset for the email address typed in. Like the
 * login screen it opens from, it needs no login itself.
 */
public class ForgottenPasswordActivity extends GenieSimpleActionbarActivity {

    private EditText mEmail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_password);
        getActionbarCommon().setTitle(getConfig().getLabel(Label.FORGOTTEN_PASSWORD));
        mEmail = (EditText) findViewById(R.id.email);
    }

    /**
     * Checks run in order: a blank address puts an error on the field before connectivity is even
     * looked at, so blank input never starts a request.
     */
    public void onSendClick(final View v) {
        final String email = mEmail.getText().toString().trim();
        if (!StringUtils.has(email)) {
            mEmail.setError(getString(R.string.targets_forgotten_password_hint));
        } else if (!isConnected()) {
            UserNotificationManager.showToastNoNetwork(this);
        } else {
            // Disabling the clicked button stops a second request while one is in flight; SendTask
            // keeps this view so it can enable it again.
            v.setEnabled(false);
            new SendTask(v).execute(email);
        }
    }

    private class SendTask extends AsyncTask<String, Void, NetworkResultJsonContent> {

        private final View mButton;

        SendTask(final View button) {
            mButton = button;
        }

        @Override
        protected NetworkResultJsonContent doInBackground(final String... email) {
            final JSONObject payload = new JSONObject();
            try {
                JsonPayloadHelper.add(payload, "email", email[0]);
            } catch (final JSONException e) {
                // a string value is always accepted
            }
            // Runs on the background thread. The URL is the configured REST server root plus the
            // fixed RPC path, and the payload holds only the trimmed email.
            return new NetworkSender(ForgottenPasswordActivity.this)
                    .postUpdateForJson(getRestServer() + "/secure/rest/visitors/rpc/forgottenpassword", payload);
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            // Enabled again before the result is handled, so a failed request can be retried; on
            // success the screen finishes anyway.
            mButton.setEnabled(true);
            if (result.isSuccesful()) {
                UserNotificationManager.showToast(ForgottenPasswordActivity.this,
                        R.string.targets_forgotten_password_sent, UserNotificationManager.ToastType.SUCCESS);
                finish();
            } else {
                UserNotificationManager.showToast(ForgottenPasswordActivity.this,
                        UserNotificationManager.getNetworkResultError(ForgottenPasswordActivity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
