package com.allerio.android.adapters.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;
import android.view.ViewGroup;

import com.allerio.android.fragments.infopages.InfopageFragment;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment pager adapter over fragments added one by one, each with its tab title.
 */
public class GenieFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Locale mLocale;
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();
    private boolean mDoNotDestroyFragments = false;

    public GenieFragmentPagerAdapter(final Context context, final FragmentManager fm) {
        this(context, fm, null);
    }

    /**
     * @param locale when given, tab titles are upper-cased in this locale
     */
    public GenieFragmentPagerAdapter(final Context context, final FragmentManager fm, final Locale locale) {
        super(fm);
        mLocale = locale;
    }

    public void add(final Fragment fragment, final String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Kept fragments stay attached with their state; the pager only drops its reference.
        if (!mDoNotDestroyFragments) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * The entity shown by the page at the position, for analytics; null for pages that show a
     * list rather than one entity.
     */
    public Pair<GenieEntity, Long> getEntityFragmentInfo(final int position) {
        Pair<GenieEntity, Long> result = null;
        if (position >= 0 && position < mFragments.size()) {
            final Fragment fragment = mFragments.get(position);
            if (fragment instanceof InfopageFragment) {
                result = new Pair<GenieEntity, Long>(GenieEntity.INFOPAGE, ((InfopageFragment) fragment).getInfopageId());
            }
        }
        return result;
    }

    @Override
    public Fragment getItem(final int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        final String title = mTitles.get(position);
        return (mLocale == null || title == null) ? title : title.toUpperCase(mLocale);
    }

    public void setDoNotDestroyFragments(final boolean doNotDestroy) {
        mDoNotDestroyFragments = doNotDestroy;
    }

    /**
     * A single page needs no tab strip.
     */
    public boolean shouldHideIndicator() {
        return getCount() <= 1;
    }
}
