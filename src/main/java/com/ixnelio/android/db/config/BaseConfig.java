package com.ixnelio.android.db.config;

import com.ixnelio.android.db.config.widgets.InfoPageConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings every widget config shares, read from the widget's JSON object: its title, whether it
 * is secure, its sponsor, the widgets it links to and the info pages it holds. A null JSON object
 * gives an untitled, unsecured widget with no sponsor, no links and no info pages. The type names
 * the widget the JSON belongs to; the subclasses pass their own.
 */
public class BaseConfig implements ConfigCommonStrings {

    private final String mTitle;
    private final boolean mIsSecure;
    private final boolean mIsSponsorDisplayed;
    private final long mSponsorCampaignId;
    private final String mSponsorBannerUrl;
    private final List<WidgetLink> mWidgets = new ArrayList<WidgetLink>();
    private final Map<Long, InfoPageConfig> mWidgetInfoPages = new HashMap<Long, InfoPageConfig>();

    public BaseConfig(GenieWidget type, JSONObject json) {
        if (json == null) {
            mTitle = null;
            mIsSecure = false;
            mIsSponsorDisplayed = false;
            mSponsorCampaignId = 0;
            mSponsorBannerUrl = null;
        } else {
            mTitle = optString(json, "title");
            mIsSecure = json.optBoolean("isSecure", false);
            mIsSponsorDisplayed = json.optBoolean("sponsorDisplayed", false);
            // 0 means no sponsorship campaign.
            mSponsorCampaignId = json.optLong("sponsorCampaignId");
            mSponsorBannerUrl = optString(json, "sponsorBannerUrl");

            // Only an array of link objects is read; anything else under "widgets" gives no links.
            final JSONArray widgets = json.optJSONArray("widgets");
            if (widgets != null) {
                for (int i = 0; i < widgets.length(); i++) {
                    final JSONObject link = widgets.optJSONObject(i);
                    if (link != null) {
                        mWidgets.add(new WidgetLink(link));
                    }
                }
            }

            final JSONArray infoPages = json.optJSONArray("infopages");
            if (infoPages != null) {
                for (int i = 0; i < infoPages.length(); i++) {
                    final JSONObject page = infoPages.optJSONObject(i);
                    if (page != null) {
                        final InfoPageConfig infoPage = new InfoPageConfig(page);
                        mWidgetInfoPages.put(infoPage.getId(), infoPage);
                    }
                }
            }
        }
    }

    /**
     * Reads a string that may be absent. A null object, a missing key and a JSON null all give
     * null; any other value is returned as text.
     */
    public static String optString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public long getSponsorCampaignId() {
        return mSponsorCampaignId;
    }

    public String getSponsorBannerUrl() {
        return mSponsorBannerUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The info pages declared in this widget's JSON, keyed by id.
     */
    public Map<Long, InfoPageConfig> getWidgetInfoPages() {
        return mWidgetInfoPages;
    }

    /**
     * The widgets this one links to, in JSON order.
     */
    public List<WidgetLink> getWidgets() {
        return mWidgets;
    }

    /**
     * @return true if one of this widget's links is of the given type.
     */
    public boolean hasWidget(GenieWidget widget) {
        for (WidgetLink link : mWidgets) {
            if (link.getType() == widget) {
                return true;
            }
        }
        return false;
    }

    public boolean isSecure() {
        return mIsSecure;
    }

    public boolean isSponsorDisplayed() {
        return mIsSponsorDisplayed;
    }
}
