package com.ixnelio.android.db.config;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event's look, read from the "artwork" object of the app config: colours, icon set and the
 * downloadable images. Each image is given as an array of versions, one per resolution, such as
 * [{"resolution": 320, "url": "...", "long": false}], where the resolution is the screen density
 * in dpi the version is drawn for (160 is 1.0) and "long" marks versions for long screens.
 */
public class ArtworkConfig {

    /** Density in dpi of a logical density of 1.0. */
    private static final int BASE_RESOLUTION = 160;

    /** Screen width in pixels the artwork is designed for at BASE_RESOLUTION. */
    private static final int DESIGN_WIDTH = 320;

    /**
     * A colour of the event's scheme, read from an object such as {"colour": "#1F4E79",
     * "titleBarColour": "#1F4E79", "whiteText": true}.
     */
    public static class Colour {

        private final int mColour;
        private final int mTitleBarColour;
        private final boolean mWhiteText;

        Colour(JSONObject json, int defaultColour, boolean defaultWhiteText) {
            mColour = parseColour(BaseConfig.optString(json, "colour"), defaultColour);
            mTitleBarColour = parseColour(BaseConfig.optString(json, "titleBarColour"), mColour);
            mWhiteText = (json == null) ? defaultWhiteText : json.optBoolean("whiteText", defaultWhiteText);
        }

        public int getColour() {
            return mColour;
        }

        /**
         * @return the colour of title bars, the colour itself unless the event sets one.
         */
        public int getTitleBarColour() {
            return mTitleBarColour;
        }

        /**
         * @return true if text drawn on this colour should be white.
         */
        public boolean isWhiteText() {
            return mWhiteText;
        }
    }

    private final Colour mNavBarColour;
    private final Colour mBackgroundColour;
    private final String mPrimaryIconSet;
    private final JSONObject mDashboardWidgetFontColours;
    private final List<ArtworkVersion> mAppIcon;
    private final List<ArtworkVersion> mDashboardBackground;
    private final List<ArtworkVersion> mDashboardBackgroundLower;
    private final List<ArtworkVersion> mDashboardBackgroundUpper;
    private final List<ArtworkVersion> mLoadingScreen;
    private final List<ArtworkVersion> mNavBarLogo;
    /** Icon overrides keyed by the icon name they replace. */
    private final Map<String, List<ArtworkVersion>> mIconOverrides = new HashMap<String, List<ArtworkVersion>>();

