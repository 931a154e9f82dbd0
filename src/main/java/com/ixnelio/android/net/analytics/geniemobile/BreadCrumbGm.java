package com.ixnelio.android.net.analytics.geniemobile;

import com.ixnelio.android.db.config.GenieWidget;

/**
 * Remembers the widget the user is in, for analytics events; NONE until one is opened.
 */
public class BreadCrumbGm {

    private GenieWidget mCurrentWidget = GenieWidget.NONE;

    public GenieWidget getCurrentWidget() {
        return mCurrentWidget;
    }

    public void setCurrentWidget(GenieWidget currentWidget) {
        mCurrentWidget = currentWidget;
    }
}
