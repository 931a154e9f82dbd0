/*
 * Arranges a networking meeting with another visitor. A background task fetches the visitor's
 * remaining meeting credits and then the time slots both visitors are free in. The slots are
 * listed for single choice, in the same order they are kept in mSlots, so a checked list position
 * indexes that list directly. Arranging sends the chosen slot together with the name, notes and
 * place typed in the form. On success the meetings are downloaded again and the screen closes. On
 * failure the credits are fetched again, and showCredits decides whether the toast shows the
 * server's error or the not-enough-credits label.
 */
package com.allerio.android.activities.networking.v2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.help.MeetingV2DetailsHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.net.container.gson.entities.EventDayGsonModel;
import com.ixnelio.android.net.container.gson.objects.TimeSlotGsonModel;
import com.ixnelio.android.net.container.gson.rpc.MeetingAvailabilityRpcModel;
import com.ixnelio.android.net.container.gson.rpc.MeetingCreditsRpcModel;
import com.ixnelio.android.net.providers.NetworkNetworkingV2;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Arranges a meeting with another visitor ("message_to_id", of "meeting_type"): the time slots
 * both are free in, fetched from the networking server, and a name, notes and place for the
 * meeting. The visitor's remaining meeting credits are shown above the times.
 */
public class MeetingAvailability2Activity extends GenieBaseActivity {

