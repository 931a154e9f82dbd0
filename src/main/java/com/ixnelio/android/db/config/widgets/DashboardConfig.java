package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class DashboardConfig extends BaseConfig {
 public DashboardConfig(Object... o){super(GenieWidget.NONE, null);}
}
