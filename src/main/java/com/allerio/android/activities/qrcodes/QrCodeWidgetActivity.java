/*
 * Shows a QR code for the signed-in visitor, sized to fit its ImageView, with bottom bar buttons
 * that open the QR reader and the list of scanned codes. onCreate finds the views, sets the
 * headers and buttons, and registers the activity as a global layout listener on the image view.
 * Once layout gives that view a height, onGlobalLayout passes it to displayVisitorQrCode. That
 * method encodes a deep-link payload for the stored credentials, or a faded placeholder code when
 * login is turned off. onResume separately picks the flipper child from the login setting and the
 * authentication state.
 */
package com.allerio.android.activities.qrcodes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.ui.other.CustomViewFlipper;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.qrcode.QRCodeUtils;
import com.allerio.android.utils.qrcode.containers.QRCodeDeepLinkV1;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * This is the main QR Code used in the app to represent the current user. It
 * encodes a deep link to the logged in visitor.
 */
public class QrCodeWidgetActivity extends GenieBaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private ImageView mIvQrCode;
    private TextView mTvQRCode;
    private TextView mTvQRButtons;
    private LinearLayout mLlHeaderScanAndCollect;
    private CustomViewFlipper mViewFlipper;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_widget);
        mViewFlipper = (CustomViewFlipper) findViewById(R.id.flipper_barcode);
        getBottomActionbar().setVisibility(true);

        mIvQrCode = (ImageView) findViewById(R.id.qrcode);
        mTvQRCode = (TextView) findViewById(R.id.message_your_unique_qrcode);
        mTvQRButtons = (TextView) findViewById(R.id.message_qrcode_the_buttons_below);
        mLlHeaderScanAndCollect = (LinearLayout) findViewById(R.id.header_scan_and_collect);
        UIUtils.setHeaderText(R.id.header_your_unique_qr_code,
                R.string.header_your_unique_qrcode, this);
        UIUtils.setHeaderText(R.id.header_scan_and_collect,
                R.string.header_scan_and_collect, this);
        getBottomActionbar()
                .setupCustomButton1(R.drawable.ic_action_light_barcode,
                        getString(R.string.action_scan_qr_code));
        getBottomActionbar().setupCustomButton2(
                R.drawable.ic_action_light_important,
                getString(R.string.action_scanned_qr_codes));
        getBottomActionbar().displayCustomButton1(true);
        getBottomActionbar().displayCustomButton2(true);

        // The listener is registered here because the image view has no height yet during
        // onCreate. It stays registered, so each later global layout pass redraws the bitmap at
        // the current height.
        final ViewTreeObserver vto = mIvQrCode.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    public void onCustomButton1Click(final View v) {
        startActivityCarefully(new Intent(this, QRReaderActivity.class));
    }

    public void onCustomButton2Click(final View v) {
        startActivityCarefully(new Intent(this, MyQRCodesActivity.class));
    }

    @Override
    public void onGlobalLayout() {
        // We now know how big the ImageView is. We can create a barcode that
        // can fill it.
        final int size = mIvQrCode.getHeight();
        // The height is used for both sides, so the bitmap is square; a view 600 pixels tall gets
        // a 600 by 600 code.
        displayVisitorQrCode(size);
    }

    private void displayVisitorQrCode(final int size) {
        // Null credentials mean no visitor is stored, and the branch below depends on that.
        final LoginCredentials creds = VisitorLoginManager
                .getVisitorCredentials(QrCodeWidgetActivity.this);

        Log.debug("^ QRCODE: Preparing QRCode " + size + ", logged in? "
                + (creds != null));
        if (creds == null) {
            // Without credentials and with login enabled, only flipper child 0 is shown and
            // nothing is drawn. With login disabled, the texts and headers are rewritten, and a
            // fixed URL is drawn as a code marked disabled.
            if (getConfig().isLoginEnabled()) {
                setViewFlipper(0);
            } else {
                mTvQRCode.setText(getString(R.string.message_qrcode_the_buttons_below));
                mTvQRButtons.setVisibility(View.GONE);
                mLlHeaderScanAndCollect.setVisibility(View.GONE);
                drawQRCodeToIv("http://www.eventapp.example", size, true);
                UIUtils.setHeaderText(R.id.header_your_unique_qr_code,
                        R.string.header_scan_and_collect, this);
            }
        } else {
            // The payload names the configured namespace, the "visitors" entity type and the
            // visitor's user id, built as JSON by QRCodeDeepLinkV1.
            final String payload = QRCodeDeepLinkV1
                    .getEntityDeeplinkAsJson(getConfig().getNamespace(),
                            "visitors", creds.getUserId());
            drawQRCodeToIv(payload, size, false);
        }

    }

    public void onLoginClick(final View v) {
        final Intent intent = new Intent(this, LoginActivity.class);
        // The result comes back under LoginActivity.LOGIN_REQUEST_FUNCTION, so any result handling
        // must match that request code.
        startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_FUNCTION);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.debug("QrCodeWidgetActivity onResume");
        // Child 0 is shown only when login is enabled and no visitor is authenticated; every other
        // case shows child 1.
        if (getConfig().isLoginEnabled()
                && !VisitorLoginManager.isVisitorAuthenticated(this)) {
            setViewFlipper(0);
        } else {
            setViewFlipper(1);
        }
    }

    private void setViewFlipper(final int child) {
        // The child is set only when it differs, so an already displayed child is left as it is.
        if (mViewFlipper.getDisplayedChild() != child) {
            mViewFlipper.setDisplayedChild(child);
        }
    }

    private void drawQRCodeToIv(final String payload, final int size,
            final boolean isBarcodeDisabled) {

        if (mIvQrCode != null) {
            Bitmap bm = null;
            try {
                // A WriterException leaves bm null, and the branch below then shows the server
                // icon instead of a code.
                bm = QRCodeUtils.encodeAsBitmap(payload, BarcodeFormat.QR_CODE,
                        size, size);
            } catch (final WriterException e) {
                // The encoding failed for one reason or another.
            }

            if (bm != null) {
                mIvQrCode.setImageBitmap(bm);
                if (isBarcodeDisabled) {
                    // Alpha 5 is applied through UIUtils only for the placeholder code drawn when
                    // login is disabled.
                    UIUtils.setImageViewAlpha(mIvQrCode, 5);
                }
            } else {
                mIvQrCode.setImageResource(R.drawable.ic_server_live);
            }
        }
    }

}
