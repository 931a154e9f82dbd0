package com.ixnelio.android.db.config.features;

/**
 * How the entries of one kind are drawn in a list: thumbnail or not, the thumbnail used when an
 * entry has none, and the placeholder drawn while it loads.
 */
public interface GmListModifier {

    /**
     * @return an absolute url, or null when there is no default thumbnail.
     */
    String getDefaultThumbnailUrl();

    /**
     * @return the drawable resource id of the placeholder image.
     */
    int getPlaceholderAssetId();

    /**
     * @return the version of the features definition these settings came from.
     */
    int getVersion();

    boolean showThumbnail();
}
