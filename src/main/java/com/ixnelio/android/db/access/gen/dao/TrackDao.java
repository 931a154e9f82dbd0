/*
 * Maps Track objects to and from rows of the tracks table for greenDAO's AbstractDao, using 14
 * columns. bindValues writes the fields to a reused statement by position, and readKey and both
 * readEntity methods read them back from a cursor starting at a given offset. The Long field id is
 * the key, first in the column order, at bind index 1 and cursor offset 0.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "tracks". Bind index n is read back at cursor column offset + n - 1, in the
 * order of Track.Properties.
 */
public class TrackDao extends AbstractDao<Track, Long> {

    /**
     * Name of the table this DAO reads and writes; being public and static, it can be read without
     * a DAO instance.
     */
    public static final String TABLENAME = "tracks";

    public TrackDao(DaoConfig config) {
        super(config);
    }

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        // Clears the previous entity's bindings so that a null field here is written as NULL
        // rather than keeping an older value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(2, _id);
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(3, createdBy);
        }
 
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(4, createdDate.getTime());
        }
 
        String modifiedBy = entity.modifiedBy;
        if (modifiedBy != null) {
            stmt.bindString(5, modifiedBy);
        }
 
        java.util.Date modifiedDate = entity.modifiedDate;
        if (modifiedDate != null) {
            stmt.bindLong(6, modifiedDate.getTime());
        }
 
        String importBatch = entity.importBatch;
        if (importBatch != null) {
            stmt.bindString(7, importBatch);
        }
 
        String importCameFrom = entity.importCameFrom;
        if (importCameFrom != null) {
            stmt.bindString(8, importCameFrom);
        }
 
        String importKey = entity.importKey;
        if (importKey != null) {
            stmt.bindString(9, importKey);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String colour = entity.colour;
        if (colour != null) {
            stmt.bindString(11, colour);
        }
 
        // priority is a Long, bound with bindLong and read back with getLong at offset 11. A null
        // priority stays NULL rather than becoming 0.
        Long priority = entity.priority;
        if (priority != null) {
            stmt.bindLong(12, priority);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(13, _namespace);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(14, _dataversion);
        }
    }

    /**
     * The key is the first of Track's columns, so it is read at offset + 0; a SQL NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // The 14 values go to the constructor by position, offset + 0 through offset + 13, so
        // their order must match its parameter order. NULL columns arrive as null.
        Track entity = new Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : getDate(cursor.getString(offset + 3)),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5)),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13)
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Track in place with the same mapping, setting fields to null where
     * their column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity._id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.createdBy = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createdDate = cursor.isNull(offset + 3) ? null : getDate(cursor.getString(offset + 3));
        entity.modifiedBy = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.modifiedDate = cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5));
        entity.importBatch = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.importCameFrom = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.importKey = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.colour = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.priority = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
        entity._namespace = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity._dataversion = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    /**
     * Stores the new row id in entity.id and returns it; for example, row 3 sets id to 3 and
     * returns 3.
     */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null for a null entity or for a Track whose id is unset.
     */
    @Override
    public Long getKey(Track entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Reports that Track objects may be changed in place, which updateKeyAfterInsert and the
     * two-argument readEntity both do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
