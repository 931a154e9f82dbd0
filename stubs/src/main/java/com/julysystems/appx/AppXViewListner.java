// Stand-in for the AppX ad SDK's AppXViewListner (spelt as the SDK does), not a rebuild: the
// callbacks an AppX view makes to the screen that shows it.
package com.julysystems.appx;

import android.view.View;

import org.json.JSONObject;

public interface AppXViewListner {

    void onReceiveCustomView(String name, String value);

    void onReceiveCustomView(String name, JSONObject json);

    void onFailure(String xpathizedName, Exception e);

    /**
     * parent is the view the AppX content was loaded into.
     */
    void onFinishLoading(View parent);
}
