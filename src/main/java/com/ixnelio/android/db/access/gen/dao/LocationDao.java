/*
 * Maps Location objects to and from the 23 columns of the locations table for greenDAO's
 * AbstractDao. bindValues copies fields into a prepared statement by index, and readKey and both
 * readEntity methods read them back from a cursor in the same order. updateKeyAfterInsert and
 * getKey keep the Long id equal to the row id. After nine leading columns shared with the
 * favourite DAOs come name and the eleven mapPosition_ fields, then _namespace and _dataversion.
 * Inserting a field anywhere shifts every later index and offset.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Location;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "locations". Bind index n is read back at cursor column offset + n - 1, in the
 * order of Location.Properties.
 */
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * Public constant naming the table; none of the methods in this class read it.
     */
    public static final String TABLENAME = "locations";

    public LocationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the session to the base class, unlike the constructor above.
     */
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // SQLiteStatement bindings persist across executions, so they are cleared first. Otherwise
        // a null field, skipped below, would reuse the previous Location's value at that index.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves index 1 NULL when inserting; updateKeyAfterInsert afterwards stores the
        // row id in the entity.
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
            // Milliseconds since the epoch; a Date 1.5 seconds after the epoch binds 1500.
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
            // name at index 10 is the first column after the shared prefix, so it is read back at
            // offset + 9.
            stmt.bindString(10, name);
        }
 
        Long mapPosition_map = entity.mapPosition_map;
        if (mapPosition_map != null) {
            // The mapPosition_ fields occupy indices 11 to 21. Their Long fields are bound as
            // integers, their String fields as text, and rotation at 19 as a double.
            stmt.bindLong(11, mapPosition_map);
        }
 
        Long mapPosition_type = entity.mapPosition_type;
        if (mapPosition_type != null) {
            stmt.bindLong(12, mapPosition_type);
        }
 
        String mapPosition_vectors = entity.mapPosition_vectors;
        if (mapPosition_vectors != null) {
            stmt.bindString(13, mapPosition_vectors);
        }
 
        String mapPosition_vectorsFormat = entity.mapPosition_vectorsFormat;
        if (mapPosition_vectorsFormat != null) {
            stmt.bindString(14, mapPosition_vectorsFormat);
        }
 
        String mapPosition_label = entity.mapPosition_label;
        if (mapPosition_label != null) {
            stmt.bindString(15, mapPosition_label);
        }
 
        String mapPosition_labelColour = entity.mapPosition_labelColour;
        if (mapPosition_labelColour != null) {
            stmt.bindString(16, mapPosition_labelColour);
        }
 
        String mapPosition_colour = entity.mapPosition_colour;
        if (mapPosition_colour != null) {
            stmt.bindString(17, mapPosition_colour);
        }
 
        Long mapPosition_zIndex = entity.mapPosition_zIndex;
        if (mapPosition_zIndex != null) {
            stmt.bindLong(18, mapPosition_zIndex);
        }
 
        Double mapPosition_rotation = entity.mapPosition_rotation;
        if (mapPosition_rotation != null) {
            // rotation is the only floating-point column: it is bound with bindDouble and read
            // with getDouble at offset + 18.
            stmt.bindDouble(19, mapPosition_rotation);
        }
 
        String mapPosition_textBoundingBox = entity.mapPosition_textBoundingBox;
        if (mapPosition_textBoundingBox != null) {
            stmt.bindString(20, mapPosition_textBoundingBox);
        }
 
        Long mapPosition_version = entity.mapPosition_version;
        if (mapPosition_version != null) {
            // mapPosition_version at index 21 is the last mapPosition_ column, read back at offset
            // + 20.
            stmt.bindLong(21, mapPosition_version);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            // _namespace and _dataversion sit at indices 22 and 23 here, rather than 11 and 12 as
            // in the favourite DAOs, because of the twelve columns before them.
            stmt.bindString(22, _namespace);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(23, _dataversion);
        }
    }

    /**
     * Reads only the key column at offset + 0. offset lets the row start partway along a wider
     * cursor; with offset 2 the key is column 2 and _dataversion is column 24.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Constructs a new Location from 23 arguments in bind order. NULL columns become null, the
     * dates at offset + 3 and offset + 5 are read as strings and passed to getDate, and rotation
     * is read as a double.
     */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        Location entity = new Location( //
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
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22)
        );
        return entity;
    }
     
    /**
     * Reassigns all 23 fields of an existing object, using null for NULL columns, so the object
     * ends up matching the row with no leftover values.
     */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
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
        entity.mapPosition_map = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.mapPosition_type = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
        entity.mapPosition_vectors = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.mapPosition_vectorsFormat = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.mapPosition_label = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.mapPosition_labelColour = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.mapPosition_colour = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.mapPosition_zIndex = cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17);
        entity.mapPosition_rotation = cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18);
        entity.mapPosition_textBoundingBox = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.mapPosition_version = cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20);
        entity._namespace = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity._dataversion = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
    }

    /**
     * Sets entity.id to the row id and returns it as the key, so a later getKey gives the same
     * number.
     */
    @Override
    protected Long updateKeyAfterInsert(Location entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Location entity) {
        // Returns null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Always true, telling the base class that Location entities may be updated.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
