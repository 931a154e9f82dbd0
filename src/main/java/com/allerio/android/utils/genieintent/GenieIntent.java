package com.allerio.android.utils.genieintent;

public class GenieIntent {
}
