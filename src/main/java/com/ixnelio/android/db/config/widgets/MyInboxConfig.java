package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class MyInboxConfig extends BaseConfig {
 public MyInboxConfig(Object... o){super(GenieWidget.NONE, null);}
}
