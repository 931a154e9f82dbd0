// Stand-in for ActionBar-PullToRefresh's OnRefreshListener: told when the user has pulled a view
// far enough to refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /**
     * view is the pullable view that was pulled.
     */
    void onRefreshStarted(View view);
}
