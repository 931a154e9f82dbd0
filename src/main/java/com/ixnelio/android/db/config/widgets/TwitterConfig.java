package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Twitter widget config. It holds only the common widget settings.
 */
public class TwitterConfig extends BaseConfig {

    protected TwitterConfig(JSONObject json) {
        super(GenieWidget.TWITTER, json);
    }
}
