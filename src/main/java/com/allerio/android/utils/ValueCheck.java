package com.allerio.android.utils;

/**
 * Lenient conversions of text values, falling back to a default instead of throwing.
 */
public class ValueCheck {

    /**
     * Parses the text as a long. Null, empty or unparsable text gives the fallback.
     */
    public static long tryLong(final String value, final long fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
