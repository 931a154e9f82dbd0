/*
 * Receives the hotspot action broadcast and acts on the activity given at construction, not on the
 * Context passed in. The action type decides what happens. URL values are checked against the
 * app's intent URL format and resolved inside the app; any other URL is viewed externally. Message
 * values appear in an OK dialog. Other types are only logged.
 */
package com.ixnelio.android.bl.hotspots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.genieintent.GenieIntent;
import com.allerio.android.utils.genieintent.GenieIntentResolver;
import com.allerio.android.utils.genieintent.GenieIntentUtils;
import com.allerio.android.utils.intents.Navigation;

/**
 * Shows a hotspot action on the activity it belongs to: a "url" action opens the link (app links
 * inside the app), a "message" action shows the message.
 */
public class HotspotActionBroadcastReceiver extends BroadcastReceiver {

    private final Activity mActivity;

    public HotspotActionBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String type = intent.getStringExtra(HotspotActionExecutor.EXTRA_TYPE);
        final String title = intent.getStringExtra(HotspotActionExecutor.EXTRA_TITLE);
        final String value = intent.getStringExtra(HotspotActionExecutor.EXTRA_VALUE);
        // Missing or empty values are ignored. So is a broadcast that arrives while the activity
        // is finishing, which would otherwise open a dialog or screen from a closing activity.
        if (value == null || value.length() == 0 || mActivity.isFinishing()) {
            return;
        }
        if ("url".equals(type)) {
            if (GenieIntentUtils.isThisValidGenieIntentUrl(value)) {
                GenieIntentUtils.processIntentResult(mActivity,
                        GenieIntentResolver.resolveIntent(mActivity, GenieIntent.fromUrl(value)), false);
            } else {
                // Used for any URL the app's intent format does not accept.
                Navigation.startActivityCarefully(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
            }
        } else if ("message".equals(type)) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(value)
                    .setPositiveButton(R.string.alert_dialog_ok, null)
                    .show();
        } else {
            // The type is null here when the extra was absent.
            Log.warn("^ HOTSPOT: unknown action type " + type);
        }
    }
}
