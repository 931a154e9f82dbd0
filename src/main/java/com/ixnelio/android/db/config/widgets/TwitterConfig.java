package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Twitter widget config. It holds the common widget settings and the page it shows.
 */
public class TwitterConfig extends BaseConfig {

    private final String mUrl;

    protected TwitterConfig(JSONObject json) {
        super(GenieWidget.TWITTER, json);
        mUrl = optString(json, "url");
    }

    /** The page the widget shows. */
    public String getUrl() {
        return mUrl;
    }
}
