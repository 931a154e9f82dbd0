package com.ixnelio.android.db.access;

public class AndroidDaoProvider implements DaoProvider {
}
