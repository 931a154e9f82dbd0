/*
 * Feeds a fragment pager from a tabbed view configuration. The page count, each page's title and
 * the kind of fragment on each page all come from the configuration, and the fragment factory
 * builds the fragment for a tab's type when the pager asks for that position.
 */
package com.allerio.android.adapters.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allerio.android.fragments.factory.FragmentFactory;
import com.allerio.android.viewconfig.base.TabbedViewConfiguration;

/**
 * One page per tab of a view configuration, each made by the fragment factory.
 */
public class ViewConfigurationPagerAdapter extends FragmentPagerAdapter {

    private final TabbedViewConfiguration mViewConfiguration;
    private final FragmentFactory mFragmentFactory;

    public ViewConfigurationPagerAdapter(final FragmentManager fm, final TabbedViewConfiguration viewConfiguration,
                                         final FragmentFactory fragmentFactory) {
        super(fm);
        mViewConfiguration = viewConfiguration;
        mFragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        return mViewConfiguration.getTabCount();
    }

    @Override
    public Fragment getItem(final int position) {
        // The pager calls this only when the fragment manager holds no fragment for the position
        // yet, so each call builds a new fragment from the tab's type.
        return mFragmentFactory.createFragment(mViewConfiguration.getTabType(position));
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return mViewConfiguration.getTabTitle(position);
    }

    /**
     * A single page needs no tab strip.
     */
    public boolean shouldHideIndicator() {
        return getCount() <= 1;
    }
}
