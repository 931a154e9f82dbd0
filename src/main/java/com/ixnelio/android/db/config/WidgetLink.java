package com.ixnelio.android.db.config;
public class WidgetLink {
 public WidgetLink(Object... o){}
}
