/*
 * Shows one stored message and marks it read in the local database. The row is read once; its
 * fields fill the views, and the sender id is kept for replying. Reply is hidden when the sender
 * is not another visitor known to the logged-in user. Replying opens the compose screen addressed
 * to that sender.
 */
package com.allerio.android.activities.networking.v2;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * One message ("entity_id"): subject, sender, time and text. Opening it marks it read; a message
 * from another visitor can be answered.
 */
public class MessageDetailsV2Activity extends GenieBaseActivity {

    /**
     * Sender id from the row; onReplyClick uses it as the recipient.
     */
    private long mFromId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        getActionbarCommon().setTitle(R.string.ui_action_message);

        // A missing extra gives -1. If no row matches, the screen toasts and closes.
        final long id = getIntent().getLongExtra("entity_id", -1);
        final EasyCursor message = getDatabase().getEntityRow(GenieEntity.MESSAGE.getEntityName(), id);
        if (!message.moveToFirst()) {
            UserNotificationManager.showToast(this, R.string.sorry_nothing_found, UserNotificationManager.ToastType.FAILURE);
            // Closed here because the early return skips the later close.
            close(message);
            finish();
            return;
        }

        ((TextView) findViewById(R.id.message_subject)).setText(message.optString("subject"));
        ((TextView) findViewById(R.id.message_author)).setText(message.optString("author"));
        ((TextView) findViewById(R.id.message_timestamp)).setText(
                TimeFormatter.formatMediumDateShortTime(TimeFormatter.INPUT.SQLITE, message.optString("timestamp"), true));
        ((TextView) findViewById(R.id.message_body)).setText(message.optString("body"));
        // Zero or less means the message has no visitor sender.
        mFromId = message.optLong("fromVisitor");
        close(message);

        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
        // Reply is hidden when there is no sender, no logged-in visitor, or the message is from
        // the visitor themselves.
        if (mFromId <= 0 || creds == null || creds.getUserId() == mFromId) {
            findViewById(R.id.reply_button).setVisibility(View.GONE);
        }

        // The local row is marked read on every open, even if it is already read. The id is bound
        // as a parameter of the "id=?" clause.
        final ContentValues read = new ContentValues();
        read.put("isRead", true);
        getDatabase().getWritableDatabase().update(GenieEntity.MESSAGE.getEntityName(), read, "id=?",
                new String[]{String.valueOf(id)});
    }

    public void onReplyClick(final View v) {
        // Addressed to the sender read in onCreate; the button is hidden in every case where
        // replying would make no sense.
        navigateTo(GenieIntentFactory.getMessageComposeIntent(this, mFromId, null));
    }
}
