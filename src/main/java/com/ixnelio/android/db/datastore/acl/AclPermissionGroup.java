package com.ixnelio.android.db.datastore.acl;

import com.ixnelio.android.utils.string.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Represents the largest item in an ACL. Contains sets of permissions for the various visitor groups that have been
 * specified.
 * 
 */
public class AclPermissionGroup {

    private static final String USCORE = "_";
    
    /** The human readable name for the permission group, used in the front end as well**/
    private final String mPermissionGroupName;
    
    private AclPermissionSet mAnonymousPermissions;
    private AclPermissionSet mEveryoneElsePermissions;
    
    /** Permission sets for particular people. Key is visitor group name */
    private final Map<String, AclPermissionSet> mPermissionSets = new HashMap<String, AclPermissionSet>();

    private final String mPermissionFailureMessage;

    private AclPermissionGroup() {
    	mPermissionGroupName = null;
    	mPermissionFailureMessage = null;
    }
    
    /**
     * The anonymous and everyone-else sets come from the group's own row. Visitor-group sets are
     * added afterwards through addPermissionSet.
     */
    protected AclPermissionGroup(EasyCursor cursor) {
        mAnonymousPermissions = calcAnonymousPermissions(cursor);
        mEveryoneElsePermissions = calcEveryoneElsePermissions(cursor);

        mPermissionFailureMessage = cursor.optString("permissionFailureMessage");
        mPermissionGroupName = cursor.optString("name");
    }
    
    //used when building PG's
    protected void addPermissionSet(EasyCursor c) {
        String visitorGroup = c.optString("visitorGroupPermissionSets_visitorGroup");
        // Keyed by visitor group name. A second set for the same name replaces the first.
        mPermissionSets.put(visitorGroup, new AclPermissionSet(c));
    }
    
    protected void addPermissionSet(String groupName, AclPermissionSet permissionSet) {
        mPermissionSets.put(groupName, permissionSet);
    }
    
    protected AclPermissionSet getAnonymousPermissions() {
        return mAnonymousPermissions;
    }
    
    protected AclPermissionSet getEveryoneElsePermissions() {
        return mEveryoneElsePermissions;
    }

    protected String getmPermissionGroupName() {
        return mPermissionGroupName;
    }

    /**
     * @return permission failure message, or null if none available for this permission group.
     */
    public String getPermissionFailureMessage() {
        return mPermissionFailureMessage;
    }

    /**
     * Gets a checkable grouping of actions for this group
     * @param visitorGroups visitor groups for this visitor
     * @return a checker for permission actions / granularity against this ACL
     */
    public ActionCheckable getPermissionSetGrouping(Set<String> visitorGroups) {
        // Never returns null. When no visitor group matches, the grouping is still returned, and
        // callers decide through isValid whether to fall back to everyone-else.
        AclPermissionSetGrouping methodResult = new AclPermissionSetGrouping();
        AclPermissionSet aclGroup;
        
        if (visitorGroups != null && visitorGroups.size() > 0) {
            for (String visGroup : visitorGroups) {
                // skip empty group names.
                if (StringUtils.has(visGroup)) {
                    aclGroup = mPermissionSets.get(visGroup);
                    
                    if (aclGroup != null) {
                        methodResult.add(aclGroup);
                    }
                }
            }
        }

        return methodResult;
    }

    /**
     * Internal method to build a set of anonymous permissions for this perm group.
     */
    private static AclPermissionSet calcAnonymousPermissions(EasyCursor c) {
        boolean canView, canOpen, canFav;

        // anonymous
        canView = c.optBoolean("anonymousPermissionSet_canView");
        canOpen = c.optBoolean("anonymousPermissionSet_canOpen");
        canFav = c.optBoolean("anonymousPermissionSet_canFavourite");

        return new AclPermissionSet(canView, canOpen, canFav);
    }

    /**
     * Internal method to build a set of everyone-else permissions for this perm group.
     */
    private static AclPermissionSet calcEveryoneElsePermissions(EasyCursor c) {
        boolean canView, canOpen, canFav;

        // everyone else (as in logged in but none of the other groups)
        canView = c.optBoolean("everyoneElsePermissionSet_canView");
        canOpen = c.optBoolean("everyoneElsePermissionSet_canOpen");
        canFav = c.optBoolean("everyoneElsePermissionSet_canFavourite");

        return new AclPermissionSet(canView, canOpen, canFav);
    }

}
