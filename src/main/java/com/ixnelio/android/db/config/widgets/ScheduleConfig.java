package com.ixnelio.android.db.config.widgets;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Schedule widget config: how the calendar opens and what it offers, the session feedback
 * settings, and the hours the event's days run, which the calendar sets once it has read them.
 */
public class ScheduleConfig extends BaseConfig {

    private final boolean mAllowToggle;
    private final boolean mDefaultToList;
    private final boolean mEnableFilters;
    private final boolean mEnableSharing;
    private final boolean mUseExternalFeedback;
    private final String mExternalFeedbackUrl;
    private final long mFeedbackZipFileId;
    private final String mFeedbackZipFileMd5;

    /** First and last hour of each day, keyed by day name. */
    private final Map<String, int[]> mEventDayBoundaries = new HashMap<String, int[]>();
    private int[] mGlobalDayBoundary;

    protected ScheduleConfig(JSONObject json) {
        super(GenieWidget.SCHEDULE, json);
        final JSONObject settings = (json == null) ? new JSONObject() : json;
        mAllowToggle = settings.optBoolean("allowToggle", true);
        mDefaultToList = settings.optBoolean("defaultToList", false);
        mEnableFilters = settings.optBoolean("enableFilters", true);
        mEnableSharing = settings.optBoolean("enableSharing");
        mUseExternalFeedback = settings.optBoolean("useExternalFeedback");
        mExternalFeedbackUrl = optString(settings, "externalFeedbackUrl");
        // 0 means no offline feedback form file.
        mFeedbackZipFileId = settings.optLong("feedbackZipFileId");
        mFeedbackZipFileMd5 = optString(settings, "feedbackZipFileMd5");
    }

    /**
     * Records the first and last hour shown for a day of the event.
     */
    public void addEventDayBoundary(String dayName, int firstHour, int lastHour) {
        mEventDayBoundaries.put(dayName, new int[] {firstHour, lastHour});
    }

    /**
     * @return true if the user may switch between the calendar and the list.
     */
    public boolean allowToggle() {
        return mAllowToggle;
    }

    /**
     * @return true if the schedule opens as a list rather than a calendar.
     */
    public boolean defaultToList() {
        return mDefaultToList;
    }

    public boolean enableSharing() {
        return mEnableSharing;
    }

    public boolean getEnableFilters() {
        return mEnableFilters;
    }

    /**
     * @return the url of the external feedback form, or null when there is none.
     */
    public String getExternalFeedbackURL() {
        return mExternalFeedbackUrl;
    }

    public long getFeedbackZipFileId() {
        return mFeedbackZipFileId;
    }

    /**
     * @return the md5 of the offline feedback form file, or null when there is none.
     */
    public String getFeedbackZipFileMd5() {
        return mFeedbackZipFileMd5;
    }

    /**
     * Records the first and last hour shown over all days of the event.
     */
    public void setGlobalDayBoundary(int firstHour, int lastHour) {
        mGlobalDayBoundary = new int[] {firstHour, lastHour};
    }

    public boolean useExternalFeedback() {
        return mUseExternalFeedback;
    }
}
