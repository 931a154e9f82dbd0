/*
 * Edits one unavailability slot in the visitor's agenda. onCreate fills the form from the stored
 * item when an id is given. onSaveClick checks the two times and turns them into timestamps on the
 * event day's date. ChangeTask then sends a create, change or remove request off the main thread.
 * After a successful request that is not deferred, the agenda items are downloaded again. A
 * successful delete also removes the local row at once. The activity closes on success and
 * otherwise stays open with an error toast.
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
import com.ixnelio.android.net.container.gson.entities.EventDayGsonModel;
import com.ixnelio.android.net.providers.NetworkNetworkingV2;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.utils.date.TimeFormatter;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * An ad hoc agenda item marking the visitor as unavailable for meetings: a new one on the day
 * shown ("day_id"), or the one to change or remove ("entity_id"). Times are typed as HH:mm on
 * the event day. Without a network the change is queued and sent later.
 */
public class MakeUnavailableActivity extends GenieBaseActivity {

    /**
     * Positive for an existing item. It is -1 when creating, which also hides the delete button.
     */
    private long mItemId;
    /**
     * The event day's name. For an existing item, the item's own eventDay replaces the value from
     * the intent.
     */
    private String mDay;
    private EditText mName;
    private EditText mDescription;
    private EditText mStart;
    private EditText mEnd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_unavailable);
        getActionbarCommon().setTitle(R.string.targets_unavailable_title);

        mName = (EditText) findViewById(R.id.name);
        mDescription = (EditText) findViewById(R.id.description);
        mStart = (EditText) findViewById(R.id.start);
        mEnd = (EditText) findViewById(R.id.end);

        mItemId = getIntent().getLongExtra("entity_id", -1);
        mDay = getIntent().getStringExtra("day_id");
        if (mItemId > 0) {
            final EasyCursor item = getDatabase().getEntityRow(GenieEntity.AGENDAITEM.getEntityName(), mItemId);
            // If no row is found, the form stays empty, but the id is still used for saving and
            // deleting.
            if (item.moveToFirst()) {
                mName.setText(item.optString("name"));
                mDescription.setText(item.optString("fullDescription"));
                mDay = item.optString("eventDay");
                mStart.setText(toTime(item.optString("runningTime_from")));
                mEnd.setText(toTime(item.optString("runningTime_to")));
            }
            close(item);
        } else {
            findViewById(R.id.delete_button).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.day)).setText(mDay);
    }

    public void onSaveClick(final View v) {
        final String start = mStart.getText().toString().trim();
        final String end = mEnd.getText().toString().trim();
        // Both times must be exactly two digits, a colon and two digits, and the start must sort
        // before the end. With this fixed width, string order matches time order. So "09:30" to
        // "10:00" passes, while "10:00" to "09:30" or two equal times show the error toast.
        if (!start.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || start.compareTo(end) >= 0) {
            UserNotificationManager.showToast(this, R.string.targets_unavailable_times, UserNotificationManager.ToastType.FAILURE);
        } else {
            final String date = getDate();
            // The times are sent as UTC timestamps: a start of "09:30" becomes the date followed
            // by "T09:30:00Z".
            new ChangeTask(false).execute(date + "T" + start + ":00Z", date + "T" + end + ":00Z");
        }
    }

    public void onDeleteClick(final View v) {
        // A delete passes no times; doInBackground reads them only when creating or changing an
        // item.
        new ChangeTask(true).execute();
    }

    /**
     * @return the date (yyyy-MM-dd) of the event day, from its running time
     */
    private String getDate() {
        // Uses the first event day whose name matches and that has a start time. Its first ten
        // characters give the yyyy-MM-dd part. With no match, today's date is used.
        for (EventDayGsonModel day : getDatabase().getEventDaysDb().getEventDays()) {
            if (day.getName().equals(mDay) && day.getRunningTime().getFrom() != null) {
                return day.getRunningTime().getFrom().substring(0, 10);
            }
        }
        return TimeFormatter.getNowAsJsonString().substring(0, 10);
    }

    /**
     * @return "HH:mm" of a stored date, or "" for none
     */
    private static String toTime(final String sqliteDate) {
        final String json = TimeFormatter.convertFromSqliteToJson(sqliteDate);
        // For a converted value of the form yyyy-MM-ddTHH:mm..., characters 11 to 15 are the
        // HH:mm. Null or shorter input gives an empty field.
        return json == null || json.length() < 16 ? "" : json.substring(11, 16);
    }

    private class ChangeTask extends AsyncTask<String, Void, NetworkResultJsonContent> {

        private final boolean mDelete;

        ChangeTask(final boolean delete) {
            mDelete = delete;
        }

        @Override
        protected NetworkResultJsonContent doInBackground(final String... times) {
            final NetworkNetworkingV2 net = new NetworkNetworkingV2(MakeUnavailableActivity.this);
            final NetworkResultJsonContent result;
            // Delete is checked before the id. After that, a positive id changes the item and any
            // other id creates a new one.
            if (mDelete) {
                result = net.agendaItemRemove(mItemId, true);
            } else if (mItemId > 0) {
                result = net.agendaItemChange(mItemId, mDay, times[0], times[1], mName.getText().toString(),
                        mDescription.getText().toString(), true);
            } else {
                result = net.agendaItemCreate(mDay, times[0], times[1], mName.getText().toString(),
                        mDescription.getText().toString(), true);
            }

            if (result.isSuccesful() && mDelete) {
                // The local row is removed as soon as the result is successful, even when the
                // request is only deferred.
                new AgendaItem().doSQLiteDelete(getDatabase().getDatabaseWrapper(), "id=?", new String[]{String.valueOf(mItemId)});
            }
            // A deferred result skips the refresh download. The agenda items are fetched again
            // only after a request that was actually sent.
            if (result.isSuccesful() && !result.isDeferred()) {
                new NetworkPersister(MakeUnavailableActivity.this).downloadEntities(GenieEntity.AGENDAITEM, null, null, null,
                        getDatabase().getWritableDatabase());
            }
            return result;
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            if (result.isSuccesful()) {
                finish();
            } else {
                UserNotificationManager.showToast(MakeUnavailableActivity.this,
                        UserNotificationManager.getNetworkResultError(MakeUnavailableActivity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
