package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allerio.android.utils.intents.Navigation;

/**
 * A plain web address. Opening it hands it to whatever app views the address.
 */
public class QRCodeUrl extends BaseQRCode {

    public QRCodeUrl(final String url) {
        super(url.trim());
    }

    @Override
    public String getTitle() {
        return getRawData();
    }

    @Override
    public String getDescription() {
        return Uri.parse(getRawData()).getHost();
    }

    @Override
    public void open(final Activity activity) {
        Navigation.startActivityCarefully(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(getRawData())));
    }
}
