package com.allerio.android.utils.intents;

public class ShareManager {
}
