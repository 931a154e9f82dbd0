package com.ixnelio.android.db.config;
public class GenieMobileModule {
 public GenieMobileModule(Object... o){}
}
