package com.ixnelio.android.db.config.widgets;

import android.content.Context;
import android.util.Xml;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.db.config.GenieWidget;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * App launch widget config: the Android app it opens, by package name, and the url to open when
 * that app is not installed. It comes from the widget's JSON or from the XML payload of an info
 * page, such as
 * &lt;applaunch&gt;&lt;packageName&gt;...&lt;/packageName&gt;&lt;url&gt;...&lt;/url&gt;&lt;/applaunch&gt;,
 * whose elements carry the same names as the JSON keys.
 */
public class AppLaunchConfig extends BaseConfig {

    private final String mPackageName;
    private final String mUrl;

    protected AppLaunchConfig(JSONObject json) {
        super(GenieWidget.APPLAUNCH, json);
        mPackageName = optString(json, "packageName");
        mUrl = optString(json, "url");
    }

    /**
     * Reads the XML payload of an info page. Each element below the root becomes the key of the
     * same name. Gives null when the payload is not well-formed XML.
     */
    public static AppLaunchConfig fromXmlPayloadInfopage(Context context, String xmlPayload) {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlPayload));
            final JSONObject json = new JSONObject();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    final String key = parser.getName();
                    json.put(key, parser.nextText().trim());
                }
                event = parser.next();
            }
            return new AppLaunchConfig(json);
        } catch (XmlPullParserException | IOException | JSONException e) {
            Log.warn("^ CONFIG: Unreadable app launch payload", e);
            return null;
        }
    }

    /**
     * @return the package name of the app to open, or null.
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @return the url to open when the app is not installed, or null.
     */
    public String getUrl() {
        return mUrl;
    }
}
