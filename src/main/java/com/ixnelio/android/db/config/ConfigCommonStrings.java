package com.ixnelio.android.db.config;

/**
 * Marks the classes that read a part of the event config JSON. The readers name their keys
 * where they read them, so this holds no strings of its own.
 */
public interface ConfigCommonStrings {
}
