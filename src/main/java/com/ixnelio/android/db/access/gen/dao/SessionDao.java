/*
 * Maps Session objects to and from rows of the sessions table for greenDAO's AbstractDao, which
 * prepares the statements and cursors and calls into these hooks. Writes go through bindValues,
 * which copies the 26 fields into a statement by position. Reads come back through readKey and the
 * two readEntity methods, which pull the same fields from a cursor row, starting at a column
 * offset the caller gives. The Long field id is the key, and it sits in the third column rather
 * than the first, so readKey, getKey and updateKeyAfterInsert all work on that column and field. A
 * change to the column list must be made at the same position in bindValues and in both readEntity
 * methods.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Session;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "sessions". Bind index n is read back at cursor column offset + n - 1, in the
 * order of Session.Properties.
 */
public class SessionDao extends AbstractDao<Session, Long> {

    /**
     * Name of the table this DAO reads and writes; being public and static, it can be read without
     * a DAO instance.
     */
    public static final String TABLENAME = "sessions";

    /**
     * Builds the DAO from config alone, with no DaoSession attached.
     */
    public SessionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but also passes daoSession on to AbstractDao.
     */
    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // The statement object is reused from one entity to the next, and bindings stay in place
        // until they are cleared. Without this call, a null field would be written with whatever
        // the previous entity bound at that index instead of NULL.
        stmt.clearBindings();
 
        String location = entity.location;
        if (location != null) {
            stmt.bindString(1, location);
        }
 
        String modifiedBy = entity.modifiedBy;
        if (modifiedBy != null) {
            stmt.bindString(2, modifiedBy);
        }
 
        // The key goes to index 3 because it is third in the column order, and readKey reads it
        // back at offset + 2. A null id leaves this slot unbound.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        String feedbackUrl = entity.feedbackUrl;
        if (feedbackUrl != null) {
            stmt.bindString(4, feedbackUrl);
        }
 
        String eventDay = entity.eventDay;
        if (eventDay != null) {
            stmt.bindString(5, eventDay);
        }
 
        String fullDescription = entity.fullDescription;
        if (fullDescription != null) {
            stmt.bindString(6, fullDescription);
        }
 
        // _id is a text field separate from the numeric key id; it is bound as a plain string and
        // plays no part in the key.
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(7, _id);
        }
 
        String briefDescription = entity.briefDescription;
        if (briefDescription != null) {
            stmt.bindString(8, briefDescription);
        }
 
        String importBatch = entity.importBatch;
        if (importBatch != null) {
            stmt.bindString(9, importBatch);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(11, createdDate.getTime());
        }
 
        String addToAgendaMessage = entity.addToAgendaMessage;
        if (addToAgendaMessage != null) {
            stmt.bindString(12, addToAgendaMessage);
        }
 
        Long leadChair = entity.leadChair;
        if (leadChair != null) {
            stmt.bindLong(13, leadChair);
        }
 
        String track = entity.track;
        if (track != null) {
            stmt.bindString(14, track);
        }
 
        String importCameFrom = entity.importCameFrom;
        if (importCameFrom != null) {
            stmt.bindString(15, importCameFrom);
        }
 
        // runningTime_to is bound before runningTime_from, at 16 and then 17, and both readEntity
        // methods read them in that same order, at offsets 15 and then 16; swapping either side
        // would swap the two times.
        java.util.Date runningTime_to = entity.runningTime_to;
        if (runningTime_to != null) {
            stmt.bindLong(16, runningTime_to.getTime());
        }
 
        java.util.Date runningTime_from = entity.runningTime_from;
        if (runningTime_from != null) {
            stmt.bindLong(17, runningTime_from.getTime());
        }
 
        java.util.Date modifiedDate = entity.modifiedDate;
        if (modifiedDate != null) {
            stmt.bindLong(18, modifiedDate.getTime());
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(19, createdBy);
        }
 
        String shareUrl = entity.shareUrl;
        if (shareUrl != null) {
            stmt.bindString(20, shareUrl);
        }
 
        String importKey = entity.importKey;
        if (importKey != null) {
            stmt.bindString(21, importKey);
        }
 
        Long permissionGroup = entity.permissionGroup;
        if (permissionGroup != null) {
            stmt.bindLong(22, permissionGroup);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(23, _namespace);
        }
 
        // A null Boolean stays NULL, and readEntity turns NULL back into null rather than false,
        // so true, false and unset all survive a round trip.
        Boolean isFavourite = entity.isFavourite;
        if (isFavourite != null) {
            stmt.bindLong(24, isFavourite ? 1l: 0l);
        }
 
        Boolean hasNote = entity.hasNote;
        if (hasNote != null) {
            stmt.bindLong(25, hasNote ? 1l: 0l);
        }
 
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(26, _dataversion);
        }
    }

    /**
     * Reads the key from the third column. With offset 0 that is column 2, and with offset 5 it is
     * column 7. The isNull check returns null for a SQL NULL instead of reading it as a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    /**
     * Builds a new Session from one cursor row. offset is where Session's columns begin in that
     * row, so the same code still works when other columns come first.
     */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // Values go to the constructor by position, offset + 0 through offset + 25, so their order
        // must match the constructor's parameter order. Each column is checked with isNull first,
        // so an absent value arrives as null.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : getDate(cursor.getString(offset + 10)),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : getDate(cursor.getString(offset + 15)),
            cursor.isNull(offset + 16) ? null : getDate(cursor.getString(offset + 16)),
            cursor.isNull(offset + 17) ? null : getDate(cursor.getString(offset + 17)),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0,
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0,
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25)
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Session in place from the row, using the same
     * column-to-field mapping as the constructor path. Where a column is NULL, the field is set to
     * null.
     */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        entity.location = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.modifiedBy = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.id = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.feedbackUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.eventDay = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.fullDescription = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity._id = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.briefDescription = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.importBatch = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.name = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.createdDate = cursor.isNull(offset + 10) ? null : getDate(cursor.getString(offset + 10));
        entity.addToAgendaMessage = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.leadChair = cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
        entity.track = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.importCameFrom = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.runningTime_to = cursor.isNull(offset + 15) ? null : getDate(cursor.getString(offset + 15));
        entity.runningTime_from = cursor.isNull(offset + 16) ? null : getDate(cursor.getString(offset + 16));
        entity.modifiedDate = cursor.isNull(offset + 17) ? null : getDate(cursor.getString(offset + 17));
        entity.createdBy = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.shareUrl = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.importKey = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.permissionGroup = cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21);
        entity._namespace = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        // Any nonzero stored value reads as true: a stored 1 gives true and 0 gives false.
        entity.isFavourite = cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0;
        entity.hasNote = cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0;
        entity._dataversion = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
    }

    /**
     * Called after an insert with the new row id. It writes that id into the entity so the object
     * now carries its key, and returns it as the Long key. For example, an insert that yields row
     * 42 sets entity.id to 42 and returns 42.
     */
    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id is still null, such as a Session
     * that has not been inserted.
     */
    @Override
    public Long getKey(Session entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Reports that Session objects may be changed in place, which updateKeyAfterInsert and the
     * two-argument readEntity both do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
