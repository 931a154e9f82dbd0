/*
 * Converts between AgendaItem objects and rows of the agendaitems table for the greenDAO base
 * class, which calls these methods when it writes, loads or refreshes entities. bindValues fills
 * statement positions 1 to 20 from the entity's public fields, and the two readEntity methods take
 * the same twenty values back from a cursor. readKey, getKey and updateKeyAfterInsert deal only
 * with the Long id in the first position. The field order in bindValues, in both readers and in
 * the AgendaItem constructor's parameters must change together, or every later value lands in the
 * wrong field.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.AgendaItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "agendaitems". Bind index n is read back at cursor column offset + n - 1, in the
 * order of AgendaItem.Properties.
 */
public class AgendaItemDao extends AbstractDao<AgendaItem, Long> {

    /**
     * DaoConfig reads this public static field through reflection to learn the table name, so it
     * has to stay public, static and equal to the table that is created.
     */
    public static final String TABLENAME = "agendaitems";

    public AgendaItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this form and passes itself, so the DAO is tied to that session.
     */
    public AgendaItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, AgendaItem entity) {
        // The statement can be reused from one entity to the next, and a binding stays until it is
        // cleared; without this call a null field would keep the previous entity's value instead
        // of being written as NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL; after an insert, updateKeyAfterInsert stores the
        // returned row id in this field.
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
            // getTime gives milliseconds since the epoch; for example, a Date one second after the
            // epoch is stored as 1000.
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
 
        String fullDescription = entity.fullDescription;
        if (fullDescription != null) {
            stmt.bindString(11, fullDescription);
        }
 
        String type = entity.type;
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        String eventDay = entity.eventDay;
        if (eventDay != null) {
            stmt.bindString(13, eventDay);
        }
 
        java.util.Date runningTime_from = entity.runningTime_from;
        if (runningTime_from != null) {
            // Both ends of the running time are stored like the created and modified dates, as
            // millisecond longs, at positions 14 and 15.
            stmt.bindLong(14, runningTime_from.getTime());
        }
 
        java.util.Date runningTime_to = entity.runningTime_to;
        if (runningTime_to != null) {
            stmt.bindLong(15, runningTime_to.getTime());
        }
 
        Long relatedSession = entity.relatedSession;
        if (relatedSession != null) {
            stmt.bindLong(16, relatedSession);
        }
 
        Long relatedSubSession = entity.relatedSubSession;
        if (relatedSubSession != null) {
            stmt.bindLong(17, relatedSubSession);
        }
 
        Boolean isDeletable = entity.isDeletable;
        if (isDeletable != null) {
            // Writes true as 1 and false as 0; the readers treat any non-zero value in this column
            // as true, so a stored 2 would still read back as true.
            stmt.bindLong(18, isDeletable ? 1l: 0l);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(19, _namespace);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(20, _dataversion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column; isNull is checked first so that a NULL key comes
        // back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AgendaItem readEntity(Cursor cursor, int offset) {
        // All twenty values go to the constructor by position, so this order must match its
        // parameters as well as the columns; date columns pass their text to getDate and the flag
        // column is true when non-zero. With offset 5 from a joined query, runningTime_from is
        // read from column 18.
        AgendaItem entity = new AgendaItem( //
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
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : getDate(cursor.getString(offset + 13)),
            cursor.isNull(offset + 14) ? null : getDate(cursor.getString(offset + 14)),
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0,
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AgendaItem entity, int offset) {
        // Overwrites every field of the given object, id included, and sets a field to null
        // wherever its column is NULL, so nothing set on the object before the call survives.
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
        entity.fullDescription = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.type = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.eventDay = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.runningTime_from = cursor.isNull(offset + 13) ? null : getDate(cursor.getString(offset + 13));
        entity.runningTime_to = cursor.isNull(offset + 14) ? null : getDate(cursor.getString(offset + 14));
        entity.relatedSession = cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15);
        entity.relatedSubSession = cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16);
        entity.isDeletable = cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0;
        entity._namespace = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity._dataversion = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
    }

    @Override
    protected Long updateKeyAfterInsert(AgendaItem entity, long rowId) {
        // The insert's row id becomes both the entity's id and the returned key; an insert
        // returning 42 sets entity.id to 42 and returns 42.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(AgendaItem entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // The entity's fields are public and assigned directly, as updateKeyAfterInsert and the
        // second readEntity do.
        return true;
    }
}
