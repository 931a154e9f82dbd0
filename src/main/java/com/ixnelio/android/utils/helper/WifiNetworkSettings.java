package com.ixnelio.android.utils.helper;

import java.util.Locale;

/**
 * The venue WiFi network the event config names.
 */
public class WifiNetworkSettings {

    /**
     * How the network is secured.
     */
    public enum Security {
        NONE("nopass"), WEP("WEP"), WPA("WPA");

        private final String mAndroidFriendlyString;

        Security(String androidFriendlyString) {
            mAndroidFriendlyString = androidFriendlyString;
        }

        /**
         * @return the name Android's WiFi setup (and a WiFi QR code) uses: "WPA", "WEP" or "nopass"
         */
        public String getAndroidFriendlyString() {
            return mAndroidFriendlyString;
        }

        /**
         * @return the security named by the text (any case; "WPA2" counts as WPA), NONE otherwise
         */
        public static Security fromString(String text) {
            if (text != null) {
                final String upper = text.trim().toUpperCase(Locale.US);
                if (upper.startsWith("WPA")) {
                    return WPA;
                } else if (upper.equals("WEP")) {
                    return WEP;
                }
            }
            return NONE;
        }
    }

    private final String mSsid;
    private final String mPassword;
    private final Security mSecurity;

    public WifiNetworkSettings(String ssid, String password, String security) {
        mSsid = ssid;
        mPassword = password;
        mSecurity = Security.fromString(security);
    }

    public String getPassword() {
        return mPassword;
    }

    public Security getSecurity() {
        return mSecurity;
    }

    public String getSsid() {
        return mSsid;
    }
}
