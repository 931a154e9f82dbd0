/*
 * Builds the report form and sends the chosen values off the main thread. onCreateView keeps the
 * two spinners, the message field and the submit view. onSubmit, which needs those views, maps
 * each spinner position to its value string, reads the post id from the arguments and the
 * namespace from the current config, disables submit and starts a ReportTask. The task calls the
 * live sync service in the background. Back on the main thread it either closes the screen with
 * RESULT_OK or re-enables submit and shows a failure toast.
 */
package com.allerio.android.fragments.activitystream;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.allerio.android.R;
import com.allerio.android.activities.activitystream.activities.ActivityStreamDetailsActivity;
import com.allerio.android.activities.activitystream.activities.ReportActivityStreamActivity;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods.ReportPostParams;

import java.io.IOException;

/**
 * Reports an activity stream post (given by DETAIL_ID_EXTRA) to the event: what is reported,
 * what is wrong with it and an optional message. After a successful report the stream is told
 * to refresh and the screen closes.
 */
public class ReportActivityStreamFragment extends Fragment {

    /**
     * The selected positions of both spinners index the value arrays read in onSubmit, so each
     * spinner needs the same order and no more entries than its values array.
     */
    private Spinner mFocus;
    private Spinner mContent;
    private EditText mMessage;
    /**
     * Disabled by onSubmit and enabled again only when a report fails; on success the activity
     * finishes instead.
     */
    private View mSubmit;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.screens_fragment_report_stream, container, false);
        mFocus = (Spinner) view.findViewById(R.id.screens_report_focus);
        mContent = (Spinner) view.findViewById(R.id.screens_report_content);
        mMessage = (EditText) view.findViewById(R.id.edit_body);
        mSubmit = view.findViewById(R.id.button);
        return view;
    }

    public void onSubmit() {
        // Position 2 of a spinner sends element 2 of its values array, not the text the spinner
        // shows.
        final String[] focusValues = getResources().getStringArray(R.array.screens_report_focus_values);
        final String[] contentValues = getResources().getStringArray(R.array.screens_report_content_values);
        final long postId = getArguments().getLong(ActivityStreamDetailsActivity.DETAIL_ID_EXTRA);
        // Read here on the main thread because the task only receives the params object.
        final long namespace = GenieActivityStaticMethods.getDataStore(getActivity()).getConfig(getActivity(), false).getNamespace();

        mSubmit.setEnabled(false);
        // The message is trimmed, so a message of only spaces is sent as an empty string.
        AsyncTaskUtils.execute(new ReportTask(), new ReportPostParams(
                focusValues[mFocus.getSelectedItemPosition()],
                contentValues[mContent.getSelectedItemPosition()],
                mMessage.getText().toString().trim(),
                postId,
                namespace));
    }

    private class ReportTask extends AsyncTask<ReportPostParams, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final ReportPostParams... params) {
            // Only the first params object is used; onSubmit always passes exactly one.
            final ReportPostParams report = params[0];
            try {
                return LiveSyncServiceStaticMethods.reportPost(report.getFocus(), report.getContent(),
                        report.getMessage(), report.getId(), report.getNamespace());
            } catch (final IOException e) {
                // An IOException counts as a failed report, which onPostExecute turns into the
                // failure toast and a re-enabled submit view.
                Log.warn("^ REPORT: " + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean reported) {
            // The fragment may have been detached while the request ran; with no activity there is
            // nothing to toast or finish, so the result is dropped.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (reported) {
                UserNotificationManager.showToast(activity, getString(R.string.screens_report_sent),
                        UserNotificationManager.ToastType.SUCCESS);
                // Sent before finish so that receivers registered for this action can refresh the
                // stream.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        new Intent(ReportActivityStreamActivity.ACTIVITY_STREAM_REPORTED_NEEDS_REFRESH));
                // A caller that started this screen for a result sees RESULT_OK only on success;
                // on failure the screen stays open and sets no result.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                mSubmit.setEnabled(true);
                UserNotificationManager.showToast(activity, getString(R.string.screens_report_failed),
                        UserNotificationManager.ToastType.FAILURE);
            }
        }
    }
}
