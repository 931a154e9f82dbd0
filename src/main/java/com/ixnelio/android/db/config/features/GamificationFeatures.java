package com.ixnelio.android.db.config.features;

import com.allerio.android.R;

import org.json.JSONObject;

/**
 * Gamification features: whether the leaderboard is shown, and how games and trophies are listed,
 * read from the "games" and "trophies" objects inside the section.
 */
public final class GamificationFeatures {

    private final boolean mEnableLeaderboard;
    private final EntityFeatures mGameFeatures;
    private final EntityFeatures mTrophyFeatures;

    /**
     * @param featuresObject the section's JSON, or null for the compatibility settings, which show
     *            the leaderboard
     */
    public GamificationFeatures(final JSONObject featuresObject) {
        final JSONObject json = (featuresObject == null) ? new JSONObject() : featuresObject;
        mEnableLeaderboard = json.optBoolean("enableLeaderboard", true);
        mGameFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_GAMIFICATION,
                json.optJSONObject("games"), R.drawable.image_placeholder);
        mTrophyFeatures = new EntityFeatures(BaseFeatures.CONFIG_FEATURES_GAMIFICATION,
                json.optJSONObject("trophies"), R.drawable.image_placeholder);
    }

    public EntityFeatures getGameFeatures() {
        return mGameFeatures;
    }

    public EntityFeatures getTrophyFeatures() {
        return mTrophyFeatures;
    }

    public boolean isEnableLeaderboard() {
        return mEnableLeaderboard;
    }
}
