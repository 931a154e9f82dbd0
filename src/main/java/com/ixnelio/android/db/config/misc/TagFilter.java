package com.ixnelio.android.db.config.misc;
public class TagFilter {
 public TagFilter(Object... o){}
}
