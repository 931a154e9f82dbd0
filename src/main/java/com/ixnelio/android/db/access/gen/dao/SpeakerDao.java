/*
 * Maps Speaker objects to and from rows of the speakers table for greenDAO's AbstractDao.
 * bindValues copies the 33 fields into a reused statement by position. readKey and both readEntity
 * methods read them back, in the same order, from a cursor row starting at a given column offset.
 * The Long field id is the key and comes first, at bind index 1 and cursor offset 0, so readKey,
 * getKey and updateKeyAfterInsert all work on that first column. Adding, removing or moving a
 * field means changing the same position in bindValues and in both readEntity methods; otherwise
 * later values land in the wrong fields.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Speaker;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "speakers". Bind index n is read back at cursor column offset + n - 1, in the
 * order of Speaker.Properties.
 */
public class SpeakerDao extends AbstractDao<Speaker, Long> {

    /**
     * Name of the table this DAO reads and writes; being public and static, it can be read without
     * a DAO instance.
     */
    public static final String TABLENAME = "speakers";

    /**
     * Builds the DAO from config alone, with no DaoSession attached.
     */
    public SpeakerDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but also passes daoSession on to AbstractDao.
     */
    public SpeakerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Speaker entity) {
        // Bindings on a reused statement persist until cleared. Without this call, any field that
        // is null on this Speaker would be written with the value the previous entity bound at
        // that index, instead of NULL.
        stmt.clearBindings();
 
        // The key is bound first, at index 1, and readKey reads it back at offset + 0. When id is
        // null the slot stays unbound.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // _id is text and separate from the numeric key id; it is bound as a plain string and is
        // not used as the key.
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(2, _id);
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(3, createdBy);
        }
 
        // createdDate and modifiedDate sit at slots 4 and 6, with modifiedBy between them at 5.
        // The read side must keep that interleaving, at offsets 3, 4 and 5.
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
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        // firstNames, lastNames and fullTitleNames are three independent columns, each bound from
        // its own field; nothing here builds one from the others.
        String firstNames = entity.firstNames;
        if (firstNames != null) {
            stmt.bindString(11, firstNames);
        }
 
        String lastNames = entity.lastNames;
        if (lastNames != null) {
            stmt.bindString(12, lastNames);
        }
 
        String fullTitleNames = entity.fullTitleNames;
        if (fullTitleNames != null) {
            stmt.bindString(13, fullTitleNames);
        }
 
        String jobTitle = entity.jobTitle;
        if (jobTitle != null) {
            stmt.bindString(14, jobTitle);
        }
 
        String companyName = entity.companyName;
        if (companyName != null) {
            stmt.bindString(15, companyName);
        }
 
        String fullDescription = entity.fullDescription;
        if (fullDescription != null) {
            stmt.bindString(16, fullDescription);
        }
 
        String mugShotUrl = entity.mugShotUrl;
        if (mugShotUrl != null) {
            stmt.bindString(17, mugShotUrl);
        }
 
        String shareUrl = entity.shareUrl;
        if (shareUrl != null) {
            stmt.bindString(18, shareUrl);
        }
 
        // The ten contact_ fields fill bind indices 19 through 28 in a fixed order and are read
        // back at offsets 18 through 27. Inserting a new contact field in the middle would shift
        // every later index on both the write and the read side.
        String contact_blogUrl = entity.contact_blogUrl;
        if (contact_blogUrl != null) {
            stmt.bindString(19, contact_blogUrl);
        }
 
        String contact_email = entity.contact_email;
        if (contact_email != null) {
            stmt.bindString(20, contact_email);
        }
 
        String contact_facebook = entity.contact_facebook;
        if (contact_facebook != null) {
            stmt.bindString(21, contact_facebook);
        }
 
        String contact_fax = entity.contact_fax;
        if (contact_fax != null) {
            stmt.bindString(22, contact_fax);
        }
 
        String contact_linkedIn = entity.contact_linkedIn;
        if (contact_linkedIn != null) {
            stmt.bindString(23, contact_linkedIn);
        }
 
        String contact_telephone = entity.contact_telephone;
        if (contact_telephone != null) {
            stmt.bindString(24, contact_telephone);
        }
 
        String contact_telephone2 = entity.contact_telephone2;
        if (contact_telephone2 != null) {
            stmt.bindString(25, contact_telephone2);
        }
 
        String contact_twitter = entity.contact_twitter;
        if (contact_twitter != null) {
            stmt.bindString(26, contact_twitter);
        }
 
        String contact_www = entity.contact_www;
        if (contact_www != null) {
            stmt.bindString(27, contact_www);
        }
 
        String contact_youtubeUrl = entity.contact_youtubeUrl;
        if (contact_youtubeUrl != null) {
            stmt.bindString(28, contact_youtubeUrl);
        }
 
        // permissionGroup is the only Long field besides the key. It is bound with bindLong at 29
        // and read with getLong at offset 28, so a null value stays NULL rather than becoming 0.
        Long permissionGroup = entity.permissionGroup;
        if (permissionGroup != null) {
            stmt.bindLong(29, permissionGroup);
        }
 
        // True binds 1 and false binds 0; a null flag stays NULL and reads back as null, so unset
        // is kept apart from false.
        Boolean isFavourite = entity.isFavourite;
        if (isFavourite != null) {
            stmt.bindLong(30, isFavourite ? 1l: 0l);
        }
 
        Boolean hasNote = entity.hasNote;
        if (hasNote != null) {
            stmt.bindLong(31, hasNote ? 1l: 0l);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(32, _namespace);
        }
 
        // _dataversion is the last column, at index 33, so the highest column either readEntity
        // reads is offset + 32.
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(33, _dataversion);
        }
    }

    /**
     * Reads the key from the first of Speaker's columns. With offset 0 that is column 0, and with
     * offset 4 it is column 4. The isNull check returns null for a SQL NULL instead of reading it
     * as a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Speaker from one cursor row. offset is where Speaker's columns begin, so the
     * same code works when other columns come before them in the row.
     */
    @Override
    public Speaker readEntity(Cursor cursor, int offset) {
        // The 33 values go to the constructor by position, offset + 0 through offset + 32, so this
        // order must match the constructor's parameter order exactly. Each column is checked with
        // isNull, so NULL arrives as null.
        Speaker entity = new Speaker( //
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
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25),
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28),
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0,
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0,
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32)
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Speaker in place, using the same mapping as the
     * constructor path. Fields whose column is NULL are set to null, so no old value survives.
     */
    @Override
    public void readEntity(Cursor cursor, Speaker entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity._id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.createdBy = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createdDate = cursor.isNull(offset + 3) ? null : getDate(cursor.getString(offset + 3));
        entity.modifiedBy = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.modifiedDate = cursor.isNull(offset + 5) ? null : getDate(cursor.getString(offset + 5));
        entity.importBatch = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.importCameFrom = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.importKey = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.title = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.firstNames = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.lastNames = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.fullTitleNames = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.jobTitle = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.companyName = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.fullDescription = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.mugShotUrl = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.shareUrl = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.contact_blogUrl = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.contact_email = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.contact_facebook = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.contact_fax = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.contact_linkedIn = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.contact_telephone = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.contact_telephone2 = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.contact_twitter = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
        entity.contact_www = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        entity.contact_youtubeUrl = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        entity.permissionGroup = cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28);
        // The two flag columns, at offsets 29 and 30, read as true for any nonzero value: a stored
        // 1 gives true and 0 gives false.
        entity.isFavourite = cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0;
        entity.hasNote = cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0;
        entity._namespace = cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31);
        entity._dataversion = cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32);
    }

    /**
     * Called after an insert with the new row id. It stores that id in entity.id and returns it.
     * For example, row 7 makes entity.id 7 and returns 7, so the object and its key agree from
     * then on.
     */
    @Override
    protected Long updateKeyAfterInsert(Speaker entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * Returns null for a null entity and also for a Speaker whose id has not been set, such as one
     * not yet inserted.
     */
    @Override
    public Long getKey(Speaker entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Reports that Speaker objects may be changed in place, as updateKeyAfterInsert and the
     * two-argument readEntity both do.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
