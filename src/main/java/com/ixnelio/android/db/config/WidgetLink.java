package com.ixnelio.android.db.config;

import com.ixnelio.android.db.config.widgets.InfoPageConfig;

import org.json.JSONObject;

/**
 * One entry of a widget's "widgets" list: the widget it opens, the name and icon it is shown
 * with and, for an info widget, the id of the info page it opens.
 */
public class WidgetLink {

    private final GenieWidget mType;
    private final String mName;
    private final String mIcon;
    private final long mInfoPage;
    private final String mJson;

    public WidgetLink(JSONObject json) {
        // An unknown or missing type gives GenieWidget.NONE.
        mType = GenieWidget.fromString(BaseConfig.optString(json, "type"));
        mName = BaseConfig.optString(json, "name");
        mIcon = BaseConfig.optString(json, "icon");
        mInfoPage = json.optLong("infopage", InfoPageConfig.NONE);
        mJson = json.toString();
    }

    public String getIcon() {
        return mIcon;
    }

    /**
     * @return the id of the linked info page, or -1 when the link names none.
     */
    public long getInfoPage() {
        return mInfoPage;
    }

    /**
     * The link's JSON as text. Two links with the same JSON are the same link.
     */
    public String getJSON() {
        return mJson;
    }

    public String getName() {
        return mName;
    }

    public GenieWidget getType() {
        return mType;
    }
}
