/*
 * Maps FavouritePoi objects to and from rows of the favouritepoi table through the hooks that
 * greenDAO's AbstractDao calls. bindValues fills a prepared statement for insert or update, while
 * readKey and the two readEntity methods turn a cursor row back into a key or an object.
 * updateKeyAfterInsert and getKey keep the Long id field in step with the row id. All these
 * methods share one twelve-column order, so adding or moving a column means changing bind indexes
 * and cursor offsets together.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.FavouritePoi;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "favouritepoi". Bind index n is read back at cursor column offset + n - 1, in the
 * order of FavouritePoi.Properties.
 */
public class FavouritePoiDao extends AbstractDao<FavouritePoi, Long> {

    /**
     * Public constant holding the table name; none of the methods in this class read it.
     */
    public static final String TABLENAME = "favouritepoi";

    public FavouritePoiDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument constructor, but also hands the session to the base class.
     */
    public FavouritePoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, FavouritePoi entity) {
        // Bindings on a SQLiteStatement persist between executions. Clearing them first makes
        // every index left unbound below NULL, instead of keeping the value from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves index 1 NULL on insert; updateKeyAfterInsert then writes the resulting
        // row id back into the entity.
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
            // getTime yields milliseconds since the epoch; for example, a Date one second after
            // the epoch binds 1000.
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
 
        Long poi = entity.poi;
        if (poi != null) {
            // poi is a Long, so it is bound as an integer at index 10 and read back with getLong,
            // for example at column 9 when offset is 0.
            stmt.bindLong(10, poi);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(11, _namespace);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(12, _dataversion);
        }
    }

    /**
     * offset is the cursor column where this table's columns start, so the same code can read a
     * row from a wider result. With offset 3 the key comes from column 3.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new object whose constructor arguments must follow the bind order. A NULL column
     * becomes null, and the two date columns are fetched as strings and handed to getDate.
     */
    @Override
    public FavouritePoi readEntity(Cursor cursor, int offset) {
        FavouritePoi entity = new FavouritePoi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : getDate(cursor.getString(offset + 3)),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5)),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing object, setting it to null where the column is NULL,
     * so no value from before the read is kept.
     */
    @Override
    public void readEntity(Cursor cursor, FavouritePoi entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity._id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.createdBy = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createdDate = cursor.isNull(offset + 3) ? null : getDate(cursor.getString(offset + 3));
        entity.modifiedBy = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.modifiedDate = cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5));
        entity.importBatch = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.importCameFrom = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.importKey = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.poi = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
        entity._namespace = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity._dataversion = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    /**
     * Stores the row id in entity.id and returns it boxed as the key, so a later getKey returns
     * the same value.
     */
    @Override
    protected Long updateKeyAfterInsert(FavouritePoi entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(FavouritePoi entity) {
        // Returns null both for a null entity and for one whose id has not been set yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Constant true, which tells the base class that entities of this type may be updated.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
