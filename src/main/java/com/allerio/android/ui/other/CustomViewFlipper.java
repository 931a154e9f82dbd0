package com.allerio.android.ui.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that survives being detached after its receiver was already unregistered,
 * which the platform flipper reports with an IllegalArgumentException on some versions.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(final Context context) {
        super(context);
    }

    public CustomViewFlipper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (final IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
