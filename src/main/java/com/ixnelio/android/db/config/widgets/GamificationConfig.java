package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class GamificationConfig extends BaseConfig {
 public GamificationConfig(Object... o){super(GenieWidget.NONE, null);}
}
