package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class NewsSocialConfig extends BaseConfig {
 public NewsSocialConfig(Object... o){super(GenieWidget.NONE, null);}
}
