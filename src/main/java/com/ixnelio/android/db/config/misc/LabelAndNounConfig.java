package com.ixnelio.android.db.config.misc;
public class LabelAndNounConfig {
 public LabelAndNounConfig(Object... o){}
}
