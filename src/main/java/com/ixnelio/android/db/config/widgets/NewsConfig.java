package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * News widget config. It holds only the common widget settings.
 */
public class NewsConfig extends BaseConfig {

    protected NewsConfig(JSONObject json) {
        super(GenieWidget.NEWS, json);
    }
}
