package com.ixnelio.android.db.config;
public class WidgetIcon {
 public WidgetIcon(Object... o){}
}
