package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;

/**
 * A recognised QR code. Each kind parses its own content when built, offers a title and a
 * description to show or store, and knows what opening it does.
 */
public abstract class BaseQRCode {

    private final String mRawData;

    protected BaseQRCode(final String rawData) {
        mRawData = rawData;
    }

    public String getRawData() {
        return mRawData;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract void open(Activity activity);
}
