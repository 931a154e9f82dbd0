package com.ixnelio.android.db.config;
public class ArtworkConfig {
 public ArtworkConfig(Object... o){}
}
