package com.ixnelio.android.db.config.features;
public interface GmListModifier { }
