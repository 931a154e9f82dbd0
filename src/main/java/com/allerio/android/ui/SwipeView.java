package com.allerio.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Pages of equal width side by side, swiped one at a time: when a swipe ends the view settles on
 * the nearest page.
 */
public class SwipeView extends HorizontalScrollView {

    /**
     * Told when another page is settled on.
     */
    public interface OnPageChangedListener {
        void onPageChanged(SwipeView swipeView, int page);
    }

    private final LinearLayout mPages;
    private int mPageWidth;
    private int mCurrentPage = 0;
    private OnPageChangedListener mListener;

    public SwipeView(final Context context) {
        this(context, null);
    }

    public SwipeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.HORIZONTAL);
        addView(mPages, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a page at the right, as wide as the page width.
     */
    public void addPage(final View page) {
        mPages.addView(page, new LinearLayout.LayoutParams(mPageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public View getPage(final int index) {
        return mPages.getChildAt(index);
    }

    public int getPageCount() {
        return mPages.getChildCount();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        return handled;
    }

    /**
     * Shows the page, moving there at once.
     */
    public void scrollToPage(final int page) {
        mCurrentPage = page;
        scrollTo(page * mPageWidth, 0);
    }

    public void setOnPageChangedListener(final OnPageChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the width of every page, the pages already added included.
     */
    public void setPageWidth(final int width) {
        mPageWidth = width;
        for (int i = 0; i < mPages.getChildCount(); i++) {
            mPages.getChildAt(i).getLayoutParams().width = width;
        }
        mPages.requestLayout();
    }

    /**
     * Moves to the page nearest the scroll position, and tells the listener if it changed.
     */
    private void settle() {
        if (mPageWidth <= 0 || getPageCount() == 0) {
            return;
        }
        int page = Math.round(getScrollX() / (float) mPageWidth);
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        smoothScrollTo(page * mPageWidth, 0);
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mListener != null) {
                mListener.onPageChanged(this, page);
            }
        }
    }
}
