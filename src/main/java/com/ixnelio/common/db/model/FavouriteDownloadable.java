/*
 * Maps one row of the favouritedownloadables table to public fields and gives EGEntity what it
 * asks for: table and entity name, the id, and the attribute list. The attribute list is the
 * inherited COMMON_FIELDS_LONG_ID set followed by one reference attribute for the downloadable
 * column. Properties lists twelve greenDAO column descriptors, and their ordinals give the
 * argument order of the full constructor. The DOWNLOADABLE key, the downloadable field and the
 * ordinal-9 column name share one string and need to change together.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A favourite downloadable of the visitor: one row per favourited downloadable, which downloadable
 * names by id.
 */
public class FavouriteDownloadable extends EGEntity {

    /**
     * Also serves as TABLE_NAME, so getTableName and getEntityName always return the same string.
     */
    public static final String ENTITY_NAME = "favouritedownloadables";
    public static final String TABLE_NAME = ENTITY_NAME;

    public Long id;
    public String _id;
    public String createdBy;
    public Date createdDate;
    public String modifiedBy;
    public Date modifiedDate;
    public String importBatch;
    public String importCameFrom;
    public String importKey;
    /**
     * Numeric id of the favourited downloadable; null is accepted and kept.
     */
    public Long downloadable;
    public String _namespace;
    public String _dataversion;

    /**
     * All fields start null; callers then set the public fields directly.
     */
    public FavouriteDownloadable() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public FavouriteDownloadable(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, Long downloadable, String _namespace, String _dataversion) {
        // No validation is done here: each argument goes into the field of the same name in
        // ordinal order, so downloadable, at ordinal 9, is argument ten.
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.importBatch = importBatch;
        this.importCameFrom = importCameFrom;
        this.importKey = importKey;
        this.downloadable = downloadable;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Each call allocates a new array; concat receives the shared common fields first and the
        // single reference second.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttributeReference(FavouriteDownloadableSyncableFields.DOWNLOADABLE, ID)
        });
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public Long getId() {
        // Returned unchanged, so it is null when no id has been assigned.
        return id;
    }

    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    /**
     * Columns in ordinal order; each column name equals its field name.
     */
    public static class Properties {
        /**
         * Only this descriptor passes true for the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id", TABLE_NAME);
        public final static Property _id = new Property(1, String.class, "_id", false, "_id", TABLE_NAME);
        public final static Property CreatedBy = new Property(2, String.class, "createdBy", false, "createdBy", TABLE_NAME);
        public final static Property CreatedDate = new Property(3, Date.class, "createdDate", false, "createdDate", TABLE_NAME);
        public final static Property ModifiedBy = new Property(4, String.class, "modifiedBy", false, "modifiedBy", TABLE_NAME);
        public final static Property ModifiedDate = new Property(5, Date.class, "modifiedDate", false, "modifiedDate", TABLE_NAME);
        public final static Property ImportBatch = new Property(6, String.class, "importBatch", false, "importBatch", TABLE_NAME);
        public final static Property ImportCameFrom = new Property(7, String.class, "importCameFrom", false, "importCameFrom", TABLE_NAME);
        public final static Property ImportKey = new Property(8, String.class, "importKey", false, "importKey", TABLE_NAME);
        /**
         * Ordinal 9 has to stay aligned with the tenth constructor parameter and with the string
         * held in DOWNLOADABLE.
         */
        public final static Property Downloadable = new Property(9, Long.class, "downloadable", false, "downloadable", TABLE_NAME);
        public final static Property _namespace = new Property(10, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(11, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Inherits the long-key syncable field constants and adds the one reference key.
     */
    public interface FavouriteDownloadableSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String DOWNLOADABLE = "downloadable";
    }
}