    /**
     * Id of the other visitor; it is sent with both the availability request and the arrange
     * request.
     */
    private long mToId;
    private int mMeetingType;
    /**
     * Filled once by FindSlotsTask. Each list label is built from these slots in order, so
     * position i in the list is mSlots.get(i).
     */
    private final List<TimeSlotGsonModel> mSlots = new ArrayList<TimeSlotGsonModel>();
    private ListView mList;
    /**
     * Last credits response. It is written on background threads (FindSlotsTask, and ArrangeTask
     * on failure) and read by showCredits in onPostExecute, after the write has finished.
     */
    private NetworkResultGsonContent mCredits;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_availability);
        getActionbarCommon().setTitle(R.string.ui_action_meeting);

        // A missing extra gives -1 for the id and 0 for the type, and these values are sent to the
        // server as they are.
        mToId = getIntent().getLongExtra("message_to_id", -1);
        mMeetingType = getIntent().getIntExtra("meeting_type", 0);
        mList = (ListView) findViewById(android.R.id.list);
        // Single choice is what lets onArrangeClick read the one picked slot through
        // getCheckedItemPosition.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setEmptyView(findViewById(android.R.id.empty));

        // Offline there is nothing to list, so the screen toasts and closes instead of starting
        // the request.
        if (isConnected()) {
            new FindSlotsTask().execute();
        } else {
            UserNotificationManager.showToastNetworkRequired(this);
            finish();
        }
    }

    public void onArrangeClick(final View v) {
        final int position = mList.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked yet, including when the slot list came back
        // empty.
        if (position == ListView.INVALID_POSITION) {
            UserNotificationManager.showToast(this, R.string.targets_meeting_pick_time, UserNotificationManager.ToastType.FAILURE);
        } else {
            // Disabled so a second tap cannot send a duplicate request; ArrangeTask.onPostExecute
            // enables it again in both outcomes.
            v.setEnabled(false);
            new ArrangeTask(v, mSlots.get(position)).execute();
        }
    }

    /**
     * Shows the meeting credits the server gave, or the event's label when none are left.
     *
     * @return false when the server gave the credits and none are left
     */
    private boolean showCredits() {
        // With no usable credits answer the text is left as it was, and true lets callers fall
        // back to the server's own error message.
        if (mCredits == null || !mCredits.isSuccesful() || mCredits.getPayload() == null) {
            return true;
        }
        // For example, left = 3 shows the credits string formatted with 3 and returns true; left =
        // 0 shows the label and returns false.
        final int left = ((MeetingCreditsRpcModel) mCredits.getPayload()).getData();
        ((TextView) findViewById(R.id.credits)).setText(left > 0 ? getString(R.string.targets_meeting_credits, left)
                : getConfig().getLabel(Label.NOT_ENOUGH_MEETING_CREDITS));
        return left > 0;
    }

    /**
     * @return the name of the event day the slot is on, found by its date
     */
    private String getEventDay(final TimeSlotGsonModel slot) {
        // The first ten characters of the slot's start time are matched as a prefix of each event
        // day's start. The start time must be at least ten characters long, or substring throws.
        final String date = slot.getStartTime().substring(0, 10);
        // The first day whose start begins with that prefix wins, and days without a start are
        // skipped. This reads the database and is called from ArrangeTask's background thread.
        for (EventDayGsonModel day : getDatabase().getEventDaysDb().getEventDays()) {
            if (day.getRunningTime().getFrom() != null && day.getRunningTime().getFrom().startsWith(date)) {
                return day.getName();
            }
        }
        // When no day matches, the prefix itself is sent as the day name.
        return date;
    }

    /**
     * Loads the credits and the slots off the UI thread, then fills the list.
     */
    private class FindSlotsTask extends AsyncTask<Void, Void, NetworkResultGsonContent> {

        @Override
        protected NetworkResultGsonContent doInBackground(final Void... params) {
            // Credits are fetched first on the same thread, so mCredits is set before
            // onPostExecute calls showCredits.
            mCredits = new NetworkNetworkingV2(MeetingAvailability2Activity.this).getRemainingMeetingCredits();
            return new NetworkNetworkingV2(MeetingAvailability2Activity.this).findMeetingAvailability(
                    VisitorLoginManager.getVisitorCredentials(MeetingAvailability2Activity.this).getUserId(), mToId, mMeetingType);
        }

        @Override
        protected void onPostExecute(final NetworkResultGsonContent result) {
            // The return value is ignored here; the call only updates the credits text.
            showCredits();
            ((TextView) findViewById(android.R.id.empty)).setText(R.string.targets_meeting_no_times);
            // Slots are added only for a successful answer with non-null data. Any other answer
            // toasts the error and leaves the list empty.
            if (result.isSuccesful() && result.getPayload() != null
                    && ((MeetingAvailabilityRpcModel) result.getPayload()).getData() != null) {
                mSlots.addAll(((MeetingAvailabilityRpcModel) result.getPayload()).getData());
            } else {
                UserNotificationManager.showToast(MeetingAvailability2Activity.this,
                        UserNotificationManager.getNetworkResultError(MeetingAvailability2Activity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
            }
            final List<String> times = new ArrayList<String>();
            for (TimeSlotGsonModel slot : mSlots) {
                // Each label is the formatted date, two spaces, then the slot's formatted time.
                times.add(MeetingV2DetailsHelper.formatDate(slot.getStartTime(), false) + "  "
                        + MeetingV2DetailsHelper.formatTime(slot));
            }
            mList.setAdapter(new ArrayAdapter<String>(MeetingAvailability2Activity.this,
                    android.R.layout.simple_list_item_single_choice, times));
        }
    }

    /**
     * Form fields are read in the constructor, which runs on the UI thread, so doInBackground only
     * uses the captured strings.
     */
    private class ArrangeTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        private final View mButton;
        private final TimeSlotGsonModel mSlot;
        private final String mName;
        private final String mDescription;
        private final String mLocation;

        ArrangeTask(final View button, final TimeSlotGsonModel slot) {
            mButton = button;
            mSlot = slot;
            // The typed meeting name is used, or the meeting action string when the field is left
            // empty.
            mName = StringUtils.pickFirstNonEmpty(((EditText) findViewById(R.id.meeting_name)).getText().toString(),
                    getString(R.string.ui_action_meeting));
            mDescription = ((EditText) findViewById(R.id.meeting_description)).getText().toString();
            mLocation = ((EditText) findViewById(R.id.meeting_location)).getText().toString();
        }

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            final NetworkResultJsonContent result = new NetworkNetworkingV2(MeetingAvailability2Activity.this).meetingArrange(
                    mMeetingType, mToId, mName, mDescription, null, mLocation, mSlot.getStartTime(), getEventDay(mSlot));
            // On success the meetings are downloaded into the local database, so the new meeting
            // is there once the screen closes.
            if (result.isSuccesful()) {
                new NetworkPersister(MeetingAvailability2Activity.this).downloadEntities(GenieEntity.MEETING, null, null, null,
                        getDatabase().getWritableDatabase());
            } else {
                // a refusal may be for want of credits
                mCredits = new NetworkNetworkingV2(MeetingAvailability2Activity.this).getRemainingMeetingCredits();
            }
            return result;
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            // Enabled again in both outcomes, so after a failure the visitor can pick another slot
            // and retry.
            mButton.setEnabled(true);
            if (result.isSuccesful()) {
                UserNotificationManager.showToast(MeetingAvailability2Activity.this, R.string.targets_meeting_requested,
                        UserNotificationManager.ToastType.SUCCESS);
                finish();
            } else {
                // If showCredits returns true (credits unknown or some left), the server's error
                // is shown; if it returns false (none left), the not-enough-credits label is
                // shown. For example, a refusal with 0 credits left shows the label.
                UserNotificationManager.showToast(MeetingAvailability2Activity.this, showCredits()
                        ? UserNotificationManager.getNetworkResultError(MeetingAvailability2Activity.this, result)
                        : getConfig().getLabel(Label.NOT_ENOUGH_MEETING_CREDITS),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
