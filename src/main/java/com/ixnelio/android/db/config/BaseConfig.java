package com.ixnelio.android.db.config;
import org.json.JSONObject;
public class BaseConfig {
 public BaseConfig(GenieWidget w, JSONObject j){}
 public static String optString(JSONObject j, String k){return null;}
}
