package com.ixnelio.android.db.datastore.acl;

/**
 * Something that answers whether a permission action is allowed.
 */
public interface ActionCheckable {

    boolean canDoAction(PermissionGroupAction action);

    /**
     * @return false when it holds no permissions to go by
     */
    boolean isValid();
}
