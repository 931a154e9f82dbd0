package com.allerio.android.utils.help.appx;

public class AppXWrapper {
}
