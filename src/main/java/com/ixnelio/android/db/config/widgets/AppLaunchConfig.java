package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class AppLaunchConfig extends BaseConfig {
 public AppLaunchConfig(Object... o){super(GenieWidget.NONE, null);}
}
