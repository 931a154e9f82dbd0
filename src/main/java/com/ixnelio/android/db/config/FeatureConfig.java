/*
 * Turns the app config JSON into one settings object per feature section and hands them out
 * through getters. The constructor reads every section once, passing each its top level object,
 * which is null when the event leaves the section out. The networking settings also get the find
 * people widget JSON and the event namespace, and the My Event settings get the AppConfig itself.
 * getListModifierForEntity then routes each entity kind to the settings whose list rules apply to
 * it, so list screens need not know which section a kind belongs to.
 */
package com.ixnelio.android.db.config;

import com.allerio.android.R;
import com.ixnelio.android.db.config.features.BaseFeatures;
import com.ixnelio.android.db.config.features.EntityFeatures;
import com.ixnelio.android.db.config.features.GamificationFeatures;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.android.db.config.features.MyEventFeatures;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.db.config.features.ProductFeatures;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.json.JSONObject;

/**
 * The feature sections of the app config, each read from its own top level object named by the
 * BaseFeatures constants ("features_networking", "features_myevent", ...). An event without a
 * section gets that section's compatibility settings.
 */
public class FeatureConfig {

    private final NetworkingFeatures mNetworkingFeatures;
    private final MyEventFeatures mMyEventFeatures;
    private final EntityFeatures mDownloadFeatures;
    private final ProductFeatures mProductFeatures;
    private final EntityFeatures mSpeakerFeatures;
    private final EntityFeatures mPoiFeatures;
    private final EntityFeatures mExhibitorsFeatures;
    private final GamificationFeatures mGamificationFeatures;

    /**
     * Built last by AppConfig: the My Event compatibility settings read its widget config.
     */
    public FeatureConfig(JSONObject appJson, AppConfig appConfig) {
        // Without a networking section, the find people widget's JSON holds the networking rules.
        final JSONObject widgets = appJson.optJSONObject("widgets");
        // A config without a "widgets" object, or without a find people entry in it, passes null
        // here; the entry is looked up by the enum's toString() value.
        final JSONObject findPeople = (widgets == null) ? null : widgets.optJSONObject(GenieWidget.FIND_PEOPLE.toString());

        // appConfig must not be null: its namespace is read here, so it has to be set before this
        // constructor runs.
        mNetworkingFeatures = new NetworkingFeatures(appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_NETWORKING),
                findPeople, appConfig.getNamespace());
        mMyEventFeatures = new MyEventFeatures(appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_MYEVENT), appConfig);
        // The same constant names both the section key and the settings' type. The drawable id is
        // the placeholder for images of that kind: the generic image for downloads, points of
        // interest and exhibitors, and the profile image for speakers.
        mDownloadFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_DOWNLOADRS,
                appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_DOWNLOADRS), R.drawable.image_placeholder);
        mProductFeatures = new ProductFeatures(appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_PRODUCTS));
        mSpeakerFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_SPEAKER,
                appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_SPEAKER), R.drawable.profile_placeholder);
        mPoiFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_POI,
                appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_POI), R.drawable.image_placeholder);
        mExhibitorsFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_EXHIBITORS,
                appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_EXHIBITORS), R.drawable.image_placeholder);
        // Games and trophies share this one section; getListModifierForEntity asks it for their
        // separate settings.
        mGamificationFeatures = new GamificationFeatures(appJson.optJSONObject(BaseFeatures.CONFIG_FEATURES_GAMIFICATION));
    }

    public EntityFeatures getDownloadFeatures() {
        return mDownloadFeatures;
    }

    public EntityFeatures getExhibitorsFeatures() {
        return mExhibitorsFeatures;
    }

    public GamificationFeatures getGamificationFeatures() {
        return mGamificationFeatures;
    }

    /**
     * The list settings of an entity kind. Kinds without a section of their own, such as the
     * mixed lists of My Event, use the My Event settings.
     */
    public GmListModifier getListModifierForEntity(GenieEntity entity) {
        final GmListModifier modifier;
        // entity must not be null, since a switch on a null enum throws NullPointerException. Each
        // favourites kind gets the same settings as its plain kind, so FAV_SPEAKER and SPEAKER
        // both give mSpeakerFeatures.
        switch (entity) {
            case DOWNLOADABLE:
            case FAV_DOWNLOADABLE:
                modifier = mDownloadFeatures;
                break;
            case EXHIBITOR:
            case FAV_EXHIBITOR:
                modifier = mExhibitorsFeatures;
                break;
            case GAME:
                modifier = mGamificationFeatures.getGameFeatures();
                break;
            case POI:
            case FAV_POI:
                modifier = mPoiFeatures;
                break;
            case PRODUCT:
            case FAV_PRODUCT:
                modifier = mProductFeatures;
                break;
            case SPEAKER:
            case FAV_SPEAKER:
                modifier = mSpeakerFeatures;
                break;
            case TROPHY:
                modifier = mGamificationFeatures.getTrophyFeatures();
                break;
            case VISITOR:
            case FAV_VISITOR:
                modifier = mNetworkingFeatures;
                break;
            // Any kind not listed above falls here, including ones added to GenieEntity later, so
            // a new kind quietly gets the My Event rules until it gets a case of its own.
            default:
                modifier = mMyEventFeatures;
                break;
        }
        return modifier;
    }

    public MyEventFeatures getMyEventFeatures() {
        return mMyEventFeatures;
    }

    public NetworkingFeatures getNetworkingFeatures() {
        return mNetworkingFeatures;
    }

    public EntityFeatures getPoiFeatures() {
        return mPoiFeatures;
    }

    public ProductFeatures getProductFeatures() {
        return mProductFeatures;
    }

    public EntityFeatures getSpeakerFeatures() {
        return mSpeakerFeatures;
    }
}
