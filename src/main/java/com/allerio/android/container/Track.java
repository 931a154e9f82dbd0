package com.allerio.android.container;

/**
 * A track of the schedule as the calendar lays it out: the track entity, made from the name,
 * priority and colour the calendar reads for it.
 */
public class Track extends com.ixnelio.common.db.model.Track {

    public Track(final String name, final int priority, final String colour) {
        this.name = name;
        this.priority = (long) priority;
        this.colour = colour;
    }
}
