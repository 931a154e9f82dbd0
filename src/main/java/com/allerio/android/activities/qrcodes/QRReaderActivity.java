package com.allerio.android.activities.qrcodes;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.qrcode.containers.BaseQRCode;
import com.allerio.android.utils.qrcode.containers.QRCodeDeepLinkV1;
import com.allerio.android.utils.qrcode.containers.QRCodeFactory;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.common.db.model.QrCodeCustom;

/**
 * Reads a QR code's text: the scan result a scanner hands over ("SCAN_RESULT"), or text typed
 * in, as there is no camera here. A code the app knows is kept among the visitor's scanned codes
 * and opened, unless it is a deep link of another event.
 */
public class QRReaderActivity extends GenieBaseActivity {

    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private EditText mContent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_reader);
        getActionbarCommon().setTitle(R.string.action_scan_qr_code);
        mContent = (EditText) findViewById(R.id.qr_content);

        final String scanned = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (scanned != null) {
            read(scanned);
        }
    }

    public void onReadClick(final View v) {
        read(mContent.getText().toString().trim());
    }

    private void read(final String content) {
        final BaseQRCode code = QRCodeFactory.getInstance(this, content, getConfig());
        if (code == null) {
            UserNotificationManager.showToast(this, R.string.targets_qrcode_not_recognised, UserNotificationManager.ToastType.FAILURE);
        } else if (code instanceof QRCodeDeepLinkV1 && ((QRCodeDeepLinkV1) code).getNamespace() > 0
                && ((QRCodeDeepLinkV1) code).getNamespace() != getConfig().getNamespace()) {
            // Refused as a genie intent of another event is, and not kept.
            UserNotificationManager.showToast(this, R.string.ui_msg_genie_intent_other_event, UserNotificationManager.ToastType.FAILURE);
        } else {
            final ContentValues values = new ContentValues();
            values.put("name", code.getTitle());
            values.put("fullDescription", code.getDescription());
            values.put("content", code.getRawData());
            values.put("_namespace", String.valueOf(getConfig().getNamespace()));
            getDatabase().getWritableDatabase().insert(QrCodeCustom.TABLE_NAME, null, values);

            code.open(this);
            if (code instanceof QRCodeDeepLinkV1) {
                Analytics.notifyQrCodeScanned(this, ((QRCodeDeepLinkV1) code).getEntityName(), ((QRCodeDeepLinkV1) code).getEntityId());
            }
            finish();
        }
    }
}
