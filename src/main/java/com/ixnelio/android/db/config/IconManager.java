package com.ixnelio.android.db.config;
public class IconManager {
 public IconManager(Object... o){}
}
