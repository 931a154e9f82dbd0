package com.ixnelio.android.db.config.widgets;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
public class FindPeopleConfig extends BaseConfig {
 public FindPeopleConfig(Object... o){super(GenieWidget.NONE, null);}
}
