package com.allerio.android.utils.qrcode.containers;

import android.app.Activity;
import android.net.Uri;

import com.allerio.android.utils.genieintent.GenieIntent;
import com.allerio.android.utils.genieintent.GenieIntentResolver;
import com.allerio.android.utils.genieintent.GenieIntentUtils;

/**
 * A URL in the app's own intent format. Opening it is resolved inside the app, the same way an
 * info page resolves such a link.
 */
public class QRCodeGenieIntent extends BaseQRCode {

    public QRCodeGenieIntent(final String url) {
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
        final GenieIntent intent = GenieIntent.fromUrl(getRawData());
        GenieIntentUtils.processIntentResult(activity, GenieIntentResolver.resolveIntent(activity, intent), false);
    }
}
