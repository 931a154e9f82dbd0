// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout, handing on to the support
// library's SwipeRefreshLayout: pulling down a pullable view (one that is at its top) shows the
// refresh indicator and starts a refresh until setRefreshComplete(). The layout's content sits in
// a FrameLayout, so views added beside the moved children are laid out as in a FrameLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.HeaderViewListener;

public class PullToRefreshLayout extends SwipeRefreshLayout {
    private final FrameLayout mContent;
    private final List<View> mPullableViews = new ArrayList<View>();
    // Named in full: inside this class the bare name is SwipeRefreshLayout's own listener.
    private uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener mOnRefreshListener;
    private HeaderViewListener mHeaderViewListener;

    public PullToRefreshLayout(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mHeaderViewListener != null) {
                    mHeaderViewListener.onStateChanged(PullToRefreshLayout.this, HeaderViewListener.STATE_VISIBLE);
                }
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshStarted(pulledView());
                }
            }
        });
    }

    public void setHeaderViewListener(HeaderViewListener listener) {
        mHeaderViewListener = listener;
    }

    /**
     * Ends the refresh and hides the indicator.
     */
    public void setRefreshComplete() {
        setRefreshing(false);
        if (mHeaderViewListener != null) {
            mHeaderViewListener.onStateChanged(this, HeaderViewListener.STATE_HIDDEN);
        }
    }

    /**
     * A pull starts only when no shown pullable view can scroll further up.
     */
    @Override
    public boolean canChildScrollUp() {
        for (View view : mPullableViews) {
            if (view.isShown() && ViewCompat.canScrollVertically(view, -1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the group's children into this layout and puts this layout in their place.
     */
    void insertInto(ViewGroup group) {
        while (group.getChildCount() > 0) {
            View child = group.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            group.removeViewAt(0);
            mContent.addView(child, params);
        }
        group.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void setPullableViews(List<View> views) {
        mPullableViews.clear();
        mPullableViews.addAll(views);
    }

    void setOnRefreshStartedListener(uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    private View pulledView() {
        for (View view : mPullableViews) {
            if (view.isShown()) {
                return view;
            }
        }
        return this;
    }
}
