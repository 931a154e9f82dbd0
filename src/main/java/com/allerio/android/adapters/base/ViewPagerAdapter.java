package com.allerio.android.adapters.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over ready-made views, one page per view, each with its tab title.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews = new ArrayList<View>();
    private final List<String> mTitles = new ArrayList<String>();

    /**
     * Callers add every page before handing the adapter to the pager, or call
     * notifyDataSetChanged afterwards.
     */
    public void addView(final View view, final String title) {
        mViews.add(view);
        mTitles.add(title);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * A single page needs no tab strip.
     */
    public boolean shouldHideIndicator() {
        return getCount() <= 1;
    }
}
