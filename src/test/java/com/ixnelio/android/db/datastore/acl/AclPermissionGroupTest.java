/*
 * Stores one permission group from JSON in an in-memory SQLite database through the syncable
 * entity factory, reads it back, and checks its anonymous, everyone-else and visitor-group
 * permission sets. loadGroup builds the group object from the first query's single row. It then
 * feeds each row of the visitor-group table to addPermissionSet, so the group must exist before
 * any set is added. The test checks that a grouping of several visitor groups allows an action
 * when any member allows it. It also checks that unknown, empty, null-containing or null group
 * sets give an invalid grouping.
 */
package com.ixnelio.android.db.datastore.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.db.access.gen.dao.DaoMaster;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/** A synced group read with DbPermissionGroups' queries and built as Acl.buildAclManager does. */
@RunWith(RobolectricTestRunner.class)
public class AclPermissionGroupTest {

    /**
     * Press names its visitor group as an object with a name and Staff as a bare string, so both
     * forms pass through the entity factory. Each of open and favourite is allowed by exactly one
     * of the two entries, which lets the combined check tell a merge of the sets from a single
     * set.
     */
    private static final String GROUP = "{\"_id\": 3, \"permissionFailureMessage\": \"Log in first\","
            + " \"anonymousPermissionSet\": {\"canView\": true, \"canOpen\": false, \"canFavourite\": false},"
            + " \"everyoneElsePermissionSet\": {\"canView\": true, \"canOpen\": true, \"canFavourite\": false},"
            + " \"visitorGroupPermissionSets\": ["
            + " {\"visitorGroup\": {\"name\": \"Press\"}, \"canView\": true, \"canOpen\": false, \"canFavourite\": true},"
            + " {\"visitorGroup\": \"Staff\", \"canView\": false, \"canOpen\": true, \"canFavourite\": false}]}";

    private static AclPermissionGroup loadGroup() throws Exception {
        // A null path gives an in-memory database, so each call starts empty and nothing carries
        // over between runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        // The rows are written by the entity's own doSQLiteUpdates rather than by direct SQL, so
        // the tables read below have the layout that call produces.
        new EGEntityFactory().createSyncableInstance(GenieEntity.PERMISSIONGROUP,
                GenieJsonObject.fromRaw(new JSONObject(GROUP))).doSQLiteUpdates(new DatabaseWrapper(db), "v1", 42L);

        EasyCompatSqlModelBuilder groups = new EasyCompatSqlModelBuilder();
        groups.setTables("permissionGroups a");
        // Every column of the group row, with id repeated under the name _id, as the group query
        // named in the class comment yields it.
        groups.setQueryParams(new String[]{"a.*", "a.id AS _id"}, null, null, null, null, null);
        EasyCursor c = groups.build().execute(db);
        // Only one group was stored, so the first row is the group with _id 3.
        c.moveToFirst();
        AclPermissionGroup group = new AclPermissionGroup(c);
        c.close();

        EasyCompatSqlModelBuilder sets = new EasyCompatSqlModelBuilder();
        sets.setTables("permissiongroups_visitorGroupPermissionSets");
        // Ordered by owning group and then seqNo, so addPermissionSet receives the sets in a fixed
        // order.
        sets.setQueryParams(new String[]{"*"}, null, null, null, null, "permissiongroups_id, seqNo");
        c = sets.build().execute(db);
        // Each visitor-group row adds one set to the group built from the first cursor.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            group.addPermissionSet(c);
        }
        c.close();
        return group;
    }

    @Test
    public void visitorGroupsAllowWhatAnyOfThemAllowsAndUnknownOnesLeaveItToEveryoneElse() throws Exception {
        AclPermissionGroup group = loadGroup();

        assertEquals("Log in first", group.getPermissionFailureMessage());
        assertEquals(new AclPermissionSet(true, false, false), group.getAnonymousPermissions());
        assertEquals(new AclPermissionSet(true, true, false), group.getEveryoneElsePermissions());
        // Press alone has canOpen false, so open is refused even though everyone else may open; a
        // visitor-group grouping does not take the everyone-else grants.
        assertFalse(group.getPermissionSetGrouping(Collections.singleton("Press")).canDoAction(PermissionGroupAction.OPEN));

        // Only Press may view, Staff may open and Press may favourite, yet every action passes, so
        // the grouping allows what any one member allows.
        ActionCheckable both = group.getPermissionSetGrouping(new HashSet<String>(Arrays.asList("Press", "Staff")));
        assertTrue(both.canDoAction(PermissionGroupAction.VIEW));
        assertTrue(both.canDoAction(PermissionGroupAction.OPEN));
        assertTrue(both.canDoAction(PermissionGroupAction.FAVOURITE));

        // Unknown names, an empty string and a null element together give an invalid grouping, as
        // a null set does below.
        assertFalse(group.getPermissionSetGrouping(new HashSet<String>(Arrays.asList("Guests", "", null))).isValid());
        assertFalse(group.getPermissionSetGrouping(null).isValid());
    }
}
