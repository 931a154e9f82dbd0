package com.allerio.android.ui.tiledashboard;

public class FlowLayout {
}
