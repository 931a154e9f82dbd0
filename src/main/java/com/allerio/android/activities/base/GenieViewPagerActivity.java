package com.allerio.android.activities.base;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.R;

/**
 * Base for activities whose content is paged: the layout holds a ViewPager (R.id.pager) and the
 * tab strip naming its pages (R.id.indicator).
 */
public abstract class GenieViewPagerActivity extends GenieBaseActivity {

    private PagerSlidingTabStrip mTabPageIndicator;

    @Override
    public int getActivityType() {
        return GenieActivity.ACTIVITY_TYPE_EG_VIEWPAGER_ACTIVITY;
    }

    /**
     * The tab strip, looked up and styled with the details title colour on first use.
     */
    protected PagerSlidingTabStrip getTabPageIndicator() {
        if (mTabPageIndicator == null) {
            mTabPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);

            mTabPageIndicator.setIndicatorColor(getActionbarCommon().getDetailsTitleColour());
            mTabPageIndicator.setTextColor(Color.BLACK);
        }

        return mTabPageIndicator;
    }

    protected ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id.pager);
    }
}
