/*
 * String keys and an enum naming the options of a database query: search text and tag tree, row
 * filters, favourite or featured flags, and exhibitor display options.
 */
package com.ixnelio.android.db;

public interface QuerySettings {

    // The text that we are searching for.
    public static final String SEARCH_SETTING_TEXT = "EXTRA_SEARCH_TEXT";
    // The tags that we are searching for.
    public static final String SEARCH_SETTING_TAG_TREE = "EXTRA_SEARCH_TAG_TREE";

    // The text used for filtering rows.
    public static final String BASE_SETTING_FILTER_TEXT = "query_setting_filter_text";

    /**
     * Key for the list used to filter rows, alongside the filter text above.
     */
    public static final String BASE_SETTING_FILTER_LIST = "query_setting_filter_list";

    public static final String BASE_SETTING_IS_FAVOURITE = "query_setting_isfavourite";
    public static final String BASE_SETTING_IS_FEATURED = "query_setting_isfeatured";

    /**
     * Exhibitor-only keys: which type to show, how to show the location, and whether to hide rows
     * with no location.
     */
    public static final String EXHIBITOR_SETTING_SHOW_TYPE = "query_setting_show_type";
    public static final String EXHIBITOR_SETTING_LOCATION_DISPLAY_MODE =
            "query_setting_loc_display_mode";
    public static final String EXHIBITOR_SETTING_HIDE_IF_NO_LOCATION =
            "query_setting_hide_if_no_location";
    /**
     * The values for the location display mode key, from showing no location up to an expanded
     * one.
     */
    public enum ExhibitorLocationDisplayMode {
        NoLocation,
        SingleLineLocation,
        ExpandedLocation
    }
}
