package com.ixnelio.android.db.config.widgets;

import android.content.Context;
import android.os.Bundle;

import com.allerio.android.activities.infopages.InfoPageActivity;
import com.allerio.android.utils.intents.NavigationIntent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for the info page configs.
 */
public final class InfoPageHelper {

    private InfoPageHelper() {
    }

    /**
     * Reads a list of info pages, given either as ids or as objects with an "id". A null list
     * gives an empty array.
     */
    public static long[] getArrayOfInfoPageIds(JSONArray pages) {
        if (pages == null) {
            return new long[0];
        }
        final long[] ids = new long[pages.length()];
        for (int i = 0; i < ids.length; i++) {
            final JSONObject page = pages.optJSONObject(i);
            ids[i] = (page == null) ? pages.optLong(i) : page.optLong("id");
        }
        return ids;
    }

    /**
     * Opens an "xmlpayload" page in InfoPageActivity, which reads the payload from the stored page
     * and launches what it describes.
     */
    public static NavigationIntent getXmlPayloadIntent(Context context, InfoPageConfig infoPageConfig) {
        final NavigationIntent info = new NavigationIntent(context, InfoPageActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putLong("entity_id", infoPageConfig.getId());
        bundle.putString("window_title", infoPageConfig.getName());
        bundle.putString("infopage_type", "xmlpayload");
        info.putExtras(bundle);
        return info;
    }
}
