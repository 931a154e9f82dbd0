package com.allerio.android.mapping.d2.containers;

/**
 * The items drawn on the 2D maps, kept by the Datastore between map screens and dropped with the
 * event's temporary data.
 */
public class MapItemStore {
}
