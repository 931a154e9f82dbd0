package com.allerio.android.ui.tiledashboard;

public class DashboardTileView {
}
