package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.PermissionGroup;

import uk.co.alt236.easycursor.EasyCursor;
import uk.co.alt236.easycursor.sqlcursor.querybuilders.EasyCompatSqlModelBuilder;

/**
 * The permission groups of the ACL and the per visitor group permission sets.
 */
public final class DbPermissionGroups extends BaseDb {

    public DbPermissionGroups(final Context context, final GenieConnectDatabase db) {
        super(context, db);
    }

    /**
     * @return the permission group of the entity, or null if it has none (also when its kind
     * has no permission groups at all)
     */
    public Long getPermissionGroupFor(final GenieEntity entity, final Long entityId) {
        Long result = null;
        final Cursor c;
        try {
            c = getReadableDatabase().rawQuery(
                    "SELECT permissionGroup FROM " + entity.getEntityName() + " WHERE id=?",
                    new String[]{String.valueOf(entityId)});
        } catch (SQLiteException e) {
            return null;
        }
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                result = c.getLong(0);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * @return every permission group, with its anonymous and everyone-else permissions
     */
    public EasyCursor getPermissionGroups() {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables(PermissionGroup.TABLE_NAME + " a");
        builder.setQueryParams(GenieConnectDatabase.concat(getDb().getColumns(PermissionGroup.TABLE_NAME, "a"), "a.id AS _id"),
                null, null, null, null, null);
        return builder.build().execute(getReadableDatabase());
    }

    /**
     * @return every visitor group permission set, with the id of its group in permissiongroups_id
     */
    public EasyCursor getPermissionSets() {
        final EasyCompatSqlModelBuilder builder = new EasyCompatSqlModelBuilder();
        builder.setTables("permissiongroups_visitorGroupPermissionSets");
        builder.setQueryParams(new String[]{"*"}, null, null, null, null, "permissiongroups_id, seqNo");
        return builder.build().execute(getReadableDatabase());
    }

    @Override
    public GenieEntity getPrimaryEntity() {
        return GenieEntity.PERMISSIONGROUP;
    }
}
