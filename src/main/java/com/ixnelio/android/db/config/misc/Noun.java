/*
 * Holds the three display forms of a noun (singular, plural and articled), either read from a JSON
 * config object or given directly, and names the config keys that nouns are filed under. The JSON
 * constructor reads each form through BaseConfig.optString and title-cases any non-null result,
 * keeping null where optString returns null. The three-argument constructor stores its arguments
 * unchanged. get picks one stored form by NounType, and NounKey converts between lowercase key
 * strings and constants, falling back to NONE for unknown text.
 */
package com.ixnelio.android.db.config.misc;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.utils.string.StringUtils;

import org.json.JSONObject;

public class Noun {

    public enum NounType {
        SINGULAR,
        PLURAL,
        ARTICLED
    }
    
    public enum NounKey {
        
        NONE("none"),
        CHAIRS("chairs"),
        COCHAIRS("cochairs"),
        DOWNLOADABLES("downloadables"),
        EXHIBITORS("exhibitors"),
        FLOORPLANS("floorplans"),
        GAMES("games"),
        KEYSPEAKERS("keyspeakers"),
        MAPFACILITIES("mapfacilities", "facilities"),
        MAPZONES("mapzones", "zones"),
        MULTIEVENT("multievent"),
        NOTES("notes"),
        PLAYERS("players"),
        POIS("poi"),
        PRODUCTS("products"),
        SESSIONS("sessions"),
        SPEAKERS("speakers"),
        STANDS("stands"),
        STATICMAPS("staticmaps"),
        SUBSESSIONS("subsessions"),
        TRACKS("tracks"),
        TROPHIES("trophies"),
        VENUE("venue"),
        VISITORS("visitors");
        
        private final String stringValue;
        /**
         * Null for most constants; only MAPFACILITIES and MAPZONES set it, so their config key
         * differs from their string value.
         */
        private final String configKeyOverride;
        
        NounKey(String stringValue) {
            this.stringValue = stringValue;
            this.configKeyOverride = null;
        }
        
        NounKey(String stringValue, String configKeyOverride) {
            this.stringValue = stringValue;
            this.configKeyOverride = configKeyOverride;
        }
        
        @Override
        public String toString() {
            return this.stringValue;
        }
        
        public String getConfigKey() {
            // Falls back to the string value unless StringUtils.has accepts the override:
            // MAPFACILITIES gives "facilities", while CHAIRS gives "chairs".
            return (StringUtils.has(this.configKeyOverride) ? this.configKeyOverride : this.toString());
        }
        
        /**
         * Matches ignoring case, scanning in declaration order; any unmatched or null input yields
         * NONE rather than null or an exception. POIS is matched by "poi", so "pois" gives NONE.
         */
        public static NounKey fromString(String str) {
            NounKey[] values = values();
            for(NounKey value : values) {
                if(value.stringValue.equalsIgnoreCase(str)) {
                    return value;
                }
            }
            return NONE;
        }
        
    }
    
    
    // ---------------------------------------------------------------------------
    //   CONSTANTS
    // ---------------------------------------------------------------------------
    private static final String ARTICLED = "articled";
    private static final String PLURAL = "plural";
    private static final String SINGULAR = "singular";
    
    // ---------------------------------------------------------------------------
    //   INSTANCE VARIABLES
    // ---------------------------------------------------------------------------
    private final String mArticled;
    private final String mPlural;
    private final String mSingular;
    
    
    
    // ---------------------------------------------------------------------------
    //   CONSTRUCTOR
    // ---------------------------------------------------------------------------
    public Noun(JSONObject json) {
        String str = BaseConfig.optString(json, ARTICLED);
        if(str != null) {
            // Title-casing happens only on this path; values passed to the other constructor are
            // kept as given.
            mArticled = StringUtils.titleCase(str);
        } else {
            mArticled = null;
        }
        
        str = BaseConfig.optString(json, PLURAL);
        if(str != null) {
            mPlural = StringUtils.titleCase(str);
        } else {
            mPlural = null;
        }
        
        str = BaseConfig.optString(json, SINGULAR);
        if(str != null) {
            mSingular = StringUtils.titleCase(str);
        } else {
            mSingular = null;
        }
    }
    
    public Noun(String articled, String plural, String singular) {
        mArticled = articled;
        mPlural = plural;
        mSingular = singular;
    }
    
    // ---------------------------------------------------------------------------
    //   PUBLIC METHODS
    // ---------------------------------------------------------------------------
    public String get(NounType type) {
        String result = null;
        // A null type throws NullPointerException from the enum switch; every NounType has a case,
        // so result is null only when that stored form is null.
        switch(type) {
            case ARTICLED:
                result = mArticled;
                break;
            case PLURAL:
                result = mPlural;
                break;
            case SINGULAR:
                result = mSingular;
                break;
        }
        return result;
    }
    
}
