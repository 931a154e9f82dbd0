/*
 * Maps one row of the eventdays table: a name, a date kept as text and a running time split into
 * from and to columns. getAttributes adds name, date and an embedded runningTime, built from
 * EGEmbeddedObjects.RUNNING_TIME_ATTRS, to the shared long-key attributes. Properties numbers the
 * fifteen columns 0 to 14 as greenDAO Property objects.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A day of the event; sessions refer to it by name.
 */
public class EventDay extends EGEntity {

    /**
     * Shared by getEntityName and getTableName, so both return eventdays.
     */
    public static final String ENTITY_NAME = "eventdays";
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
     * Text, not a Date: it is declared STRING in getAttributes and String in Properties, unlike
     * the two running-time Date fields.
     */
    public String date;
    /**
     * Flat columns for the embedded runningTime attribute, named with the attribute name as a
     * prefix: runningTime_from and runningTime_to.
     */
    public Date runningTime_from;
    public Date runningTime_to;
    public String _namespace;
    public String _dataversion;

    public EventDay() {
    }

    @Override
    public EGAttribute[] getAttributes() {
        // runningTime is a single embedded attribute here but two columns in Properties. Its
        // sub-attributes come from RUNNING_TIME_ATTRS, not from this class.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(EventDaySyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(EventDaySyncableFields.DATE, EGAttribute.Type.STRING),
                new EGAttributeEmbedded(EventDaySyncableFields.RUNNING_TIME, EGEmbeddedObjects.RUNNING_TIME_ATTRS)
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
        // Returns the local Long key, which is null on a new instance until setId assigns it.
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
         * The constant is called Date, but its column type is String.class, while the next two
         * columns use java.util.Date.
         */
        public final static Property Date = new Property(10, String.class, "date", false, "date", TABLE_NAME);
        public final static Property RunningTime_from = new Property(11, Date.class, "runningTime_from", false, "runningTime_from", TABLE_NAME);
        public final static Property RunningTime_to = new Property(12, Date.class, "runningTime_to", false, "runningTime_to", TABLE_NAME);
        public final static Property _namespace = new Property(13, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(14, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * RUNNING_TIME names the embedded object, not a column; its parts are stored in the _from and
     * _to columns.
     */
    public interface EventDaySyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String DATE = "date";
        String RUNNING_TIME = "runningTime";
    }
}
