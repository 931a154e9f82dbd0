package com.allerio.android.activities.mapping;

import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * One map zone (an area of the venue) ("entity_id"), as the CMS has it, shown as a facility is.
 */
public class ZoneDetailsActivity extends FacilityDetailsActivity {

    public static final String ENTITY_KIND = "mapzones";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.MAPZONES;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }

    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    @Override
    protected GenieEntity getMapEntity() {
        return GenieEntity.MAPZONE;
    }
}
