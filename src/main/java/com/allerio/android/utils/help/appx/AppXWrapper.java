package com.allerio.android.utils.help.appx;

import android.app.Activity;
import android.widget.LinearLayout;

import com.allerio.android.utils.Log;
import com.julysystems.appx.AppXViewListner;

/**
 * Entry point for the AppX push-down content of a screen. The AppX engine is not part of this
 * build, so no content is loaded: the listener is told at once through onFailure and the screen
 * keeps its own artwork.
 */
public class AppXWrapper {

    /**
     * @param container the layout the content would be pushed into.
     * @param name the AppX name of the slot.
     * @param namespace the event the content would belong to.
     */
    public static void addPushDownToLayout(final Activity activity, final AppXViewListner listener,
                                           final LinearLayout container, final String name, final long namespace) {
        Log.info("^ APPX: No AppX engine; nothing pushed into " + name + " for " + namespace);
        listener.onFailure(name, new UnsupportedOperationException("AppX is not available"));
    }
}
