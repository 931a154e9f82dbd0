package com.allerio.android.viewconfig;

import com.allerio.android.viewconfig.base.TabbedViewConfiguration;

/**
 * The tabs of a session's details screen.
 */
public class SessionDetailViewConfiguration extends TabbedViewConfiguration {
}
