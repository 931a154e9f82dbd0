package com.ixnelio.android.db.config;
public class FeatureConfig {
 public FeatureConfig(Object... o){}
}
