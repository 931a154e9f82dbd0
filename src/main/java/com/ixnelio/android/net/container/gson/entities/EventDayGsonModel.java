/*
 * Gson mapping of one event day: its name and a nested running time whose from and to strings are
 * kept exactly as sent.
 */
package com.ixnelio.android.net.container.gson.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the event and the hours it runs.
 */
public class EventDayGsonModel {

    /**
     * Start and end as JSON dates.
     */
    public static class RunningTime {
        @SerializedName("from")
        private String from;
        @SerializedName("to")
        private String to;

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        @Override
        public String toString() {
            // A missing bound prints as "null", because string concatenation turns a null
            // reference into that word.
            return from + " - " + to;
        }
    }

    @SerializedName("name")
    private String name;
    @SerializedName("runningTime")
    private RunningTime runningTime;

    public String getName() {
        return name;
    }

    public RunningTime getRunningTime() {
        return runningTime;
    }
}
