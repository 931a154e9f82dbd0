package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class RssFeedConfig extends BaseConfig {
 public RssFeedConfig(Object... o){super(GenieWidget.NONE, null);}
}
