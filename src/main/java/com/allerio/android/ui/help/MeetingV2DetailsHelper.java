/*
 * Fills a meeting details layout from the local database for one meeting id, and records the
 * meeting's status, type, exhibitor, whether it can be cancelled, the other participant's id and
 * whether the logged-in user is an approved visitor. The constructor fixes the activity, the
 * meeting id and the current user's id. populateDetailsView is the only place the views and
 * meeting fields are assigned, so it must run before the getters or
 * toggleMeetingCancelationSection give meaningful results. It hands the status to
 * setupMeetingStatus, which picks the status icon and label. The static formatters turn sqlite or
 * JSON timestamps into a date string or a "from - to" time range and need no instance.
 */
package com.allerio.android.ui.help;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.gson.objects.TimeSlotGsonModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.EasyCursor;

public class MeetingV2DetailsHelper {

    private final Activity mActivity;
    private final long mMeetingId;
    /**
     * Current user's id, read once at construction and compared against both the visitor list and
     * the approved-visitor list of the meeting.
     */
    private final long mMyId;
    private View mVisitorDetailsView;
    private int mStatus;
    private int mMeetingType;
    private long mExhibitorId;
    /**
     * Only populateDetailsView sets this to true and nothing resets it, so once set it stays true
     * for this helper.
     */
    private boolean mIsUserInTheApprovedList = false;
    private boolean mIsMeetingCancelable = false;
    private View mMeetingCancellationBlock;
    private EditText mMeetingCancellationEditText;
    /**
     * Id of the first participant whose id differs from mMyId; it stays 0 when no such participant
     * is found.
     */
    private long mToId;

    public MeetingV2DetailsHelper(Activity activity, long meetingId) {
        this.mActivity = activity;
        this.mMeetingId = meetingId;
        this.mMyId = VisitorLoginManager.getVisitorCredentials(mActivity).getUserId();
    }

    /**
     * Null until populateDetailsView has run on a view containing the cancellation reason field.
     */
    public EditText getMeetingCancelationEditText() {
        return mMeetingCancellationEditText;
    }

    public int getMeetingStatus() {
        return mStatus;
    }

    public int getMeetingType() {
        return mMeetingType;
    }

    public long getToExhibitorId() {
        return mExhibitorId;
    }

    public long getToVisitorId() {
        return mToId;
    }

    public View getVisitorDetailsView() {
        return mVisitorDetailsView;
    }

    public boolean isMeetingCancelable() {
        return mIsMeetingCancelable;
    }

    public boolean isUserInTheApprovedList() {
        return mIsUserInTheApprovedList;
    }

