package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class MappingConfig extends BaseConfig {
 public MappingConfig(Object... o){super(GenieWidget.NONE, null);}
}
