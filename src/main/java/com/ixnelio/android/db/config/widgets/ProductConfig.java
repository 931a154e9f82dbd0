package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.misc.TagFilteredConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class ProductConfig extends TagFilteredConfig {
 public ProductConfig(Object... o){super(GenieWidget.NONE, null);}
}
