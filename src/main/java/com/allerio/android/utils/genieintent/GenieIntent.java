package com.allerio.android.utils.genieintent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A genie intent: a url the event's server hands out to point into the app, in the form
 * {@code <server>/genieintents;appid=42;action=view;entitynamespace=sessions;entityId=7}. The
 * parameters follow the "genieintents" path segment, separated by ';'; their names are read
 * regardless of case, and missing ones are left empty (null or 0).
 */
public class GenieIntent {

    private final long mAppId;
    private final String mAction;
    private final String mEntityNamespace;
    private final long mEntityId;

    private GenieIntent(final long appId, final String action, final String entityNamespace, final long entityId) {
        mAppId = appId;
        mAction = action;
        mEntityNamespace = entityNamespace;
        mEntityId = entityId;
    }

    /**
     * @return the event (namespace) the intent belongs to, 0 if not given.
     */
    public long getAppId() {
        return mAppId;
    }

    public String getAction() {
        return mAction;
    }

    public long getEntityId() {
        return mEntityId;
    }

    /**
     * @return the entity name, such as "sessions".
     */
    public String getEntityNamespace() {
        return mEntityNamespace;
    }

    /**
     * Reads the parameters of a genie intent url; see {@link GenieIntentUtils#isThisValidGenieIntentUrl}.
     */
    public static GenieIntent fromUrl(final String url) {
        final Map<String, String> params = new HashMap<String, String>();
        final int start = url.toLowerCase(Locale.US).indexOf("/genieintents");
        if (start >= 0) {
            String rest = url.substring(start + "/genieintents".length());
            final int end = rest.indexOf('?');
            if (end >= 0) {
                rest = rest.substring(0, end);
            }
            for (final String part : rest.split(";")) {
                final int eq = part.indexOf('=');
                if (eq > 0) {
                    params.put(part.substring(0, eq).trim().toLowerCase(Locale.US), part.substring(eq + 1).trim());
                }
            }
        }

        return new GenieIntent(toLong(params.get("appid")), params.get("action"),
                params.get("entitynamespace"), toLong(params.get("entityid")));
    }

    private static long toLong(final String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }
}
