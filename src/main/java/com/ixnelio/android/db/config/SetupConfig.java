package com.ixnelio.android.db.config;
public class SetupConfig {
 public SetupConfig(Object... o){}
}
