package com.allerio.android.activities.base;

/**
 * Marks the classes that read or write the activity launch fields shared by the base activities
 * (the "is_home", "is_secure" and "window_title" extras, the login request and result codes).
 */
public interface ActivityFields {
}
