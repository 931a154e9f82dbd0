/*
 * Maps each tab kind of one entity's details screen to its page fragment. SPEAKERS, EXHIBITORS and
 * DOWNLOADS become RelatedEntitiesFragments whose sections are read from the activity's loaders by
 * fixed identifiers, with titles taken from the app config's nouns or a string resource. PRODUCTS
 * and SESSIONS pass this entity as parent, so the fragment loads the related entities itself.
 * ACTIVITY_STREAM gets a stream page, and INFO and every other tab kind get the entity's info
 * page.
 */
package com.allerio.android.fragments.factory;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.fragments.activitystream.ActivityStreamHostFragment;
import com.allerio.android.fragments.entity.EntityInfoFragment;
import com.allerio.android.fragments.entity.RelatedEntitiesFragment;
import com.allerio.android.viewconfig.base.TabbedViewConfiguration;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Makes the tab pages of one entity's details screen. Related lists are read through the
 * activity's loaders (see FragmentDataProvider), by these identifiers: 100 and 101 the
 * exhibitor's own and its products' downloads, 104 to 107 the session's key speakers, lead
 * chair, co-chairs and speakers, 108 the session's exhibitors.
 */
public class EntityDetailsFragmentFactory implements FragmentFactory {

    private final Context mContext;
    private final long mEntityId;
    private final GenieEntity mEntity;

    public EntityDetailsFragmentFactory(final Context context, final long entityId, final GenieEntity entity) {
        mContext = context;
        mEntityId = entityId;
        mEntity = entity;
    }

    @Override
    public Fragment createFragment(final TabbedViewConfiguration.TabType type) {
        // The config is fetched on each call. Only the speaker, exhibitor and download tabs use
        // it, for section titles.
        final AppConfig config = GenieActivityStaticMethods.getDataStore(mContext).getConfig(mContext, false);
        final Fragment fragment;

        switch (type) {
        case SPEAKERS:
            // Identifiers and titles are parallel arrays: 104 gets the key speakers title, 105 the
            // singular chair noun, 106 and 107 the plural co-chair and speaker nouns.
            fragment = RelatedEntitiesFragment.newInstance(GenieEntity.SPEAKER,
                    new int[]{104, 105, 106, 107},
                    new String[]{
                            config.getNoun(Noun.NounKey.KEYSPEAKERS, Noun.NounType.PLURAL),
                            config.getNoun(Noun.NounKey.CHAIRS, Noun.NounType.SINGULAR),
                            config.getNoun(Noun.NounKey.COCHAIRS, Noun.NounType.PLURAL),
                            config.getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL)});
            break;
        case EXHIBITORS:
            fragment = RelatedEntitiesFragment.newInstance(GenieEntity.EXHIBITOR,
                    new int[]{108},
                    new String[]{config.getNoun(Noun.NounKey.EXHIBITORS, Noun.NounType.PLURAL)});
            break;
        case PRODUCTS:
            // With this entity as parent, the fragment loads the products related to it as one
            // section without a header.
            fragment = RelatedEntitiesFragment.newInstance(GenieEntity.PRODUCT, mEntity, mEntityId);
            break;
        case SESSIONS:
            fragment = RelatedEntitiesFragment.newInstance(GenieEntity.SESSION, mEntity, mEntityId);
            break;
        case DOWNLOADS:
            // Two sections: 100 titled with the downloads string, 101 with the plural products
            // noun.
            fragment = RelatedEntitiesFragment.newInstance(GenieEntity.DOWNLOADABLE,
                    new int[]{100, 101},
                    new String[]{
                            mContext.getString(R.string.downloads),
                            config.getNoun(Noun.NounKey.PRODUCTS, Noun.NounType.PLURAL)});
            break;
        case ACTIVITY_STREAM:
            fragment = ActivityStreamHostFragment.newInstance(mEntity, mEntityId);
            break;
        case INFO:
        // Any tab kind without its own case falls through to the info page, so every kind gets a
        // fragment.
        default:
            fragment = EntityInfoFragment.newInstance(mEntity, mEntityId);
            break;
        }
        return fragment;
    }
}
