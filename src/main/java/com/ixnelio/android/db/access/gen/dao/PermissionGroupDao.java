/*
 * Converts PermissionGroup objects to and from rows of the permissionGroups table for greenDAO's
 * AbstractDao, which calls these overrides from its own insert, update and query paths. bindValues
 * fills statement parameters 1 to 19, and both readEntity forms read cursor columns offset+0 to
 * offset+18 in the same field order. That order puts the id at parameter 7 and column offset+6,
 * which is where readKey looks. Booleans are written as 1 or 0 and dates as millisecond longs, and
 * a null field is left as SQL NULL. After an insert, updateKeyAfterInsert copies the new row id
 * onto the entity.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.PermissionGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

 /**
 * DAO for table "permissionGroups"
 */
public class PermissionGroupDao extends AbstractDao<PermissionGroup, Long> {

    /**
     * Name of the SQLite table whose rows map to PermissionGroup.
     */
    public static final String TABLENAME = "permissionGroups";

    public PermissionGroupDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but it also hands daoSession to AbstractDao.
     */
    public PermissionGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each non-null field goes to a fixed 1-based parameter index. This order must match the
     * column order in both readEntity methods and in the statements used for this table, or values
     * land in the wrong columns.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PermissionGroup entity) {
        // Null fields below are skipped rather than bound, so clearing first makes each skipped
        // parameter NULL. Without it, a statement used before would keep the earlier entity's
        // value in that slot.
        stmt.clearBindings();
 
        String modifiedBy = entity.modifiedBy;
        if (modifiedBy != null) {
            stmt.bindString(1, modifiedBy);
        }
 
        String importCameFrom = entity.importCameFrom;
        if (importCameFrom != null) {
            stmt.bindString(2, importCameFrom);
        }
 
        // A nullable Boolean gives three column states: true binds 1, false binds 0, and null
        // leaves the parameter NULL.
        Boolean anonymousPermissionSet_canFavourite = entity.anonymousPermissionSet_canFavourite;
        if (anonymousPermissionSet_canFavourite != null) {
            stmt.bindLong(3, anonymousPermissionSet_canFavourite ? 1l : 0l);
        }
 
        Boolean anonymousPermissionSet_canOpen = entity.anonymousPermissionSet_canOpen;
        if (anonymousPermissionSet_canOpen != null) {
            stmt.bindLong(4, anonymousPermissionSet_canOpen ? 1l : 0l);
        }
 
        Boolean anonymousPermissionSet_canView = entity.anonymousPermissionSet_canView;
        if (anonymousPermissionSet_canView != null) {
            stmt.bindLong(5, anonymousPermissionSet_canView ? 1l : 0l);
        }
 
        // Dates are stored as milliseconds since the epoch; a Date one second after the epoch
        // binds 1000.
        java.util.Date modifiedDate = entity.modifiedDate;
        if (modifiedDate != null) {
            stmt.bindLong(6, modifiedDate.getTime());
        }
 
        // When the id is null, its parameter stays NULL, and the row id the insert reports is then
        // copied back by updateKeyAfterInsert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(7, id);
        }
 
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(8, _id);
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(9, createdBy);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String importBatch = entity.importBatch;
        if (importBatch != null) {
            stmt.bindString(11, importBatch);
        }
 
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(12, createdDate.getTime());
        }
 
        String permissionFailureMessage = entity.permissionFailureMessage;
        if (permissionFailureMessage != null) {
            stmt.bindString(13, permissionFailureMessage);
        }
 
        Boolean everyoneElsePermissionSet_canFavourite = entity.everyoneElsePermissionSet_canFavourite;
        if (everyoneElsePermissionSet_canFavourite != null) {
            stmt.bindLong(14, everyoneElsePermissionSet_canFavourite ? 1l : 0l);
        }
 
        Boolean everyoneElsePermissionSet_canOpen = entity.everyoneElsePermissionSet_canOpen;
        if (everyoneElsePermissionSet_canOpen != null) {
            stmt.bindLong(15, everyoneElsePermissionSet_canOpen ? 1l : 0l);
        }
 
        Boolean everyoneElsePermissionSet_canView = entity.everyoneElsePermissionSet_canView;
        if (everyoneElsePermissionSet_canView != null) {
            stmt.bindLong(16, everyoneElsePermissionSet_canView ? 1l : 0l);
        }
 
        String importKey = entity.importKey;
        if (importKey != null) {
            stmt.bindString(17, importKey);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(18, _namespace);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(19, _dataversion);
        }
    }

    /**
     * Reads only the key. Column offset+6 matches parameter 7 in bindValues, because cursor
     * columns count from 0 and statement parameters from 1. With offset 10 in a wider result, it
     * reads column 16.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
    }

    /**
     * Builds a new entity by passing values positionally, so the argument order must follow the
     * PermissionGroup constructor as well as bindValues. Boolean columns are read as shorts, so
     * any non-zero value becomes true and a stored 0 becomes false.
     */
    @Override
    public PermissionGroup readEntity(Cursor cursor, int offset) {
        PermissionGroup entity = new PermissionGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0,
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0,
            cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5)),
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : getDate(cursor.getString(offset + 11)),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0,
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0,
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0,
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18)
        );
        return entity;
    }
     
    /**
     * Overwrites all nineteen fields of an existing instance, so a NULL column clears a field that
     * held a value rather than leaving it untouched.
     */
    @Override
    public void readEntity(Cursor cursor, PermissionGroup entity, int offset) {
        entity.modifiedBy = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.importCameFrom = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.anonymousPermissionSet_canFavourite = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
        entity.anonymousPermissionSet_canOpen = cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0;
        entity.anonymousPermissionSet_canView = cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0;
        // Date columns, here and at offset+11, are read with getString and handed to getDate; a
        // NULL column skips that call and leaves the field null.
        entity.modifiedDate = cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5));
        entity.id = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity._id = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.createdBy = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.importBatch = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.createdDate = cursor.isNull(offset + 11) ? null : getDate(cursor.getString(offset + 11));
        entity.permissionFailureMessage = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.everyoneElsePermissionSet_canFavourite = cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0;
        entity.everyoneElsePermissionSet_canOpen = cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0;
        entity.everyoneElsePermissionSet_canView = cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0;
        entity.importKey = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity._namespace = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity._dataversion = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
    }

    /**
     * rowId is a primitive long, so after an insert the entity's id is never null, and the same
     * value is returned as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(PermissionGroup entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing; so does an entity whose id has not been
     * set.
     */
    @Override
    public Long getKey(PermissionGroup entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that PermissionGroup objects can be changed after creation.
     * updateKeyAfterInsert and the in-place readEntity rely on this, since both assign fields on
     * an existing instance.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
