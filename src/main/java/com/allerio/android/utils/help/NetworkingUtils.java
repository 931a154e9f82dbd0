package com.allerio.android.utils.help;

import org.json.JSONObject;

/**
 * Reading helpers for the visitor JSON of the networking screens.
 */
public class NetworkingUtils {

    /**
     * First and last names joined by a space; a missing part is left out, so a visitor with
     * neither gives an empty string.
     */
    public static String getVisitorFullName(final JSONObject visitor) {
        final StringBuilder sb = new StringBuilder();
        final String first = optString(visitor, "firstNames");
        final String last = optString(visitor, "lastNames");
        if (first != null) {
            sb.append(first.trim());
        }
        if (last != null) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(last.trim());
        }
        return sb.toString();
    }

    /**
     * Null for a null object, a missing key or a JSON null (which org.json reads as "null").
     */
    public static String optString(final JSONObject object, final String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }
}