    public ArtworkConfig(JSONObject appJson) {
        JSONObject json = appJson.optJSONObject("artwork");
        if (json == null) {
            json = new JSONObject();
        }
        mNavBarColour = new Colour(json.optJSONObject("navBarColour"), Color.DKGRAY, true);
        mBackgroundColour = new Colour(json.optJSONObject("backgroundColour"), Color.WHITE, false);
        mPrimaryIconSet = BaseConfig.optString(json, "primaryIconSet");
        final JSONObject fontColours = json.optJSONObject("dashboardWidgetFontColour");
        mDashboardWidgetFontColours = (fontColours == null) ? new JSONObject() : fontColours;
        mAppIcon = readVersions(json.optJSONArray("appIcon"));
        mDashboardBackground = readVersions(json.optJSONArray("dashboardBackground"));
        mDashboardBackgroundLower = readVersions(json.optJSONArray("dashboardBackgroundLower"));
        mDashboardBackgroundUpper = readVersions(json.optJSONArray("dashboardBackgroundUpper"));
        mLoadingScreen = readVersions(json.optJSONArray("loadingScreen"));
        mNavBarLogo = readVersions(json.optJSONArray("navBarLogo"));

        final JSONObject overrides = json.optJSONObject("iconOverrides");
        if (overrides != null) {
            final JSONArray names = overrides.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                final String name = names.optString(i);
                mIconOverrides.put(name, readVersions(overrides.optJSONArray(name)));
            }
        }
    }

    /**
     * For example 320 gives 2.0.
     */
    public static float getLogicalDensityForResolution(int resolution) {
        return resolution / (float) BASE_RESOLUTION;
    }

    public String getAppIcon(float density, boolean isLongScreen) {
        return getUrl(mAppIcon, pickResolution(mAppIcon, density, isLongScreen, 0), isLongScreen);
    }

    /**
     * Every image url of the artwork, each version of each image, for downloading ahead.
     */
    public Set<String> getArtworkUrlSet() {
        final List<List<ArtworkVersion>> images = new ArrayList<List<ArtworkVersion>>();
        images.add(mAppIcon);
        images.add(mDashboardBackground);
        images.add(mDashboardBackgroundLower);
        images.add(mDashboardBackgroundUpper);
        images.add(mLoadingScreen);
        images.add(mNavBarLogo);
        images.addAll(mIconOverrides.values());

        final Set<String> urls = new HashSet<String>();
        for (List<ArtworkVersion> image : images) {
            for (ArtworkVersion version : image) {
                urls.add(version.mUrl);
            }
        }
        return urls;
    }

    public Colour getBackgroundColour() {
        return mBackgroundColour;
    }

    public String getDashboardBackgroundUrl(float density, boolean isLongScreen, int smallestWidth) {
        return getUrl(mDashboardBackground, pickResolution(mDashboardBackground, density, isLongScreen, smallestWidth), isLongScreen);
    }

    public String getDashboardLowerBackgroundUrl(float density, boolean isLongScreen, int smallestWidth) {
        return getUrl(mDashboardBackgroundLower, pickResolution(mDashboardBackgroundLower, density, isLongScreen, smallestWidth), isLongScreen);
    }

    public String getDashboardUpperBackgroundUrl(float density, boolean isLongScreen, int smallestWidth) {
        return getUrl(mDashboardBackgroundUpper, pickResolution(mDashboardBackgroundUpper, density, isLongScreen, smallestWidth), isLongScreen);
    }

    /**
     * The colour of the widget names on the dashboard, as set for the icon set in
     * "dashboardWidgetFontColour" ({"dark": "#333333"}); black when the event sets none.
     */
    public int getDashboardWidgetFontColour(Context context, String iconSet) {
        final String colour = (iconSet == null) ? null : BaseConfig.optString(mDashboardWidgetFontColours, iconSet);
        return parseColour(colour, Color.BLACK);
    }

    /**
     * The resolution of the override version that suits the screen best, or -1 when the icon has
     * no override.
     */
    public int getIconOverrideResolution(String iconName, float density, boolean isLongScreen, int smallestWidth) {
        final List<ArtworkVersion> versions = (iconName == null) ? null : mIconOverrides.get(iconName);
        return (versions == null) ? -1 : pickResolution(versions, density, isLongScreen, smallestWidth);
    }

    /**
     * @return the url of the override version of that resolution, or null when there is none.
     */
    public String getIconOverrideUrl(String iconName, int resolution) {
        final List<ArtworkVersion> versions = (iconName == null) ? null : mIconOverrides.get(iconName);
        if (versions != null) {
            for (ArtworkVersion version : versions) {
                if (version.mResolution == resolution) {
                    return version.mUrl;
                }
            }
        }
        return null;
    }

    public String getLoadingScreenUrl(float density, boolean isLongScreen) {
        return getUrl(mLoadingScreen, pickResolution(mLoadingScreen, density, isLongScreen, 0), isLongScreen);
    }

    public Colour getNavBarColour() {
        return mNavBarColour;
    }

    public String getNavBarLogoUrl(float density, boolean isLongScreen, int smallestWidth) {
        return getUrl(mNavBarLogo, pickResolution(mNavBarLogo, density, isLongScreen, smallestWidth), isLongScreen);
    }

    public String getPrimaryIconSet() {
        return mPrimaryIconSet;
    }

    public boolean hasAppIconArtwork() {
        return !mAppIcon.isEmpty();
    }

    public boolean hasDashboardBackgroundArtwork() {
        return !mDashboardBackground.isEmpty();
    }

    public boolean hasDashboardBackgroundLowerArtwork() {
        return !mDashboardBackgroundLower.isEmpty();
    }

    public boolean hasDashboardBackgroundUpperArtwork() {
        return !mDashboardBackgroundUpper.isEmpty();
    }

    public boolean hasNavBarLogoArtwork() {
        return !mNavBarLogo.isEmpty();
    }

    /**
     * The url of the version of that resolution, preferring one made for the screen's length.
     * Null when the image has no versions.
     */
    private static String getUrl(List<ArtworkVersion> versions, int resolution, boolean isLongScreen) {
        String url = null;
        for (ArtworkVersion version : versions) {
            if (version.mResolution == resolution && (url == null || version.mLong == isLongScreen)) {
                url = version.mUrl;
            }
        }
        return url;
    }

    /**
     * The screen needs a resolution of at least its density and, when its smallest width in
     * pixels is given, of what spans that width (DESIGN_WIDTH pixels at BASE_RESOLUTION). The
     * smallest version that is enough is picked, or the largest when none is. Versions made for
     * the screen's length are preferred. Gives -1 when there are no versions.
     */
    private static int pickResolution(List<ArtworkVersion> versions, float density, boolean isLongScreen, int smallestWidth) {
        final float needed = Math.max(density * BASE_RESOLUTION, smallestWidth * BASE_RESOLUTION / (float) DESIGN_WIDTH);
        boolean hasMatchingLength = false;
        for (ArtworkVersion version : versions) {
            hasMatchingLength |= (version.mLong == isLongScreen);
        }

        int smallestEnough = -1;
        int largest = -1;
        for (ArtworkVersion version : versions) {
            if (hasMatchingLength && version.mLong != isLongScreen) {
                continue;
            }
            largest = Math.max(largest, version.mResolution);
            if (version.mResolution >= needed && (smallestEnough == -1 || version.mResolution < smallestEnough)) {
                smallestEnough = version.mResolution;
            }
        }
        return (smallestEnough != -1) ? smallestEnough : largest;
    }

    private static int parseColour(String colour, int defaultColour) {
        if (colour == null) {
            return defaultColour;
        }
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return defaultColour;
        }
    }

    private static List<ArtworkVersion> readVersions(JSONArray json) {
        final List<ArtworkVersion> versions = new ArrayList<ArtworkVersion>();
        for (int i = 0; json != null && i < json.length(); i++) {
            final JSONObject version = json.optJSONObject(i);
            if (version != null && BaseConfig.optString(version, "url") != null) {
                versions.add(new ArtworkVersion(version));
            }
        }
        return versions;
    }

    /** One version of an image. */
    private static class ArtworkVersion {

        private final int mResolution;
        private final String mUrl;
        private final boolean mLong;

        ArtworkVersion(JSONObject json) {
            mResolution = json.optInt("resolution", BASE_RESOLUTION);
            mUrl = BaseConfig.optString(json, "url");
            mLong = json.optBoolean("long", false);
        }
    }
}
