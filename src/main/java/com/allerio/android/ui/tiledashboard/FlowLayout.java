/*
 * Places children in rows like wrapped text. onMeasure runs a wrapping pass to find the total
 * height, and onLayout positions each child at the size measured then, so measure must run first.
 * Gone children take no space in either pass. With an unspecified width nothing wraps, and the
 * view becomes as wide as its widest row plus padding.
 */
package com.allerio.android.ui.tiledashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right at their own size, starting a new row when the next one
 * does not fit, like words in a paragraph.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(final Context context) {
        super(context);
    }

    public FlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no usable limit, so wrapping is turned off and the width is
        // taken from the children instead.
        final boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        final int maxRowWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild hands each child the parent's own specs less the padding, so a child
            // may be as large as the whole content area.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            // The x > 0 test keeps the first child of each row in place even when it is wider than
            // the row, so an oversized child sits alone rather than wrapping forever. With 100 px
            // rows, children 60 and 50 wide go on two rows.
            if (!unbounded && x > 0 && x + w > maxRowWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        height += rowHeight;

        // When the width is bounded, the full given size is used, even for an AT_MOST spec with
        // narrow children.
        final int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            // Mirrors the wrapping test in onMeasure, with x counted from the left padding instead
            // of from 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
