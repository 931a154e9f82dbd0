/*
 * Stores one row of the dataversions table and lists which of its values are synced. getAttributes
 * adds name, timestamp, liveStatus, fileFormatVersionJson and approximateJsonSize to the shared
 * long-key attributes. Properties numbers the sixteen columns 0 to 15. A full constructor sets
 * every field at once, taking its arguments in the same order as the column ordinals.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A data version of the event. The timestamp is kept as the server sends it, since delta file names
 * are built from it.
 */
public class DataVersion extends EGEntity {

    /**
     * Shared by getEntityName and getTableName, so both return dataversions.
     */
    public static final String ENTITY_NAME = "dataversions";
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
    public String name;
    /**
     * Declared STRING in getAttributes and String in Properties, so the value is held as text and
     * this class never parses it into a Date.
     */
    public String timestamp;
    /**
     * Long in the field, in the column and in the LONG attribute; this class does not check the
     * range or meaning of its values.
     */
    public Long liveStatus;
    public Long fileFormatVersionJson;
    /**
     * A plain Long with no unit set in this class; it is null when no value was supplied.
     */
    public Long approximateJsonSize;
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null, including id.
     */
    public DataVersion() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public DataVersion(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String timestamp, Long liveStatus, Long fileFormatVersionJson, Long approximateJsonSize, String _namespace, String _dataversion) {
        // Each argument is assigned unchanged, with no null checks. The Date arguments are not
        // copied, so the caller's createdDate and modifiedDate objects are shared with this
        // entity.
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.importBatch = importBatch;
        this.importCameFrom = importCameFrom;
        this.importKey = importKey;
        this.name = name;
        this.timestamp = timestamp;
        this.liveStatus = liveStatus;
        this.fileFormatVersionJson = fileFormatVersionJson;
        this.approximateJsonSize = approximateJsonSize;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Five entity attributes follow the common ones. Three of them are LONG, matching the Long
        // fields liveStatus, fileFormatVersionJson and approximateJsonSize.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(DataVersionSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(DataVersionSyncableFields.TIMESTAMP, EGAttribute.Type.STRING),
                new EGAttribute(DataVersionSyncableFields.LIVE_STATUS, EGAttribute.Type.LONG),
                new EGAttribute(DataVersionSyncableFields.FILE_FORMAT_VERSION_JSON, EGAttribute.Type.LONG),
                new EGAttribute(DataVersionSyncableFields.APPROXIMATE_JSON_SIZE, EGAttribute.Type.LONG)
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
        // Returns the local key, which is null after the parameterless constructor until it is
        // set.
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
        /**
         * A String column at ordinal 10, so the timestamp text is kept as received, with no Date
         * conversion.
         */
        public final static Property Timestamp = new Property(10, String.class, "timestamp", false, "timestamp", TABLE_NAME);
        public final static Property LiveStatus = new Property(11, Long.class, "liveStatus", false, "liveStatus", TABLE_NAME);
        public final static Property FileFormatVersionJson = new Property(12, Long.class, "fileFormatVersionJson", false, "fileFormatVersionJson", TABLE_NAME);
        public final static Property ApproximateJsonSize = new Property(13, Long.class, "approximateJsonSize", false, "approximateJsonSize", TABLE_NAME);
        public final static Property _namespace = new Property(14, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(15, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Each constant matches a field and column name; TIMESTAMP is declared STRING in
     * getAttributes, which keeps it consistent with the String field.
     */
    public interface DataVersionSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String TIMESTAMP = "timestamp";
        String LIVE_STATUS = "liveStatus";
        String FILE_FORMAT_VERSION_JSON = "fileFormatVersionJson";
        String APPROXIMATE_JSON_SIZE = "approximateJsonSize";
    }
}
