package com.ixnelio.android.db.datastore.acl;

import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Access control class for the database to query granted access rights Anonymous rights take lower precedence,
 * but should be used if no user rights are found to take precedence Anonymous rights will always be fully specified,
 * thus giving a sane 'default' value
 *
 */
public class Acl {

    /**
     * Keyed by permission group id. It is filled by buildAclManager.
     */
    private Map<Long, AclPermissionGroup> mPermissionGroups;
    /**
     * Null rather than an empty array when the visitor may view every group.
     */
    private Long[] mNotAllowedGroupsForView;

    /**
     * Singleton stuff
     */
    private static Acl mInstance = null;
    private Acl() {}
    
    /**
     * ACL CONSTRUCTOR
     * @param context - application context.
     */
    private Acl(Context context) {
        Log.info("^ ACL: new ACL");
        buildAclManager(context);
    }

    /**
     * Loads the permission groups and their permission sets from the database, then works out
     * which groups the current visitor may not view.
     * @param context
     */
    public void buildAclManager(Context context) {
        // A fresh map on each call, so a rebuild discards every group from the previous build.
        mPermissionGroups = new HashMap<Long, AclPermissionGroup>();

        //GETS TOPLEVEL AND PERMS
        EasyCursor cGroups = DataStoreSingleton.getInstance(context).getDB().getPermissionGroups().getPermissionGroups();
        EasyCursor cSets = DataStoreSingleton.getInstance(context).getDB().getPermissionGroups().getPermissionSets();
        Log.info("^ ACL: Building ACL: groups: " + cGroups.getCount() + ", sets: " + cSets.getCount());
        
        // Groups are loaded before sets because each set is attached to its group by
        // permissiongroups_id. Sets whose group is missing are logged and dropped.
        cGroups.moveToFirst();
        while (!cGroups.isAfterLast()) {
            mPermissionGroups.put(cGroups.optLong("id"), new AclPermissionGroup(cGroups));
            cGroups.moveToNext();
        }
        cGroups.close();
        
        cSets.moveToFirst();
        while (!cSets.isAfterLast()) {
            Long groupId = cSets.optLong("permissiongroups_id");
            AclPermissionGroup group = mPermissionGroups.get(groupId);
            
            if (group == null) {
                Log.warn("^ ACL: Invalid group '" + groupId + "' while adding sets!");
            } else {
                group.addPermissionSet(cSets);
            }
            
            cSets.moveToNext();
        }
        DbHelper.close(cSets);
        
        //COLLATE DATA FOR HIDDEN ITEMS
        setNotAllowedGroupsForView(VisitorLoginManager.getVisitorCredentials(context));
    }
    
    /**
     * For any defined visitor type, this will return a boolean flag as to whether the visitor can perform
     * the requested action on the item in question.
     * @param creds - the credentials to inspect
     * @param actionRequired - action required
     * @param permissionGroup - the permission group for this item.
     * @return yea / nay for permission
     */
    public boolean canPerformAction(LoginCredentials creds,
                                    PermissionGroupAction actionRequired,
                                    AclPermissionGroup permissionGroup) {
        // An item with no permission group is allowed for everyone. Anonymous visitors use the
        // anonymous set. Logged-in visitors use the grouping of their visitor groups when it is
        // valid, otherwise the everyone-else set.
        boolean canPerformAction = true;

        if (creds == null) {
            if (permissionGroup != null) {
                canPerformAction = permissionGroup.getAnonymousPermissions().canDoAction(actionRequired);
            } //else there is no ACL rule specified against this item so anon can do anything, hence true
        } else {
            if (permissionGroup != null) {
                // calculate group stuff based off credentials
                ActionCheckable permissions = permissionGroup.getPermissionSetGrouping(creds.getAllVisitorGroupNames());
                                
                if (permissions != null && permissions.isValid()) {
                    canPerformAction = permissions.canDoAction(actionRequired);
                } else {
                    //ok, so it wasn't specified in terms of visitor groups, so we rely on the everyone else...
                    //that won't apply to anonymous users, so we use that and not anon
                    canPerformAction = permissionGroup.getEveryoneElsePermissions().canDoAction(actionRequired);
                }
            }
        }
        
        return canPerformAction;
    }

    public Long[] getNotAllowedGroupsForView() {
        return mNotAllowedGroupsForView;
    }
    
    public AclPermissionGroup getPermissionGroup(Long groupId) {
        return mPermissionGroups.get(groupId);
    }

    /**
     * Retrieves the permission group of an item.
     * @param entity the associated entity (e.g. GenieEntity.SPEAKERS)
     * @param entityId the id of the entity to be permitted (e.g. id of this speaker)
     * @return permission group for this item, or null
     */
    public AclPermissionGroup getPermissionGroupForEntity(Context context, GenieEntity entity, Long entityId) {
        Long permissionGroupId = DataStoreSingleton.getInstance(context).getDB().getPermissionGroups().
                getPermissionGroupFor(entity, entityId);

        // An id with no group in the map gives null, which canPerformAction treats as
        // unrestricted.
        return mPermissionGroups.get(permissionGroupId);
    }

    /**
     * Works out the permission groups whose items the visitor may not view and stores them,
     * or null if there are none.
     * 
     * @param creds - login credentials
     */
    private void setNotAllowedGroupsForView(LoginCredentials creds) {
        // Applies the same rules as canPerformAction with VIEW to every loaded group.
        List<Long> hiddenItems = new ArrayList<Long>();

        if (creds == null) {
            // anon visitor may have got here, and if so, follow the anon path.
            for(final Map.Entry<Long, AclPermissionGroup> entry : mPermissionGroups.entrySet()) {
                Long permissionGroupId = entry.getKey();
                AclPermissionGroup permissionGroup = entry.getValue();

                if (!permissionGroup.getAnonymousPermissions().canDoAction(PermissionGroupAction.VIEW)) {
                    hiddenItems.add(permissionGroupId);
                }
            }
        } else {
            for(final Map.Entry<Long, AclPermissionGroup> entry : mPermissionGroups.entrySet()) {
                Long permissionGroupId = entry.getKey();
                AclPermissionGroup permissionGroup = entry.getValue();
                ActionCheckable permissions = permissionGroup.getPermissionSetGrouping(creds.getAllVisitorGroupNames());

                if (permissions != null && permissions.isValid()) {
                    if (!permissions.canDoAction(PermissionGroupAction.VIEW)) {
                        hiddenItems.add(permissionGroupId);
                    }
                } else {
                    //ok, so it wasn't specified in terms of visitor groups, so we rely on the everyone else...
                    //that won't apply to anonymous users, so we use that and not anon
                    if (!permissionGroup.getEveryoneElsePermissions().canDoAction(PermissionGroupAction.VIEW)) {
                        hiddenItems.add(permissionGroupId);
                    }
                }
            }
        }

        if (hiddenItems.size() > 0) {
            mNotAllowedGroupsForView = new Long[hiddenItems.size()];
            hiddenItems.toArray(mNotAllowedGroupsForView);
        } else {
            mNotAllowedGroupsForView = null;
        }
    }
    
    /**
     * Singleton stuff
     */
    public synchronized static Acl getInstance(Context context) {
        // Synchronized on the class, so concurrent first calls create only one Acl. The context of
        // the first call is the one used.
        if (mInstance == null) {
        	mInstance = new Acl(context);
        }
        return mInstance;
    }
}
