package com.ixnelio.android.db.config.features;

import com.allerio.android.R;
import com.allerio.android.utils.Log;

import org.json.JSONObject;

/**
 * Networking / FindPeople features.
 */
public final class NetworkingFeatures extends BaseFeatures {

    /**
     * Default duration of meetings.
     */
    private static final int DEFAULT_MEETING_DURATION = 30;

    /**
     * "Limit meetings to a micro-location" flag.
     */
    private final boolean mReadOnlyMeetingLocation;

    /**
     * Do we display the visitor type field in find people?.
     */
    private final boolean mShowVisitorGroup;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowFullDescription;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowReasonForAttening;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowName;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowCompanyName;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowDepartment;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowJobTitle;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowMugShot;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowAddress;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowTelephone;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowTelephone2;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowFax;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowEmail;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowWww;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowBlogUrl;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowYouTubeUrl;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowLinkedIn;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowFacebook;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowTwitter;

    /**
     * Networking FindPeople register visible field.
     */
    private final boolean mShowInterests;

    /**
     * Ability to enable meetings.
     */
    private final boolean mEnableMeetings;

    /**
     * Allow meetings at unspecified locations and times.
     */
    private final boolean mAllowAdHocMeetings;

    /**
     * Ability to enable messaging.
     */
    private final boolean mEnableMessages;

    /**
     * Meetings V2.
     */
    private final boolean mMeetingsV2;

    /** Duration of meetings. */
    private final int mMeetingDuration;

    /**
     * Create a features configuration from a JSONObject.
     * @param featuresObject     JSONObject with features details.
     * @param findPeopleObject   JSONObject findpeople details.
     * @param moduleType         The find people module type.
     */
    public NetworkingFeatures(final JSONObject featuresObject,
                                        final JSONObject findPeopleObject,
                                        final long moduleType) {

        super(CONFIG_FEATURES_NETWORKING, featuresObject);

        // Meeting settings are read only from featuresObject. Without it, V2 and ad hoc meetings
        // are off and the duration is -1.
        if (featuresObject != null) {
            // Meetings V2 is switched off for this module type
            if (moduleType == 2412036L) {
                // For this module type, V2 is off whatever the JSON holds.
                mMeetingsV2 = false;
            } else {
                mMeetingsV2 = featuresObject.optBoolean("meetingsV2", true);
            }

            // A missing key gives DEFAULT_MEETING_DURATION (30).
            mMeetingDuration = featuresObject.optInt("meetingDuration", DEFAULT_MEETING_DURATION);

            // Are we allowed to pick random meeting times
            mAllowAdHocMeetings = featuresObject.optBoolean("allowAdHocMeetings", true);
        } else {
            mMeetingsV2 = false;
            // -1 is a marker for no configured duration, so callers must not treat it as a length.
            mMeetingDuration = -1;
            mAllowAdHocMeetings = false;
        }
        // The remaining toggles come from featuresObject when present, otherwise from
        // findPeopleObject. featuresObject wins even if findPeopleObject is also given.
        final JSONObject sourceObject;

        // Is there a featuresObject, use that
        if (featuresObject != null) {
            sourceObject = featuresObject;

            // Otherwise use the findPeopleObject
        } else {
            if (findPeopleObject == null) {
                Log.warn("^ CONFIGNETFEATURES: Find People Config is null!");
                // With an empty object every key takes its default: meetings and messages on,
                // location editable, all fields visible.
                sourceObject = new JSONObject();
            } else {
                sourceObject = findPeopleObject;
            }
        }

        // Read in the followings rules.
        mEnableMeetings         = sourceObject.optBoolean("enableMeetings", true);
        mEnableMessages         = sourceObject.optBoolean("enableMessages", true);
        mReadOnlyMeetingLocation = sourceObject.optBoolean("readOnlyMeetingLocation", false);

        // Field visibility.
        if (!mMeetingsV2) {
            // The key depends on mMeetingsV2. Without a features object V2 is always false, so
            // find people objects are read through "showVisitorType".
            mShowVisitorGroup       = sourceObject.optInt("showVisitorType", 1) == 1;
        } else {
            mShowVisitorGroup       = sourceObject.optInt("showVisitorGroup", 1) == 1;
        }

        // Toggles are ints. Only exactly 1 shows a field; 0 or any other number hides it, and a
        // missing key shows it.
        mShowFullDescription    = sourceObject.optInt("showFullDescription", 1) == 1;
        mShowReasonForAttening  = sourceObject.optInt("showReasonForAttening", 1) == 1;
        mShowName               = sourceObject.optInt("showName", 1) == 1;
        mShowCompanyName        = sourceObject.optInt("showCompanyName", 1) == 1;
        mShowDepartment         = sourceObject.optInt("showDepartment", 1) == 1;
        mShowJobTitle           = sourceObject.optInt("showJobTitle", 1) == 1;
        mShowMugShot            = sourceObject.optInt("showMugShot", 1) == 1;
        mShowAddress            = sourceObject.optInt("showAddress", 1) == 1;
        mShowTelephone          = sourceObject.optInt("showTelephone", 1) == 1;
        mShowTelephone2         = sourceObject.optInt("showTelephone2", 1) == 1;
        mShowFax                = sourceObject.optInt("showFax", 1) == 1;
        mShowEmail              = sourceObject.optInt("showEmail", 1) == 1;
        mShowWww                = sourceObject.optInt("showWww", 1) == 1;
        mShowBlogUrl            = sourceObject.optInt("showBlogUrl", 1) == 1;
        mShowYouTubeUrl         = sourceObject.optInt("showYouTubeUrl", 1) == 1;
        mShowLinkedIn           = sourceObject.optInt("showLinkedIn", 1) == 1;
        mShowFacebook           = sourceObject.optInt("showFacebook", 1) == 1;
        mShowTwitter            = sourceObject.optInt("showTwitter", 1) == 1;
        mShowInterests          = sourceObject.optInt("showInterests", 1) == 1;
    }

