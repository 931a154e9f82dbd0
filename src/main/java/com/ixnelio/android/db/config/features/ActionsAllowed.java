package com.ixnelio.android.db.config.features;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.BitmaskUtils;

import org.json.JSONObject;

/**
 * Class for determining if action on specified entities is allowed.
 */
public final class ActionsAllowed {

    /**
     * Each action is one distinct bit, so actions combine by OR or by adding distinct flags.
     * FAVOURITE_STAR_AND_NOTES is 1 + 2 = 3. A new action needs the next unused power of two, or
     * its checks will overlap existing ones.
     */
    public enum Action {
        /** Notes. */
        NOTES(1),
        /** Favourites. */
        FAVOURITE_STAR(2),
        /** Favourite with Genie Intents. */
        FAVOURITE_GENIE_INTENTS(4),
        /** Favourite with server validated. */
        FAVOURITE_SERVER_VALIDATED(8);

        /** The actual bitmask value that represents the action. */
        final int intValue;

        /** Private constructor - sets the bitmask value. */
        Action(final int value) {
            intValue = value;
        }

        /**
         * Get the integer bitmask value.
         * @return The value.
         */
        public int getBitmaskValue() {
            return intValue;
        }
    }

    /** Just Notes. */
    public static final int NOTES = 1;

    /** Just FAVOURITE_STAR. */
    public static final int FAVOURITE_STAR = 2;

    /** All actions without validation. */
    public static final int FAVOURITE_STAR_AND_NOTES = 3;

    /** Favourite with Genie Intents. */
    public static final int FAVOURITE_GENIE_INTENTS = 4;

    /** Validated by server. */
    public static final int FAVOURITE_SERVER_VALIDATED = 8;

    /** No actions at all. */
    public static final int DISABLE_ALL = 0;

    /** Allowed actions on Exhibitors. */
    private final int mExhibitors;

    /** Allowed actions on POIs. */
    private final int mPois;

    /** Allowed actions on Products. */
    private final int mProducts;

    /** Allowed actions on Sessions. */
    private final int mSessions;

    /** Allowed actions on Speakers. */
    private final int mSpeakers;

    /** Allowed actions on Subsessions. */
    private final int mSubsessions;

    /** Allowed actions on Visitor. */
    private final int mVisitors;

    /**
     * Create an actions configuration from a JSONObject.
     * @param object JSONOBject to read from.
     * @param config App config used when the object is null.
     */
    public ActionsAllowed(final JSONObject object, final AppConfig config) {
        // A null object means compatibility mode. Flags come from the app config and apply equally
        // to every entity type, so config must be non-null here.
        if (object == null) {
            Log.warn("^ ACTIONSALLOWED: Compatibility mode!");
            int compatFlags = 0;
            if (config.isFavouritesEnabled()) {
                // Adding works only because each distinct bit is added at most once. With
                // favourites and notes both enabled, the result is 2 + 1 = 3.
                compatFlags += FAVOURITE_STAR;
            }
            if (config.isNotesEnabled()) {
                compatFlags += NOTES;
            }

            mExhibitors = compatFlags;
            mPois = compatFlags;
            mProducts = compatFlags;
            mSessions = compatFlags;
            mSpeakers = compatFlags;
            mSubsessions = compatFlags;
            mVisitors = compatFlags;

        } else {
            // Any key missing from a present object defaults to star plus notes (3), even when the
            // app config disables them. Only a null object falls back to the config.
            mExhibitors = object.optInt("exhibitors", FAVOURITE_STAR_AND_NOTES);
            mPois = object.optInt("pois", FAVOURITE_STAR_AND_NOTES);
            mProducts = object.optInt("products", FAVOURITE_STAR_AND_NOTES);
            mSessions = object.optInt("sessions", FAVOURITE_STAR_AND_NOTES);
            mSpeakers = object.optInt("speakers", FAVOURITE_STAR_AND_NOTES);
            mSubsessions = object.optInt("subsessions", FAVOURITE_STAR_AND_NOTES);
            mVisitors  = object.optInt("visitors", FAVOURITE_STAR_AND_NOTES);
        }
    }

    /**
     * Utility method to be called by clients to get the result of the isAllowed flag in a meaningful, static way.
     * @param entityType The entity type.
     * @param targetAction The action to check for.
     * @return The result of the check against the appropriate field.
     */
    public final boolean isActionAllowed(final GenieEntity entityType, final Action targetAction) {

        boolean isAllowed = false;

        // A null action always returns false.
        if (targetAction != null) {
            // Target action flag
            final int targetActionFlag = targetAction.getBitmaskValue();
            int bitmaskToCheck = 0;

            // A null entity type checks against 0, so every action is refused.
            if (entityType == null) {
                // If this returns false clients won't attempt to show the item so action is blocked.
                bitmaskToCheck = DISABLE_ALL;

            } else {
                switch (entityType) {
                    case EXHIBITOR:
                        bitmaskToCheck = mExhibitors;
                        break;
                    case SPEAKER:
                        bitmaskToCheck = mSpeakers;
                        break;
                    case PRODUCT:
                        bitmaskToCheck = mProducts;
                        break;
                    case VISITOR:
                        bitmaskToCheck = mVisitors;
                        break;
                    case SESSION:
                        bitmaskToCheck = mSessions;
                        break;
                    case SUBSESSION:
                        bitmaskToCheck = mSubsessions;
                        break;
                    case POI:
                        bitmaskToCheck = mPois;
                        break;
                    default:
                        // Entity types without a field of their own allow star and notes, not
                        // nothing.
                        bitmaskToCheck = FAVOURITE_STAR_AND_NOTES;
                        break;
                }
            }

            // Get the result from the actual bitmask field and check it against the target action flag.
            isAllowed = BitmaskUtils.isFlagSet(bitmaskToCheck, targetActionFlag);
        }

        return isAllowed;
    }

}
