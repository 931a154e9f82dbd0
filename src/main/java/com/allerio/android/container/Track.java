package com.allerio.android.container;

public class Track {
}
