/*
 * Draws a page indicator as a horizontal LinearLayout of oval dots, one child view per page.
 * setPageCount rebuilds the children and then calls setCurrentPage, which recolours every dot by
 * its index. setCurrentPage therefore relies on each child's background being the GradientDrawable
 * set here, and a page outside the range leaves every dot light.
 */
package com.allerio.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.allerio.android.ui.help.UIUtils;

/**
 * A row of dots, one per page, with the current page's dot dark.
 */
public class PageControl extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int COLOUR_CURRENT = Color.DKGRAY;
    private static final int COLOUR_OTHER = Color.LTGRAY;

    private int mCurrentPage = 0;

    public PageControl(final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PageControl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCurrentPage(final int page) {
        mCurrentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == page ? COLOUR_CURRENT : COLOUR_OTHER);
        }
    }

    public void setPageCount(final int count) {
        removeAllViews();
        // Each dot gets a margin of half its size on every side, so a 16 px dot has 8 px margins
        // and the next dot starts 32 px later.
        final int size = UIUtils.dipToPixels(DOT_SIZE_DP, getContext());
        for (int i = 0; i < count; i++) {
            final GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            final View view = new View(getContext());
            UIUtils.setBackgroundDrawable(view, dot);
            final LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(view, params);
        }
        // Keeps the remembered page but clamps it to the new last page, or to 0 when there are
        // none: page 4 with 3 pages becomes page 2.
        setCurrentPage(Math.min(mCurrentPage, Math.max(count - 1, 0)));
    }
}
