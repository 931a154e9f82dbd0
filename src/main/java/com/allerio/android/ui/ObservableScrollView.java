/*
 * Extends ScrollView so that one listener hears every scroll change, with the new and old offsets.
 * The platform's onScrollChanged hook is overridden to pass those offsets on after the base class
 * has handled them, and with no listener set the view scrolls as a plain ScrollView.
 */
package com.allerio.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, so other views can scroll along with it.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Told each time the view scrolls.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(final ScrollViewListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The listener is told after the base class has done its own work; a null listener, the
        // default or one set by passing null, skips the call.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
