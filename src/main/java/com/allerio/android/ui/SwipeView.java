package com.allerio.android.ui;

public class SwipeView {
}
