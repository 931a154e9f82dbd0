package com.allerio.android.fragments.base;

/**
 * A fragment that can be swapped into a container and asked to load its data again.
 */
public interface ReplacableFragment {

    void reloadData();
}
