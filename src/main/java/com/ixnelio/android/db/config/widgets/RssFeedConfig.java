package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * RSS feed widget config. It holds only the common widget settings.
 */
public class RssFeedConfig extends BaseConfig {

    protected RssFeedConfig(JSONObject json) {
        super(GenieWidget.RSSFEED, json);
    }
}
