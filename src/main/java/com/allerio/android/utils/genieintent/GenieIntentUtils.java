package com.allerio.android.utils.genieintent;

public class GenieIntentUtils {
}
