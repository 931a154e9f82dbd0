package com.allerio.android.mapping.d2.containers;

public class MapItemStore {
}
