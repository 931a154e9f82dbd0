// Stand-in for ActionBar-PullToRefresh's HeaderViewListener: told when the refresh indicator
// appears or goes away.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface HeaderViewListener {
    int STATE_VISIBLE = 0;
    int STATE_HIDDEN = 2;

    /**
     * state is STATE_VISIBLE or STATE_HIDDEN.
     */
    void onStateChanged(View headerView, int state);
}
