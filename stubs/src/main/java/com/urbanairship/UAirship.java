// Stand-in for Urban Airship's UAirship (push notifications), not a rebuild: there is no push
// service here, so the airship never flies, and the push settings are only kept.
package com.urbanairship;

public class UAirship {
    private static final UAirship sShared = new UAirship();

    private final PushManager mPushManager = new PushManager();

    public static UAirship shared() {
        return sShared;
    }

    /**
     * Always false: nothing here takes off.
     */
    public static boolean isFlying() {
        return false;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    /**
     * Keeps the push settings the app chooses.
     */
    public static class PushManager {
        private boolean mPushEnabled;
        private boolean mSoundEnabled;
        private boolean mVibrateEnabled;
        private String mAlias;

        public void setPushEnabled(boolean enabled) {
            mPushEnabled = enabled;
        }

        public void setSoundEnabled(boolean enabled) {
            mSoundEnabled = enabled;
        }

        public void setVibrateEnabled(boolean enabled) {
            mVibrateEnabled = enabled;
        }

        /**
         * The name pushes would be addressed to.
         */
        public void setAlias(String alias) {
            mAlias = alias;
        }
    }
}
