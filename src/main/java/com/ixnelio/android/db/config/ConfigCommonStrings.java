package com.ixnelio.android.db.config;
public interface ConfigCommonStrings { }
