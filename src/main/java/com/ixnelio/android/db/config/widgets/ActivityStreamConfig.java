package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class ActivityStreamConfig extends BaseConfig {
 public ActivityStreamConfig(Object... o){super(GenieWidget.NONE, null);}
}
