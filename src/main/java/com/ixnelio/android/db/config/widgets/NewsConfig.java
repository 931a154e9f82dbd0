package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class NewsConfig extends BaseConfig {
 public NewsConfig(Object... o){super(GenieWidget.NONE, null);}
}
