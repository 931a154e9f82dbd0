package com.allerio.android.utils.intents;

public class AppLaunchIntentFactory {
}
