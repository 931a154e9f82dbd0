/*
 * Maps Product objects to and from rows of the products table for greenDAO's AbstractDao.
 * bindValues writes thirty-five values into a statement, the two readEntity methods read them back
 * from a cursor row (into a new Product or an existing one), and readKey reads only the key.
 * Unlike a layout with the key first, the key id sits in bind slot 13 and cursor column offset+12,
 * and readKey depends on that position. After an insert, updateKeyAfterInsert puts the row id into
 * the entity so getKey returns it. The bind order, the constructor's parameter order and the
 * readEntity column positions must all change together.
 */
package com.ixnelio.android.db.access.gen.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixnelio.common.db.model.Product;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "products". Bind index n is read back at cursor column offset + n - 1, in the
 * order of Product.Properties.
 */
public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * Name of the SQLite table these statements and cursors belong to.
     */
    public static final String TABLENAME = "products";

    /**
     * Builds the DAO from its config alone, with no DaoSession; the base class takes its table and
     * column details from the config.
     */
    public ProductDao(DaoConfig config) {
        super(config);
    }

    /**
     * Like the config-only constructor, but also passes the DaoSession to the base class.
     */
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Null fields are left unbound and so written as NULL; dates are written as milliseconds
     * and flags as 1 or 0.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Every null field below is skipped rather than bound, so without clearing, a value bound
        // for a previous Product would stay in that slot and be written again.
        stmt.clearBindings();
 
        // The first slot holds modifiedBy, not the key; the slots follow the column order of this
        // table, not the grouping of the fields.
        String modifiedBy = entity.modifiedBy;
        if (modifiedBy != null) {
            stmt.bindString(1, modifiedBy);
        }
 
        // Slots 2 through 11 hold the contact_* strings, each bound as text exactly as stored in
        // the entity, with no format check.
        String contact_youtubeUrl = entity.contact_youtubeUrl;
        if (contact_youtubeUrl != null) {
            stmt.bindString(2, contact_youtubeUrl);
        }
 
        String contact_twitter = entity.contact_twitter;
        if (contact_twitter != null) {
            stmt.bindString(3, contact_twitter);
        }
 
        String contact_linkedIn = entity.contact_linkedIn;
        if (contact_linkedIn != null) {
            stmt.bindString(4, contact_linkedIn);
        }
 
        String contact_fax = entity.contact_fax;
        if (contact_fax != null) {
            stmt.bindString(5, contact_fax);
        }
 
        String contact_telephone2 = entity.contact_telephone2;
        if (contact_telephone2 != null) {
            stmt.bindString(6, contact_telephone2);
        }
 
        String contact_email = entity.contact_email;
        if (contact_email != null) {
            stmt.bindString(7, contact_email);
        }
 
        String contact_facebook = entity.contact_facebook;
        if (contact_facebook != null) {
            stmt.bindString(8, contact_facebook);
        }
 
        String contact_www = entity.contact_www;
        if (contact_www != null) {
            stmt.bindString(9, contact_www);
        }
 
        String contact_telephone = entity.contact_telephone;
        if (contact_telephone != null) {
            stmt.bindString(10, contact_telephone);
        }
 
        String contact_blogUrl = entity.contact_blogUrl;
        if (contact_blogUrl != null) {
            stmt.bindString(11, contact_blogUrl);
        }
 
        // mainImage is a Long in slot 12, separate from the mainImageUrl string in slot 24; either
        // can be set while the other is null.
        Long mainImage = entity.mainImage;
        if (mainImage != null) {
            stmt.bindLong(12, mainImage);
        }
 
        // The key is in slot 13, so it is read back from column offset+12, which is why readKey
        // reads that column rather than offset+0. A null id leaves the slot NULL, and the insert's
        // row id is copied back by updateKeyAfterInsert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(13, id);
        }
 
        String fullDescription = entity.fullDescription;
        if (fullDescription != null) {
            stmt.bindString(14, fullDescription);
        }
 
        String _id = entity._id;
        if (_id != null) {
            stmt.bindString(15, _id);
        }
 
        String importBatch = entity.importBatch;
        if (importBatch != null) {
            stmt.bindString(16, importBatch);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(17, name);
        }
 
        // createdDate is bound as milliseconds in slot 18 and read back from column offset+17; for
        // example, two seconds after the epoch is bound as 2000.
        java.util.Date createdDate = entity.createdDate;
        if (createdDate != null) {
            stmt.bindLong(18, createdDate.getTime());
        }
 
        // The custom fields are spread over slots 19, 20, 22, 23 and 25, not in numeric order, so
        // their cursor columns (offset+18, +19, +21, +22 and +24) must be checked one by one when
        // editing.
        String customField3 = entity.customField3;
        if (customField3 != null) {
            stmt.bindString(19, customField3);
        }
 
        String customField4 = entity.customField4;
        if (customField4 != null) {
            stmt.bindString(20, customField4);
        }
 
        String importCameFrom = entity.importCameFrom;
        if (importCameFrom != null) {
            stmt.bindString(21, importCameFrom);
        }
 
        String customField1 = entity.customField1;
        if (customField1 != null) {
            stmt.bindString(22, customField1);
        }
 
        String customField2 = entity.customField2;
        if (customField2 != null) {
            stmt.bindString(23, customField2);
        }
 
        String mainImageUrl = entity.mainImageUrl;
        if (mainImageUrl != null) {
            stmt.bindString(24, mainImageUrl);
        }
 
        String customField5 = entity.customField5;
        if (customField5 != null) {
            stmt.bindString(25, customField5);
        }
 
        // modifiedDate is bound as milliseconds in slot 26 and read back from column offset+25.
        java.util.Date modifiedDate = entity.modifiedDate;
        if (modifiedDate != null) {
            stmt.bindLong(26, modifiedDate.getTime());
        }
 
        String createdBy = entity.createdBy;
        if (createdBy != null) {
            stmt.bindString(27, createdBy);
        }
 
        String shareUrl = entity.shareUrl;
        if (shareUrl != null) {
            stmt.bindString(28, shareUrl);
        }
 
        // exhibitor is bound as a plain Long in slot 29; nothing here checks that the value
        // matches an existing exhibitor row.
        Long exhibitor = entity.exhibitor;
        if (exhibitor != null) {
            stmt.bindLong(29, exhibitor);
        }
 
        String importKey = entity.importKey;
        if (importKey != null) {
            stmt.bindString(30, importKey);
        }
 
        String _namespace = entity._namespace;
        if (_namespace != null) {
            stmt.bindString(31, _namespace);
        }
 
        // The flags take slots 32 and 33, and a null flag stays NULL, so a round trip keeps three
        // states: null, true and false.
        Boolean isFavourite = entity.isFavourite;
        if (isFavourite != null) {
            stmt.bindLong(32, isFavourite ? 1l: 0l);
        }
 
        Boolean hasNote = entity.hasNote;
        if (hasNote != null) {
            stmt.bindLong(33, hasNote ? 1l: 0l);
        }
 
        // _dataversion is in slot 34 and feedbackUrl comes after it in slot 35, the last slot,
        // read back from column offset+34.
        String _dataversion = entity._dataversion;
        if (_dataversion != null) {
            stmt.bindString(34, _dataversion);
        }
 
        String feedbackUrl = entity.feedbackUrl;
        if (feedbackUrl != null) {
            stmt.bindString(35, feedbackUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset+12, which matches bind slot 13 where id is written; if
        // the id field is moved in the bind order, this index has to move with it. A NULL key
        // gives null.
        return cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
    }

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Argument k of the Product constructor takes column offset+k, so the thirty-five
        // constructor parameters must follow the bind order exactly. Dates at offset+17 and
        // offset+25 are read as text and passed to getDate. Flags at offset+31 and offset+32 use
        // getShort(...) != 0, so any nonzero value, for example 2, reads as true and NULL reads as
        // null.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : getDate(cursor.getString(offset + 17)),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
            cursor.isNull(offset + 25) ? null : getDate(cursor.getString(offset + 25)),
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28),
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0,
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0,
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33),
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Refills every field of an existing Product, id included, from the same column positions
        // as the constructor path; any NULL column sets its field to null rather than leaving the
        // old value.
        entity.modifiedBy = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.contact_youtubeUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.contact_twitter = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.contact_linkedIn = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.contact_fax = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.contact_telephone2 = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.contact_email = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.contact_facebook = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.contact_www = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.contact_telephone = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.contact_blogUrl = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.mainImage = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
        // The key is taken from column offset+12, the same column readKey reads.
        entity.id = cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
        entity.fullDescription = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity._id = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.importBatch = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.name = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.createdDate = cursor.isNull(offset + 17) ? null : getDate(cursor.getString(offset + 17));
        entity.customField3 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.customField4 = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.importCameFrom = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.customField1 = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.customField2 = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.mainImageUrl = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.customField5 = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.modifiedDate = cursor.isNull(offset + 25) ? null : getDate(cursor.getString(offset + 25));
        entity.createdBy = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        entity.shareUrl = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        entity.exhibitor = cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28);
        entity.importKey = cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29);
        entity._namespace = cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30);
        // 0 reads as false, any other number as true, and NULL as null, the same as in the
        // constructor path.
        entity.isFavourite = cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0;
        entity.hasNote = cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0;
        entity._dataversion = cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33);
        entity.feedbackUrl = cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34);
    }

    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // Puts the insert's row id into id and returns it; a Product that becomes row 15 ends with
        // id 15, and readKey would then read 15 from column offset+12.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(Product entity) {
        // A null entity gives null, and so does a Product that has not been inserted and has no id
        // yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class may change Product objects in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
}
