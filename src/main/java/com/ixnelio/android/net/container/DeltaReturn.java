package com.ixnelio.android.net.container;

import android.util.Pair;

import java.util.List;

/**
 * Result of a data version check: the version deltas, the version being updated to, and which
 * delta parser should handle the data.
 */
public class DeltaReturn {


    private List<Pair<String, Integer>> mDeltas;
    private String mLatestVersionName;
    /**
     * The default of 0 equals DELTA_PARSER_LIVE, so the live parser is selected unless a version
     * is set.
     */
    private int mUseDeltaParser = 0;
    
    /**
     * Will not parse JSON using DeltaParsers.
     */
    public static final int DELTA_PARSER_DONT_PARSE = -555;
    /**
     * Use Delta Parsers version 1.
     */
    public static final int DELTA_PARSER_VERSION_1 = 1;
    /**
     * Use Delta Parsers version 2.
     */
    public static final int DELTA_PARSER_VERSION_2 = 2;
    /**
     * Use Delta Parser current version, used in Live Data.
     */
    public static final int DELTA_PARSER_LIVE = 0;

    public int getDeltaParserVersion() {
        return mUseDeltaParser;
    }

    /**
     * Null until setDeltas is called.
     */
    public List<Pair<String, Integer>> getDeltas() {
        return mDeltas;
    }

    public String getLatestVersionName() {
        return mLatestVersionName;
    }

    /**
     * Specifies if a DeltaParser is to be used and of which version.
     * 
     * <br/><br/>
     * Possible values:
     * <br/><code>DELTA_PARSER_DONT_PARSE</code> -> will not use Delta Parser.
     * <br/><code>DELTA_PARSER_VERSION_1</code> -> will use Delta Parser version 1.
     * <br/><code>DELTA_PARSER_VERSION_2</code> -> will use Delta Parser version 2.
     * <br/><code>DELTA_PARSER_LIVE</code> -> will use Delta Parser of current live Data.
     */
    public void setDeltaParserVersion(int useDeltaParser) {
        // The value is stored without checking it against the constants.
        mUseDeltaParser = useDeltaParser;
    }

    /**
     * Deltas from Versions.
     * 
     * First is old versionName, 
     * and latest is new versionName
     */
    public void setDeltas(List<Pair<String, Integer>> deltas) {
        mDeltas = deltas;
    }

    /**
     * The updated to Version's name.
     */
    public void setLatestVersionName(String latestVersionName) {
        this.mLatestVersionName = latestVersionName;
    }
    
    
}
