package com.allerio.android.utils.constants;
public final class IfDefs {
}
