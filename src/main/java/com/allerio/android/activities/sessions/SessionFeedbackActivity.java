/*
 * Reads the session title and id from the intent and shows the title. On send it builds a mailto
 * intent to the config's feedback address, with subject and body taken from string formats. It
 * hands the intent to startActivityCarefully, records the feedback in analytics and closes. The
 * rating and comment leave only through the email app.
 */
package com.allerio.android.activities.sessions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * The app's own feedback form for a session ("session_title", "entity_id"): a rating and a
 * comment, sent by email to the event's feedback address.
 */
public class SessionFeedbackActivity extends GenieBaseActivity {

    private String mTitle;
    private long mSessionId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_feedback);

        mTitle = getIntent().getStringExtra("session_title");
        // Set to -1 when the extra is missing, and that is then the id analytics receives.
        mSessionId = getIntent().getLongExtra("entity_id", -1);
        getActionbarCommon().setTitle(R.string.ui_action_feedback);
        ((TextView) findViewById(R.id.title)).setText(mTitle);
    }

    public void onSendClick(final View v) {
        final float rating = ((RatingBar) findViewById(R.id.rating)).getRating();
        final String comment = ((EditText) findViewById(R.id.comment)).getText().toString();

        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getConfig().getFeedbackEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.targets_feedback_subject_format, mTitle));
        // The rating is cast to an int for the body, so 3.5 stars is written as 3.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.targets_feedback_body_format, (int) rating, comment));
        startActivityCarefully(intent);

        // Recorded as soon as the mail intent is started; this screen never learns whether the
        // mail was actually sent.
        Analytics.notifyFeedbackSent(this, GenieEntity.SESSION.getEntityName(), mSessionId);
        finish();
    }
}
