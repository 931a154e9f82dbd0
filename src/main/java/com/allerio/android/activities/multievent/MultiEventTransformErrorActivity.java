package com.allerio.android.activities.multievent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;

/**
 * Tells the user that an event's data could not be set up. The message comes in "message_extra";
 * when "reportable_extra" is true the user can also email the problem to the event's feedback
 * address.
 */
public class MultiEventTransformErrorActivity extends GenieBaseActivity {

    private String mMessage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multievent_error);

        mMessage = getIntent().getStringExtra("message_extra");
        ((TextView) findViewById(R.id.message)).setText(mMessage);
        if (!getIntent().getBooleanExtra("reportable_extra", false)) {
            findViewById(R.id.report_button).setVisibility(View.GONE);
        }
    }

    public void onOkClick(final View v) {
        finish();
    }

    public void onReportClick(final View v) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getConfig().getFeedbackEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getConfig().getEventName());
        intent.putExtra(Intent.EXTRA_TEXT, mMessage);
        startActivityCarefully(intent);
        finish();
    }
}
