/*
 * Describes a saved QR code for local storage and for the EGEntity framework: public fields with
 * Properties column descriptors, and getAttributes listing the common attributes plus name,
 * fullDescription, image and content. EGEntity reaches it through the table name, entity name and
 * Long id overrides. Unlike the other entities here, it has only the no-argument constructor and
 * implements no extra interfaces, so callers fill the public fields directly.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A QR code the visitor scanned and kept.
 */
public class QrCodeCustom extends EGEntity {

    public static final String ENTITY_NAME = "qrcodecustom";
    /**
     * Unlike the other entities here, the table name is not the entity name: they differ in letter
     * case. Every Properties entry carries this table name, not ENTITY_NAME.
     */
    public static final String TABLE_NAME = "QrCodeCustom";

    /**
     * Local Long key behind getId and setId; _id is a separate String column.
     */
    public Long id;
    public String _id;
    public String createdBy;
    public Date createdDate;
    public String modifiedBy;
    public Date modifiedDate;
    public String importBatch;
    public String importCameFrom;
    public String importKey;
    public String name;
    public String fullDescription;
    public String image;
    public String content;
    public String _namespace;
    public String _dataversion;

    /**
     * The only constructor; every field starts null until assigned.
     */
    public QrCodeCustom() {
    }

    @Override
    public EGAttribute[] getAttributes() {
        // All four of the entity's own attributes are STRING-typed, and there are no reference or
        // array attributes, so nothing here points at another record.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(QrCodeCustomSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(QrCodeCustomSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(QrCodeCustomSyncableFields.IMAGE, EGAttribute.Type.STRING),
                new EGAttribute(QrCodeCustomSyncableFields.CONTENT, EGAttribute.Type.STRING)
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
         * Ordinals 0 to 14 follow the field declaration order; only Id is flagged as primary key.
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
        public final static Property Name = new Property(9, String.class, "name", false, "name", TABLE_NAME);
        public final static Property FullDescription = new Property(10, String.class, "fullDescription", false, "fullDescription", TABLE_NAME);
        public final static Property Image = new Property(11, String.class, "image", false, "image", TABLE_NAME);
        public final static Property Content = new Property(12, String.class, "content", false, "content", TABLE_NAME);
        public final static Property _namespace = new Property(13, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(14, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Each name equals its field and column name, so a renamed field needs the matching string
     * changed here.
     */
    public interface QrCodeCustomSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String IMAGE = "image";
        String CONTENT = "content";
    }
}
