package com.allerio.android.utils.social.youtube;

import javax.inject.Inject;

/**
 * The YouTube entry of the object graph: the module lists it among its injects, so screens can
 * ask the graph for it. It takes nothing from the graph.
 */
public class YouTube {

    @Inject
    public YouTube() {
    }
}
