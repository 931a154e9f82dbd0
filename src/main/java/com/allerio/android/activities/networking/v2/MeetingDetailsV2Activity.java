/*
 * Shows one networking meeting and lets the visitor accept it or cancel it. The details come from
 * MeetingV2DetailsHelper, and a hidden details view after populating is taken as "not found",
 * which closes the screen. The meeting status decides which buttons are visible. Accepting and
 * cancelling both run MeetingsV2AcceptCancelMeetingTask. Cancelling takes two steps: the first tap
 * opens the reason box, and its confirm button sends the typed reason.
 */
package com.allerio.android.activities.networking.v2;

import android.os.Bundle;
import android.view.View;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.help.MeetingV2DetailsHelper;
import com.allerio.android.utils.asynctasks.MeetingsV2AcceptCancelMeetingTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * One networking meeting ("entity_id"): who with, when, where and its notes and status. A
 * meeting waiting for the visitor can be accepted, and a cancelable one cancelled with a reason.
 */
public class MeetingDetailsV2Activity extends GenieBaseActivity {

    private long mMeetingId;
    private MeetingV2DetailsHelper mHelper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_details);
        getActionbarCommon().setTitle(R.string.ui_action_meeting);

        // A missing extra gives -1, which the helper is expected to treat as no meeting.
        mMeetingId = getIntent().getLongExtra("entity_id", -1);
        mHelper = new MeetingV2DetailsHelper(this, mMeetingId);
        final View details = findViewById(R.id.meeting_details);
        mHelper.populateDetailsView(details);
        // The only sign of a missing meeting checked here is that the helper hid the details view.
        if (details.getVisibility() == View.GONE) {
            UserNotificationManager.showToast(this, R.string.sorry_nothing_found, UserNotificationManager.ToastType.FAILURE);
            finish();
            return;
        }
        // The reason box stays hidden until onCancelClick opens it.
        mHelper.toggleMeetingCancelationSection(false);

        // Status 0 awaits confirmation; 1, 3 and 4 are cancelled.
        final int status = mHelper.getMeetingStatus();
        final boolean isCancelled = status == 1 || status == 3 || status == 4;
        // For example, status 0 with the user not yet in the approved list shows Accept; status 0
        // with the user already approved hides it.
        findViewById(R.id.accept_button).setVisibility(status == 0 && !mHelper.isUserInTheApprovedList() ? View.VISIBLE : View.GONE);
        // Cancel needs the helper to allow it and the meeting not to be cancelled already; status
        // 3, for example, hides it even when it is cancelable.
        findViewById(R.id.cancel_button).setVisibility(mHelper.isMeetingCancelable() && !isCancelled ? View.VISIBLE : View.GONE);
    }

    public void onAcceptClick(final View v) {
        AsyncTaskUtils.execute(new MeetingsV2AcceptCancelMeetingTask(this,
                MeetingsV2AcceptCancelMeetingTask.ACTION_ACCEPT_MEETING, mMeetingId, null, "accept_meeting"));
    }

    /**
     * Shows the reason box; the cancellation is sent from its confirm button.
     */
    public void onCancelClick(final View v) {
        mHelper.toggleMeetingCancelationSection(true);
        // The cancel button is hidden so the section is opened only once; the request itself goes
        // from onConfirmCancelClick.
        v.setVisibility(View.GONE);
    }

    public void onConfirmCancelClick(final View v) {
        // The reason is sent exactly as typed, with no check for empty text.
        AsyncTaskUtils.execute(new MeetingsV2AcceptCancelMeetingTask(this,
                MeetingsV2AcceptCancelMeetingTask.ACTION_CANCEL_MEETING, mMeetingId,
                mHelper.getMeetingCancelationEditText().getText().toString(), "cancel_meeting"));
    }

    public void onVisitorClick(final View v) {
        // A visitor id of zero or less opens nothing.
        if (mHelper.getToVisitorId() > 0) {
            navigateTo(GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.VISITOR, mHelper.getToVisitorId(), null));
        }
    }
}
