package com.ixnelio.android.db.datastore.acl;

/**
 * Denotes actions that can be requested for a given item on an ACL list. Each value should be supplied as a
 * power of 2, for combination purposes in storage.
 * 
 */
public enum PermissionGroupAction {
    /**
     * Each code is a distinct bit so codes can be OR'ed into one stored value, e.g. OPEN|FAVOURITE
     * = 5.
     */
    OPEN(0x1), VIEW(0x2), FAVOURITE(0x4);

    private final int actionCode;

    private PermissionGroupAction(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getActionCode() {
        return actionCode;
    }
}
