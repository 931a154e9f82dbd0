package com.ixnelio.android.db.config.features;

import com.allerio.android.R;

import org.json.JSONObject;

/**
 * Class defining the features for the Products.
 */
public final class ProductFeatures extends BaseFeatures {

    /**
     * Constructor.
     * @param featuresObject JSONOBject to read from.
     */
    public ProductFeatures(final JSONObject featuresObject) {
        // Init base object
        super(CONFIG_FEATURES_PRODUCTS, featuresObject);
    }

    /**
     * Products use the generic image placeholder. All other settings come from BaseFeatures, so a
     * null object gives compatibility defaults.
     */
    @Override
    public int getPlaceholderAssetId() {
        return R.drawable.image_placeholder;
    }
}
