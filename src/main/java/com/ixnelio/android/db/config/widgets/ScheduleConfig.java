package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class ScheduleConfig extends BaseConfig {
 public ScheduleConfig(Object... o){super(GenieWidget.NONE, null);}
}
