/*
 * Holds the my-event widget's settings for the email me my event feature: its confirmation,
 * description and no-favourites texts plus an enable flag, read after BaseConfig has processed the
 * same JSON. getEmailMyEventWidgets narrows the widgets from getWidgets to the nine types allowed
 * in that email.
 */
package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class MyEventConfig extends BaseConfig {

    // ---------------------------------------------------------------------------
    //   CONSTANTS
    // ---------------------------------------------------------------------------

    // Widgets that can be included in the "email me my event" message
    private static final List<GenieWidget> EMAILABLE_WIDGETS = Arrays.asList(
        GenieWidget.MY_EXHIBITORS,
        GenieWidget.MY_PRODUCTS,
        GenieWidget.MY_SPEAKERS,
        GenieWidget.MY_AGENDA,
        GenieWidget.MY_DOWNLOADS,
        GenieWidget.MY_INBOX,
        GenieWidget.MY_POI,
        GenieWidget.MY_VISITORS,
        GenieWidget.MY_NOTES
    );

    // ---------------------------------------------------------------------------
    //   INSTANCE VARIABLES
    // ---------------------------------------------------------------------------
    private final String mEmailMeMyEventConfirmation;
    private final String mEmailMeMyEventDesc;
    private final boolean mEnableEmailMeMyEvent;
    private final String mEmailMeMyEventNoFavouritesText;

    // ---------------------------------------------------------------------------
    //   CONSTRUCTOR
    // ---------------------------------------------------------------------------
    protected MyEventConfig(JSONObject json) {
        super(GenieWidget.MY_EVENT, json);

        // The JSON is dereferenced directly, so it must be non-null; missing text keys give an
        // empty string from optString rather than null.
        mEmailMeMyEventConfirmation = json.optString("emailMeMyEventConfirmation");
        mEmailMeMyEventDesc = json.optString("emailMeMyEventDesc");
        // Defaults to true, so the feature stays on unless the key is set to false.
        mEnableEmailMeMyEvent = json.optBoolean("enableEmailMeMyEvent", true);
        mEmailMeMyEventNoFavouritesText = json.optString("emailMeMyEventNoFavouritesText");
    }

    public String getEmailMeMyEventConfirmation() {
        return mEmailMeMyEventConfirmation;
    }

    public String getEmailMeMyEventDesc() {
        return mEmailMeMyEventDesc;
    }

    public String getEmailMeMyEventNoFavouritesText() {
        return mEmailMeMyEventNoFavouritesText;
    }

    /**
     * Builds a new list on each call, keeping the order of getWidgets and dropping any link whose
     * type is not in EMAILABLE_WIDGETS; with no matching links the list is empty.
     */
    public List<WidgetLink> getEmailMyEventWidgets() {
        List<WidgetLink> widgetList = new ArrayList<WidgetLink>();
        for (WidgetLink widgetLink : getWidgets()) {
            if (EMAILABLE_WIDGETS.contains(widgetLink.getType())) {
                widgetList.add(widgetLink);
            }
        }
        return widgetList;
    }

    @Deprecated
    public boolean isEmailMeMyEventEnabled() {
        return mEnableEmailMeMyEvent;
    }

}
