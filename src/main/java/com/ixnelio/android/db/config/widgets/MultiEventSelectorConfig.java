package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class MultiEventSelectorConfig extends BaseConfig {
 public MultiEventSelectorConfig(Object... o){super(GenieWidget.NONE, null);}
}
