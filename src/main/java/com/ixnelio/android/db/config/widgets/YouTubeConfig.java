package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * YouTube widget config. It holds the common widget settings and the page it shows.
 */
public class YouTubeConfig extends BaseConfig {

    private final String mUrl;

    protected YouTubeConfig(JSONObject json) {
        super(GenieWidget.YOUTUBE, json);
        mUrl = optString(json, "url");
    }

    /** The page the widget shows. */
    public String getUrl() {
        return mUrl;
    }
}
