package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class YouTubeConfig extends BaseConfig {
 public YouTubeConfig(Object... o){super(GenieWidget.NONE, null);}
}
