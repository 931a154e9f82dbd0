package com.ixnelio.android.db.config.features;

import com.ixnelio.android.db.config.BaseConfig;

import org.json.JSONObject;

/**
 * Base class for features. Extend if you want to add additional common fields.
 */
public abstract class BaseFeatures implements GmListModifier {

    /** Version of the new 'features' format. */
    public static final int VERSION_1 = 1;

    /** Versions of the old 'features' format. */
    public static final int VERSION_COMPATIBILITY = 0;

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_NETWORKING = "features_networking";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_MYEVENT = "features_myevent";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_DOWNLOADRS = "features_downloads";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_PRODUCTS = "features_products";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_SPEAKER = "features_speakers";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_POI = "features_poi";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_EXHIBITORS = "features_exhibitors";

    /** String constant for features section. */
    public static final String CONFIG_FEATURES_GAMIFICATION = "features_gamification";

    /**
     * JSON key in the features object; the value is used as an absolute url.
     */
    private static final String DEFAULT_THUMBNAIL_URL = "defaultThumbnailUrl";

    /**
     * JSON key; a missing value means thumbnails are shown.
     */
    private static final String SHOW_THUMBNAIL = "showThumbnail";

    /** Version of the features definition that was finally retrieved. */
    private final int mVersion;

    /** The features section type. */
    private final String mType;

    /** Show thumbnails by default. */
    private final boolean mShowThumbnail;

    /** Absolute url for default thumbnail image. */
    private final String mDefaultThumbnailUrl;

    /**
     * Create from a passed in JSONObject. Values default if the object is unset.
     * @param type The section this features defines.
     * @param featuresObject JSONObject to read values from, if it's null, then we use the compatibility settings.
     */
    public BaseFeatures(final String type, final JSONObject featuresObject) {
        mType = type;
        // A null object marks compatibility mode (version 0). Subclasses compare getVersion() with
        // VERSION_COMPATIBILITY to pick legacy fallbacks, so this version must stay 0 only for the
        // null case.
        if (featuresObject == null) {
            mVersion = VERSION_COMPATIBILITY;
            mShowThumbnail = true;
            mDefaultThumbnailUrl = null;
        } else {
            // Any present object, even an empty one, gives VERSION_1. Missing keys give no default
            // url and thumbnails shown.
            mDefaultThumbnailUrl = BaseConfig.optString(featuresObject, DEFAULT_THUMBNAIL_URL);
            mShowThumbnail = featuresObject.optBoolean(SHOW_THUMBNAIL, true);
            mVersion = VERSION_1;
        }
    }

    /**
     * The url for the default thumbnail
     * @return url of the default thumbnail. Can be null.
     */
    @Override
    public String getDefaultThumbnailUrl() {
        return mDefaultThumbnailUrl;
    }

    /**
     * Get the type of this object (the feature that these features represent).
     * @return The feature type.
     */
    public String getType() {
        return mType;
    }

    /**
     * @return the version
     */
    @Override
    public int getVersion() {
        return mVersion;
    }

    /**
     * Subclasses may override this. MyEventFeatures hides thumbnails in compatibility mode.
     */
    @Override
    public boolean showThumbnail() {
        return mShowThumbnail;
    }
}
