package com.allerio.android.fragments.factory;

import android.support.v4.app.Fragment;

import com.allerio.android.viewconfig.base.TabbedViewConfiguration;

/**
 * Makes the page fragment for a kind of tab.
 */
public interface FragmentFactory {

    Fragment createFragment(TabbedViewConfiguration.TabType type);
}
