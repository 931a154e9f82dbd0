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
import com.ixnelio.common.db.model.PermissionGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * Permission groups synced from the server, read back with the queries of DbPermissionGroups and
 * built into groups and sets the way Acl.buildAclManager does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AclPermissionGroupTest {

    private static final String GROUP = "{\"_id\": 3, \"name\": \"Members only\","
            + " \"permissionFailureMessage\": \"Log in first\","
            + " \"anonymousPermissionSet\": {\"canView\": true, \"canOpen\": false, \"canFavourite\": false},"
            + " \"everyoneElsePermissionSet\": {\"canView\": true, \"canOpen\": true, \"canFavourite\": false},"
            + " \"visitorGroupPermissionSets\": ["
            + "   {\"visitorGroup\": {\"name\": \"Press\"}, \"canView\": true, \"canOpen\": false, \"canFavourite\": true},"
            + "   {\"visitorGroup\": \"Staff\", \"canView\": false, \"canOpen\": true, \"canFavourite\": false}]}";

    private Map<Long, AclPermissionGroup> loadGroups() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        new EGEntityFactory().createSyncableInstance(GenieEntity.PERMISSIONGROUP,
                GenieJsonObject.fromRaw(new JSONObject(GROUP))).doSQLiteUpdates(new DatabaseWrapper(db), "v1", 42L);

        EasyCompatSqlModelBuilder groups = new EasyCompatSqlModelBuilder();
        groups.setTables(PermissionGroup.TABLE_NAME + " a");
        groups.setQueryParams(new String[]{"a.*", "a.id AS _id"}, null, null, null, null, null);
        EasyCompatSqlModelBuilder sets = new EasyCompatSqlModelBuilder();
        sets.setTables("permissiongroups_visitorGroupPermissionSets");
        sets.setQueryParams(new String[]{"*"}, null, null, null, null, "permissiongroups_id, seqNo");

        Map<Long, AclPermissionGroup> result = new TreeMap<Long, AclPermissionGroup>();
        EasyCursor c = groups.build().execute(db);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            result.put(c.optLong("id"), new AclPermissionGroup(c));
        }
        c.close();
        c = sets.build().execute(db);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            result.get(c.optLong("permissiongroups_id")).addPermissionSet(c);
        }
        c.close();
        return result;
    }

    @Test
    public void syncedGroupGivesAnonymousEveryoneElseAndVisitorGroupPermissions() throws Exception {
        Map<Long, AclPermissionGroup> groups = loadGroups();
        assertEquals(Collections.singleton(3L), groups.keySet());
        AclPermissionGroup group = groups.get(3L);

        assertEquals("Log in first", group.getPermissionFailureMessage());
        assertEquals(new AclPermissionSet(true, false, false), group.getAnonymousPermissions());
        assertEquals(new AclPermissionSet(true, true, false), group.getEveryoneElsePermissions());

        ActionCheckable press = group.getPermissionSetGrouping(Collections.singleton("Press"));
        assertTrue(press.isValid());
        assertTrue(press.canDoAction(PermissionGroupAction.FAVOURITE));
        assertFalse(press.canDoAction(PermissionGroupAction.OPEN));
    }

    @Test
    public void aVisitorInSeveralGroupsMayDoWhatAnyOfThemAllows() throws Exception {
        AclPermissionGroup group = loadGroups().get(3L);

        ActionCheckable both = group.getPermissionSetGrouping(new HashSet<String>(Arrays.asList("Press", "Staff")));

        assertTrue(both.canDoAction(PermissionGroupAction.VIEW));
        assertTrue(both.canDoAction(PermissionGroupAction.OPEN));
        assertTrue(both.canDoAction(PermissionGroupAction.FAVOURITE));
    }

    @Test
    public void groupingWithoutAKnownVisitorGroupIsInvalidSoEveryoneElseApplies() throws Exception {
        AclPermissionGroup group = loadGroups().get(3L);

        assertFalse(group.getPermissionSetGrouping(new HashSet<String>(Arrays.asList("Guests", "", null))).isValid());
        assertFalse(group.getPermissionSetGrouping(null).isValid());
        assertFalse(group.getPermissionSetGrouping(Collections.<String>emptySet()).canDoAction(PermissionGroupAction.VIEW));
    }
}
