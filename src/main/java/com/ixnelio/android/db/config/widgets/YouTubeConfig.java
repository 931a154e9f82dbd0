package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * YouTube widget config. It holds only the common widget settings.
 */
public class YouTubeConfig extends BaseConfig {

    protected YouTubeConfig(JSONObject json) {
        super(GenieWidget.YOUTUBE, json);
    }
}
