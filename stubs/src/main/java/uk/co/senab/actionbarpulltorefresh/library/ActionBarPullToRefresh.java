// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh: the builder that wires a
// PullToRefreshLayout into an Activity's views.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private ViewGroup mGroup;
        private final List<View> mPullableViews = new ArrayList<View>();
        private OnRefreshListener mListener;

        /**
         * The layout takes the group's children and takes their place in the group.
         */
        public SetupWizard insertLayoutInto(ViewGroup group) {
            mGroup = group;
            return this;
        }

        /**
         * The views whose pulling starts a refresh; null entries are skipped.
         */
        public SetupWizard theseChildrenArePullable(View... views) {
            for (View view : views) {
                if (view != null) {
                    mPullableViews.add(view);
                }
            }
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (mGroup != null) {
                layout.insertInto(mGroup);
            }
            layout.setPullableViews(mPullableViews);
            layout.setOnRefreshStartedListener(mListener);
        }
    }
}