    /**
     * Looks up the views, queries the meeting row by id, fills the header and meeting fields, then
     * reads every cursor row to collect participants. A null view only logs a warning, and a
     * meeting that cannot be read hides the whole view.
     */
    public void populateDetailsView(View view) {

        if(view == null) {
            Log.warn("^ MEETINGV2HELPER: The view is invalid!");
        } else {

            Log.info("^ MEETINGV2HELPER: Got meeting =" + mMeetingId);

            //Header elements
            TextView meetingTitle = (TextView) view.findViewById(R.id.meetingTitle);
            TextView meetingDetails = (TextView) view.findViewById(R.id.meetingDetails);
            TextView meetingLocation = (TextView) view.findViewById(R.id.meetingLocation);
            TextView meetingTime = (TextView) view.findViewById(R.id.time);
            TextView meetingDate = (TextView) view.findViewById(R.id.date);

            //Meeting cancelation elements
            mMeetingCancellationBlock = view.findViewById(R.id.section_cancel_meeting);
            // toggleMeetingCancelationSection works on the block found here, so it can only be
            // used after this lookup.
            mMeetingCancellationEditText = (EditText) view.findViewById(R.id.meeting_cancelation_reason);

            //Visitor elements (user attending to this meeting)
            mVisitorDetailsView = view.findViewById(R.id.visitorProfileBlock);
            // The name and star views are searched inside the visitor profile block, not in the
            // whole view, so that block must exist in the layout.
            TextView personName = (TextView) mVisitorDetailsView.findViewById(R.id.name);
            View favouriteStar = mVisitorDetailsView.findViewById(R.id.favourite_star);

            //Hide favorites star for this user
            favouriteStar.setVisibility(View.GONE);

            GenieConnectDatabase db = DataStoreSingleton.getInstance(mActivity).getDB();
            EasyCursor c = db.getUdm().meetingsGet(mMeetingId);

            // The else branch treats a failed check as a missing meeting, so both branches must
            // close the cursor themselves.
            if(DbHelper.has(c)) {

				UIUtils.setHeaderText(view.findViewById(R.id.header_meeting_with), R.string.header_meeting_with, mActivity);
				UIUtils.setHeaderText(view.findViewById(R.id.header_meeting_date_and_time), R.string.header_meeting_date_and_time, mActivity);
				UIUtils.setHeaderText(view.findViewById(R.id.header_meeting_location), R.string.header_meeting_location, mActivity);
				UIUtils.setHeaderText(view.findViewById(R.id.header_meeting_notes), R.string.header_meeting_notes, mActivity);
				UIUtils.setHeaderText(view.findViewById(R.id.header_meeting_cancelation), R.string.header_meeting_cancelation, mActivity);

            	/*
            	 * Meeting elements
            	 */
                String nameTmp = c.optString("name");
                // Only the value 1 makes the meeting cancelable; any other value, such as 0 or 2,
                // leaves it not cancelable.
                int isDeletable = c.getInt("isDeletable");
                meetingTitle.setText(nameTmp);
                meetingDetails.setText(c.getString("fullDescription"));
                meetingLocation.setText(c.getString("location"));

                mStatus = c.getInt("status");
                mMeetingType = c.getInt("meetingType");
                mExhibitorId = c.getLong("exhibitor");
                mIsMeetingCancelable = isDeletable == 1;

                // The timestamps come from the local database, so both formatters are called with
                // the sqlite flag set to true.
                meetingDate.setText(formatDate(c.optString("runningTime_from"), true));
                meetingTime.setText(formatTime(
                        c.optString("runningTime_from"),
                        c.optString("runningTime_to"),
                        true));

                Log.debug("^ MEETING: Displaying meeting: Name: "+ nameTmp +", Id: "+ mMeetingId + ", Status: "+mStatus+", Type: "+mMeetingType+", ExhibitorId: "+mExhibitorId);

                // Must follow the assignment of mStatus, because setupMeetingStatus reads that
                // field rather than the cursor.
                setupMeetingStatus(view);

                // Get meeting participants
                boolean moreElements = true;
                String visitorNames = "";

                List<Long> approvedVisitorIdsAux = new ArrayList<Long>();
                List<String> visitorNamesAux = new ArrayList<String>();
                List<Long> visitorIdsAux = new ArrayList<Long>();

                // Reading starts at the row the meeting fields were taken from, then moves one row
                // per pass. Each row adds one entry to each of the three lists, so the lists stay
                // index-aligned: with three rows, index 1 of every list comes from the second row.
                while(moreElements) {

                    long approvedVisitor = c.getLong("approvedVisitors");
                    String visitorName = c.getString("visitorNames");
                    long visitor = c.getLong("visitors");

                    approvedVisitorIdsAux.add(approvedVisitor);
                    visitorNamesAux.add(visitorName);
                    visitorIdsAux.add(visitor);

                    moreElements = c.moveToNext();
                }

                //Iterate through visitors to get the one that isn't me
                int otherVisitorIndex = -1;
                int index = -1;
                for(long currentId : visitorIdsAux) {
                    index++;
                    if(currentId != mMyId) {
                        mToId = currentId;
                        otherVisitorIndex = index;
                        break;
                    }
                }

                //Check if I'm in the approved list
                for(long currentId : approvedVisitorIdsAux) {
                    if(currentId == mMyId) {
                        mIsUserInTheApprovedList = true;
                        break;
                    }
                }

                //Get the name
                if(otherVisitorIndex != -1) {
                    visitorNames = visitorNamesAux.get(otherVisitorIndex);
                }

                // A null name from the chosen row becomes empty; any other name loses its leading
                // and trailing whitespace.
                if(visitorNames == null) {
                    visitorNames = "";
                } else {
                    visitorNames = visitorNames.trim();
                }

                // Set the current visitor name
                personName.setText(visitorNames);
                // The cursor is closed only after all rows have been read, on this branch and on
                // the missing-meeting branch below.
                DbHelper.close(c);

            } else {
                Log.warn("^ MEETINGV2HELPER: Could not retrieve meeting with id=" + mMeetingId);
                DbHelper.close(c);
                // Hides the entire details layout rather than showing empty fields.
                view.setVisibility(View.GONE);
            }
        }
    }

