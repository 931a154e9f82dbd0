package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Multi-event selector widget config. It holds only the common widget settings.
 */
public class MultiEventSelectorConfig extends BaseConfig {

    protected MultiEventSelectorConfig(JSONObject json) {
        super(GenieWidget.MULTIEVENTSELECTOR, json);
    }
}
