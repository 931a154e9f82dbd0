package com.ixnelio.android.db.datastore.acl;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission sets of all visitor groups a visitor belongs to. An action is allowed when any
 * one of the sets allows it.
 */
public class AclPermissionSetGrouping implements ActionCheckable {

    private final List<AclPermissionSet> mSets = new ArrayList<AclPermissionSet>();

    protected void add(AclPermissionSet set) {
        mSets.add(set);
    }

    @Override
    public boolean canDoAction(PermissionGroupAction action) {
        for (AclPermissionSet set : mSets) {
            if (set.canDoAction(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid only when at least one visitor group had a set.
     */
    @Override
    public boolean isValid() {
        return !mSets.isEmpty();
    }
}