    // Status codes: 0 awaiting confirmation, 2 and 5 confirmed, 1, 3 and 4 cancelled
    private void setupMeetingStatus(View view) {

        if(mStatus == 0) {

            ((ImageView)view.findViewById(R.id.meeting_status_icon)).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.meeting_status_icon)).setImageResource(R.drawable.meeting_query_icon);
            ((TextView)view.findViewById(R.id.meeting_status_label)).setText(R.string.meeting_this_meeting_is_awaiting_confirmation);

        } else if(mStatus == 2 || mStatus == 5) {

            ((ImageView)view.findViewById(R.id.meeting_status_icon)).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.meeting_status_icon)).setImageResource(R.drawable.meeting_ticked_icon);
            ((TextView)view.findViewById(R.id.meeting_status_label)).setText(R.string.meeting_this_meeting_is_confirmed);

        } else if(mStatus == 3 || mStatus == 1 || mStatus == 4) {

            ((ImageView)view.findViewById(R.id.meeting_status_icon)).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.meeting_status_label)).setText(R.string.meeting_this_meeting_has_been_cancelled);

        } else {

            view.findViewById(R.id.section_meeting_status).setVisibility(View.GONE);
        }
    }

    /**
     * Depends on mMeetingCancellationBlock, which populateDetailsView assigns, so it must be
     * called after that method.
     */
    public void toggleMeetingCancelationSection(boolean shown) {

        if(shown) {
            mMeetingCancellationBlock.setVisibility(View.VISIBLE);
        } else {
            mMeetingCancellationBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches use the same full date pattern; the flag only chooses whether the input is
     * parsed as a sqlite or a JSON timestamp.
     */
    public static String formatDate(String date, boolean isSqliteTimestamp) {
        final String ret;

        if (isSqliteTimestamp) {
            ret = TimeFormatter.doFormatFromSqlite(TimeFormatter.sJavaDateFullFormat, date);
        } else {
            ret = TimeFormatter.doFormatFromJson(TimeFormatter.sJavaDateFullFormat, date);
        }

        return ret;
    }

    /**
     * Formats the start and end separately and joins them with " - ", parsing both with the same
     * timestamp kind.
     */
    public static String formatTime(String from, String to, boolean isSqliteTimestamp) {
        final String ret;

        if (isSqliteTimestamp) {
            ret = TimeFormatter.getTimeFromSqliteDate(from) + " - " + TimeFormatter.getTimeFromSqliteDate(to);
        } else {
            ret = TimeFormatter.getTimeFromJsonDate(from) + " - " + TimeFormatter.getTimeFromJsonDate(to);
        }

        return ret;
    }

    /**
     * Same output as the JSON branch of the other formatTime overload, taking the start and end
     * from the time slot.
     */
    public static String formatTime(TimeSlotGsonModel timeSlot) {
        return TimeFormatter.getTimeFromJsonDate(timeSlot.getStartTime()) + " - " + TimeFormatter.getTimeFromJsonDate(timeSlot.getEndTime());
    }

}
