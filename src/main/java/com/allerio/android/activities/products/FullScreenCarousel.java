package com.allerio.android.activities.products;

import com.allerio.android.activities.activitystream.activities.FullScreenCarouselActivity;

/**
 * The full screen image gallery the entity details screens open: the same screen as
 * {@link FullScreenCarouselActivity}, which reads the same extras.
 */
public class FullScreenCarousel extends FullScreenCarouselActivity {
}
