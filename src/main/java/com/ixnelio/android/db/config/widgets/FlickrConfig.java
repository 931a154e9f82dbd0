package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class FlickrConfig extends BaseConfig {
 public FlickrConfig(Object... o){super(GenieWidget.NONE, null);}
}
