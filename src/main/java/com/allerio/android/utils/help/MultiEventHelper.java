package com.allerio.android.utils.help;

public class MultiEventHelper {
}
