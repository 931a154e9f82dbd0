package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class TwitterConfig extends BaseConfig {
 public TwitterConfig(Object... o){super(GenieWidget.NONE, null);}
}
