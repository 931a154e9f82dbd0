package com.allerio.android.utils.social.youtube;

import javax.inject.Inject;

/**
 * The YouTube entry point of the object graph. The module lists it among its injects, so the
 * graph can hand out an instance; nothing is injected into it yet.
 */
public class YouTube {

    @Inject
    public YouTube() {
    }
}
