package com.ixnelio.android.db.access;

public class Udm {
}