    /**
     * Returns -1 when there was no features object.
     */
    public int getmMeetingDuration() {
        return mMeetingDuration;
    }

    /**
     * Networking entries are people, so they use the profile placeholder.
     */
    @Override
    public int getPlaceholderAssetId() {
        return R.drawable.profile_placeholder;
    }

    public boolean isAllowAdHocMeetings() {
        return mAllowAdHocMeetings;
    }

    public boolean isEnableMeetings() {
        return mEnableMeetings;
    }

    public boolean isEnableMessages() {
        return mEnableMessages;
    }

    /**
     * Get should display value for a specific field.
     * @param fieldName The name of the field to display.
     * @return The value of field toggle.
     */
    public boolean isFieldVisible(final String fieldName) {
        // Names match ignoring case. "reasonForAttending" maps to the differently spelled field,
        // and "visitorType" returns the group toggle whichever key filled it.
        final boolean isVisible;

        // Networking fields
        if ("linkedIn".equalsIgnoreCase(fieldName)) {
            isVisible = isShowLinkedIn();
        } else if ("twitter".equalsIgnoreCase(fieldName)) {
            isVisible = isShowTwitter();
        } else if ("youtubeUrl".equalsIgnoreCase(fieldName)) {
            isVisible = isShowYouTubeUrl();
        } else if ("fax".equalsIgnoreCase(fieldName)) {
            isVisible = isShowFax();
        } else if ("facebook".equalsIgnoreCase(fieldName)) {
            isVisible = isShowFacebook();
        } else if ("blogUrl".equalsIgnoreCase(fieldName)) {
            isVisible = isShowBlogUrl();
        } else if ("telephone".equalsIgnoreCase(fieldName)) {
            isVisible = isShowTelephone();
        } else if ("telephone2".equalsIgnoreCase(fieldName)) {
            isVisible = isShowTelephone2();
        } else if ("www".equalsIgnoreCase(fieldName)) {
            isVisible = isShowWww();
        } else if ("email".equalsIgnoreCase(fieldName)) {
            isVisible = isShowEmail();
        } else if ("reasonForAttending".equalsIgnoreCase(fieldName)) {
            isVisible = isShowReasonForAttening();
        } else if ("fullDescription".equalsIgnoreCase(fieldName)) {
            isVisible = isShowFullDescription();
        } else if ("name".equalsIgnoreCase(fieldName)) {
            isVisible = isShowName();
        } else if ("address".equalsIgnoreCase(fieldName)) {
            isVisible = isShowAddress();
        } else if ("mugShotUrl".equalsIgnoreCase(fieldName)) {
            isVisible = isShowMugShot();
        } else if ("department".equalsIgnoreCase(fieldName)) {
            isVisible = isShowDepartment();
        } else if ("interests".equalsIgnoreCase(fieldName)) {
            isVisible = isShowInterests();
        } else if ("companyName".equalsIgnoreCase(fieldName)) {
            isVisible = isShowCompanyName();
        } else if ("jobTitle".equalsIgnoreCase(fieldName)) {
            isVisible = isShowJobTitle();
        } else if ("visitorType".equalsIgnoreCase(fieldName)) {
            isVisible = isShowVisitorGroup();
        } else {
            // Unknown names, and null since equalsIgnoreCase(null) is false, are treated as
            // visible.
            Log.debug("^ CONFIGNETFEATURES: Visibility Request for unknown field " + fieldName);
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * Is actual meeting V2 support turned on?
     * @return Always true.
     */
    @Deprecated
    public boolean isMeetingsV2() {
        // Returns true whatever mMeetingsV2 holds. The field only decides which visitor group key
        // the constructor reads.
        return true;
    }

    public boolean isReadOnlyMeetingLocation() {
        return mReadOnlyMeetingLocation;
    }

    public boolean isShowAddress() {
        return mShowAddress;
    }

    public boolean isShowBlogUrl() {
        return mShowBlogUrl;
    }

    /**
     * @return the ShowCompanyName
     */
    public boolean isShowCompanyName() {
        return mShowCompanyName;
    }

    public boolean isShowDepartment() {
        return mShowDepartment;
    }

    public boolean isShowEmail() {
        return mShowEmail;
    }

    public boolean isShowFacebook() {
        return mShowFacebook;
    }

    public boolean isShowFax() {
        return mShowFax;
    }

    public boolean isShowFullDescription() {
        return mShowFullDescription;
    }

    public boolean isShowInterests() {
        return mShowInterests;
    }

    public boolean isShowJobTitle() {
        return mShowJobTitle;
    }

    public boolean isShowLinkedIn() {
        return mShowLinkedIn;
    }

    public boolean isShowMugShot() {
        return mShowMugShot;
    }

    public boolean isShowName() {
        return mShowName;
    }

    public boolean isShowReasonForAttening() {
        return mShowReasonForAttening;
    }

    public boolean isShowTelephone() {
        return mShowTelephone;
    }

    public boolean isShowTelephone2() {
        return mShowTelephone2;
    }

    public boolean isShowTwitter() {
        return mShowTwitter;
    }

    /**
     * @return the ShowVisitorGroup
     */
    public boolean isShowVisitorGroup() {
        return mShowVisitorGroup;
    }

    public boolean isShowWww() {
        return mShowWww;
    }

    public boolean isShowYouTubeUrl() {
        return mShowYouTubeUrl;
    }
}
