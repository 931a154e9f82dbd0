package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Flickr photo sets widget config. It holds only the common widget settings.
 */
public class FlickrConfig extends BaseConfig {

    protected FlickrConfig(JSONObject json) {
        super(GenieWidget.FLICKR, json);
    }
}
