/*
 * Maps Subsession objects to rows of the subsessions table for greenDAO's AbstractDao, using one
 * fixed field order shared by every method here. bindValues writes 23 fields into statement
 * parameters 1 to 23, and readEntity reads columns offset+0 to offset+22 in the same sequence,
 * either into a new object or into an existing one. The key is the second field, so it is
 * parameter 2 and column offset+1, which readKey reads directly. Booleans go to the database as 1
 * or 0, four dates go as millisecond longs, and null fields stay SQL NULL. An insert's row id is
 * written back into id by updateKeyAfterInsert.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Subsession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

 /**
 * DAO for table "subsessions"
 */
public class SubsessionDao extends AbstractDao<Subsession, Long> {

    /**
     * SQLite table that holds Subsession rows.
     */
    public static final String TABLENAME = "subsessions";

    public SubsessionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Like the single-argument constructor, but it also passes daoSession on to the base class.
     */
    public SubsessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The parameter index of each field is fixed. Inserting, removing or reordering a field means
     * changing this method, both readEntity methods and readKey together, because they all locate
     * values by position.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Subsession entity) {
        // Because null fields are not bound, clearing resets every parameter to NULL first;
        // otherwise a reused statement could carry a value left over from the previous entity.
        stmt.clearBindings();
 
        String modifiedBy = entity.modifiedBy;
        if (modifiedBy != null) {
            stmt.bindString(1, modifiedBy);
        }
 
        // The key is the second parameter here, unlike in tables where it falls later. Its cursor
        // column is therefore offset+1, the value readKey returns.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String eventDay = entity.eventDay;
        if (eventDay != null) {
            stmt.bindString(3, eventDay);
        }
 
        String fullDescription = entity.fullDescription;
        if (fullDescription != null) {
            stmt.bindString(4, fullDescription);
        }
 
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(5, _id);
        }
 
        String briefDescription = entity.briefDescription;
        if (briefDescription != null) {
            stmt.bindString(6, briefDescription);
        }
 
        // Long values such as priority and session are bound as integers unchanged; null leaves
        // the column NULL rather than 0.
        Long priority = entity.priority;
        if (priority != null) {
            stmt.bindLong(7, priority);
        }
 
        String importBatch = entity.importBatch;
        if (importBatch != null) {
            stmt.bindString(8, importBatch);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(10, createdDate.getTime());
        }
 
        String addToAgendaMessage = entity.addToAgendaMessage;
        if (addToAgendaMessage != null) {
            stmt.bindString(11, addToAgendaMessage);
        }
 
        String importCameFrom = entity.importCameFrom;
        if (importCameFrom != null) {
            stmt.bindString(12, importCameFrom);
        }
 
        // runningTime_to is bound before runningTime_from, so "to" is parameter 13 and column
        // offset+12, while "from" is parameter 14 and column offset+13. Both readers must keep
        // that same order.
        java.util.Date runningTime_to = entity.runningTime_to;
        if (runningTime_to != null) {
            stmt.bindLong(13, runningTime_to.getTime());
        }
 
        java.util.Date runningTime_from = entity.runningTime_from;
        if (runningTime_from != null) {
            stmt.bindLong(14, runningTime_from.getTime());
        }
 
        java.util.Date modifiedDate = entity.modifiedDate;
        if (modifiedDate != null) {
            stmt.bindLong(15, modifiedDate.getTime());
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(16, createdBy);
        }
 
        Long session = entity.session;
        if (session != null) {
            stmt.bindLong(17, session);
        }
 
        String shareUrl = entity.shareUrl;
        if (shareUrl != null) {
            stmt.bindString(18, shareUrl);
        }
 
        String importKey = entity.importKey;
        if (importKey != null) {
            stmt.bindString(19, importKey);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(20, _namespace);
        }
 
        // isFavourite and hasNote are encoded as 1 or 0, so a null Boolean stays distinct from
        // false. For example, hasNote false binds 0 at parameter 22 and reads back as false.
        Boolean isFavourite = entity.isFavourite;
        if (isFavourite != null) {
            stmt.bindLong(21, isFavourite ? 1l: 0l);
        }
 
        Boolean hasNote = entity.hasNote;
        if (hasNote != null) {
            stmt.bindLong(22, hasNote ? 1l: 0l);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(23, _dataversion);
        }
    }

    /**
     * Reads just the key column. With offset 0 that is column 1; if this table's columns start at
     * column 8 of a joined result, it is column 9. A NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    /**
     * Constructs a Subsession with all 23 values in constructor-argument order, which must line up
     * with both the constructor's parameters and the bindValues sequence. Date columns go through
     * getDate on their string form, and boolean columns compare a short with zero, so any non-zero
     * value means true.
     */
    @Override
    public Subsession readEntity(Cursor cursor, int offset) {
        Subsession entity = new Subsession( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : getDate(cursor.getString(offset + 9)),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : getDate(cursor.getString(offset + 12)),
            cursor.isNull(offset + 13) ? null : getDate(cursor.getString(offset + 13)),
            cursor.isNull(offset + 14) ? null : getDate(cursor.getString(offset + 14)),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0,
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0,
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22)
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance field by field from the same columns. Every field is
     * assigned, so a NULL column replaces an old value with null instead of keeping it.
     */
    @Override
    public void readEntity(Cursor cursor, Subsession entity, int offset) {
        entity.modifiedBy = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.eventDay = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.fullDescription = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity._id = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.briefDescription = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.priority = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.importBatch = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.name = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.createdDate = cursor.isNull(offset + 9) ? null : getDate(cursor.getString(offset + 9));
        entity.addToAgendaMessage = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.importCameFrom = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // The two running-time columns are read as offset+12 for "to" and offset+13 for "from",
        // mirroring their bind order.
        entity.runningTime_to = cursor.isNull(offset + 12) ? null : getDate(cursor.getString(offset + 12));
        entity.runningTime_from = cursor.isNull(offset + 13) ? null : getDate(cursor.getString(offset + 13));
        entity.modifiedDate = cursor.isNull(offset + 14) ? null : getDate(cursor.getString(offset + 14));
        entity.createdBy = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.session = cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16);
        entity.shareUrl = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.importKey = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity._namespace = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.isFavourite = cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0;
        entity.hasNote = cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0;
        entity._dataversion = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
    }

    /**
     * Stores the row id reported by the insert on the entity. Because rowId is a primitive long,
     * the returned key and id are never null at this point.
     */
    @Override
    protected Long updateKeyAfterInsert(Subsession entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id is still unset.
     */
    @Override
    public Long getKey(Subsession entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Returning true marks Subsession objects as mutable to AbstractDao. Both updateKeyAfterInsert
     * and the in-place readEntity depend on that, since they write into an existing instance.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
