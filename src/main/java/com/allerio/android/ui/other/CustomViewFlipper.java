package com.allerio.android.ui.other;

public class CustomViewFlipper {
}
