package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class PoiConfig extends TagFilteredConfig {
 public PoiConfig(Object... o){super(GenieWidget.NONE, null);}
}
