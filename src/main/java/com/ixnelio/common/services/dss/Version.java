package com.ixnelio.common.services.dss;

/**
 * A data version: its name and its timestamp.
 */
public class Version {

    private final String mName;
    private final String mTimestamp;

    public Version(String name, String timestamp) {
        mName = name;
        mTimestamp = timestamp;
    }

    public String getName() {
        return mName;
    }

    public String getTimestamp() {
        return mTimestamp;
    }
}
