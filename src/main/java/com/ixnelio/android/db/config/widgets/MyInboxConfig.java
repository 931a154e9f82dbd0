package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import org.json.JSONObject;

/**
 * Inbox (networking messages) widget config. It holds only the common widget settings.
 */
public class MyInboxConfig extends BaseConfig {

    protected MyInboxConfig(JSONObject json) {
        super(GenieWidget.MY_INBOX, json);
    }
}
