package com.allerio.android.adapters.entity;

import android.content.Context;

import com.ixnelio.android.db.config.AppConfig;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Rows of the scanned QR codes the visitor kept: name, image and description.
 */
class QrCodeAdapter extends BaseMultiEntityAdapter {

    public QrCodeAdapter(final Context context, final int layout, final EasyCursor c, final String[] from,
                         final int[] to, final String alphaIndexColumn, final AppConfig appConfig) {
        super(context, layout, c, from, to, alphaIndexColumn, appConfig.getNamespace(), appConfig);
    }
}
