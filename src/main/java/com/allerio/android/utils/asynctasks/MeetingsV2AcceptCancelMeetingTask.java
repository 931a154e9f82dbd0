/*
 * Sends an accept or cancel request for one MeetingsV2 meeting in the background while a progress
 * dialog fragment is shown. The action is one of the two ACTION_ constants. After a successful
 * reply, the local meeting row with that id is deleted and meetings are downloaded again into the
 * writable database. onPostExecute dismisses the dialog, then does one of three things: on success
 * it shows a success toast and finishes the activity; on failure it shows the network error; and
 * when no request was made it just finishes the activity.
 */
package com.allerio.android.utils.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.allerio.android.R;
import com.allerio.android.fragments.dialogs.ProgressDialogFrarmentControls;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.providers.NetworkNetworkingV2;
import com.ixnelio.android.net.providers.NetworkPersister;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

/**
 * Server Task for Meetings V2 Accept or Cancel a Meeting.
 * <p>
 * This task is valid for MeetingsV2 only!
 *
 */
public class MeetingsV2AcceptCancelMeetingTask extends AsyncTask<Void,Integer,NetworkResultJsonContent> {

    private final FragmentActivity          mActivity;
    private final long                      mMeetingId;
    /**
     * Must be ACTION_ACCEPT_MEETING or ACTION_CANCEL_MEETING. Any other value shows no dialog
     * text, sends nothing, and makes doInBackground return null.
     */
    private final int                       mCurrentAction;
    private final String                    mComments;
    private final ProgressDialogFrarmentControls mDialogControls;
    
    public static final int ACTION_ACCEPT_MEETING = 0;
    public static final int ACTION_CANCEL_MEETING = 1;
    
    public MeetingsV2AcceptCancelMeetingTask(FragmentActivity activity, int action, long meetingId, String comments, String dialogTag) {
        mActivity = activity;
        mCurrentAction = action;
        mMeetingId = meetingId;
        // Null comments become an empty string, so the cancel request always receives a non-null
        // string.
        mComments = ( comments == null ) ? "" : comments ;
        mDialogControls = new ProgressDialogFrarmentControls(activity);
    }
    
    @Override
    protected void onPreExecute(){
        if( mCurrentAction == ACTION_ACCEPT_MEETING ) {
            mDialogControls.dialogFragmentShow(mActivity.getString(R.string.please_wait), mActivity.getString(R.string.dialog_text_accepting_the_meeting), true);
        } else if( mCurrentAction == ACTION_CANCEL_MEETING ) {
            mDialogControls.dialogFragmentShow(mActivity.getString(R.string.please_wait), mActivity.getString(R.string.dialog_text_cancelling_the_meeting), true);
        }
    }
    
    @Override
    protected NetworkResultJsonContent doInBackground(Void... voids) {
        
        final NetworkPersister netPersist             = new NetworkPersister(mActivity);
        final NetworkNetworkingV2 netMeetings        = new NetworkNetworkingV2(mActivity);
        final GenieConnectDatabase db                 = DataStoreSingleton.getInstance(mActivity).getDB();
        
        NetworkResultJsonContent result     = null;
        
        if ( mCurrentAction == ACTION_ACCEPT_MEETING ) {
            result = netMeetings.meetingAccept(mMeetingId);
        } else if ( mCurrentAction == ACTION_CANCEL_MEETING ){
            result = netMeetings.meetingCancel(mMeetingId, mComments);
        }
        
        if( result != null && result.isSuccesful() ) {
            final Meeting m = new Meeting();
            // The stale row is deleted by id before the download. For meeting 42, the where clause
            // "id=?" is bound to "42". The download passes null for all three filter arguments.
            m.doSQLiteDelete(db.getDatabaseWrapper(), "id=?", new String[]{String.valueOf(mMeetingId)
            });
            netPersist.downloadEntities(GenieEntity.MEETING, null, null, null, db.getWritableDatabase());
        }
        return result;
     }

    
    @Override
    protected void onPostExecute(NetworkResultJsonContent result) {

        // The progress dialog is dismissed first, whatever the outcome.
        mDialogControls.dialogFragmentDismiss();
        if( result != null ) {
            
            if( result.isSuccesful() ) {
                if( mCurrentAction == ACTION_ACCEPT_MEETING ) {
                    UserNotificationManager.showToast(mActivity, mActivity.getString(R.string.meeting_accept), UserNotificationManager.ToastType.SUCCESS);
                    mActivity.finish();
                } else if( mCurrentAction == ACTION_CANCEL_MEETING ) {
                    UserNotificationManager.showToast(mActivity, mActivity.getString(R.string.meeting_cancel_success), UserNotificationManager.ToastType.SUCCESS);
                    mActivity.finish();
                }
            } else {
                // On a failed reply, the error text comes from getNetworkResultError and the
                // activity stays open.
                UserNotificationManager.showToast(mActivity, UserNotificationManager.getNetworkResultError(mActivity, result), UserNotificationManager.ToastType.FAILURE);
            }
        } else {
            // A null result means no request was sent, because the action matched neither
            // constant.
            mActivity.finish();
        }
    }
}
