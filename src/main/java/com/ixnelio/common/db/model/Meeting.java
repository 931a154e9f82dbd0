/*
 * Models one row of the meetings table as public fields, plus the attribute list that the EGEntity
 * base reads. getAttributes mixes four kinds of attribute: plain typed values, the embedded
 * runningTime object whose parts are the runningTime_from and runningTime_to fields, single
 * references (eventDay against NAME, exhibitor against ID), and three arrays of references. The
 * three arrays have no field or column in this class, so they appear only in the attribute list
 * and in MeetingSyncableFields. Properties fixes the 21 column ordinals.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeArray;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A networking meeting of the visitor. Its visitors (by id), their names and the visitors who
 * approved it are in the link tables meetings_visitors, meetings_visitorNames and
 * meetings_approvedVisitors, in the same order.
 */
public class Meeting extends EGEntity {

    public static final String ENTITY_NAME = "meetings";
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
    public String fullDescription;
    /**
     * meetingType and status are both stored as Long and declared LONG in getAttributes; nothing
     * here restricts their range.
     */
    public Long meetingType;
    public Long status;
    /**
     * Declared as a plain STRING attribute, not an EGAttributeReference, so nothing in this class
     * ties the value to a row of another table.
     */
    public String location;
    /**
     * A String field, matching its reference against NAME, whereas exhibitor pairs a Long field
     * with a reference against ID.
     */
    public String eventDay;
    /**
     * The two running-time bounds are separate Date columns; nothing here checks that from comes
     * before to, and either one can be null.
     */
    public Date runningTime_from;
    public Date runningTime_to;
    public Long exhibitor;
    /**
     * A Boolean object rather than a primitive, so a row can hold null as well as true or false.
     */
    public Boolean isDeletable;
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null, including id and isDeletable.
     */
    public Meeting() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Meeting(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String fullDescription, Long meetingType, Long status, String location, String eventDay, Date runningTime_from, Date runningTime_to, Long exhibitor, Boolean isDeletable, String _namespace, String _dataversion) {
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
        this.fullDescription = fullDescription;
        this.meetingType = meetingType;
        this.status = status;
        this.location = location;
        this.eventDay = eventDay;
        this.runningTime_from = runningTime_from;
        this.runningTime_to = runningTime_to;
        this.exhibitor = exhibitor;
        this.isDeletable = isDeletable;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // The array holds six plain attributes, then the embedded runningTime, then two single
        // references, then three arrays. Each array wraps one EGAttributeReference whose name
        // repeats the array's own key; for example, VISITORS wraps a reference named "visitors"
        // against ID. VISITOR_NAMES differs from the other two arrays by pointing at NAME instead
        // of ID.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(MeetingSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(MeetingSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(MeetingSyncableFields.MEETING_TYPE, EGAttribute.Type.LONG),
                new EGAttribute(MeetingSyncableFields.STATUS, EGAttribute.Type.LONG),
                new EGAttribute(MeetingSyncableFields.LOCATION, EGAttribute.Type.STRING),
                new EGAttribute(MeetingSyncableFields.IS_DELETABLE, EGAttribute.Type.BOOLEAN),
                new EGAttributeEmbedded(MeetingSyncableFields.RUNNING_TIME, EGEmbeddedObjects.RUNNING_TIME_ATTRS),
                new EGAttributeReference(MeetingSyncableFields.EVENT_DAY, NAME),
                new EGAttributeReference(MeetingSyncableFields.EXHIBITOR, ID),
                new EGAttributeArray(MeetingSyncableFields.VISITORS, new EGAttributeReference(MeetingSyncableFields.VISITORS, ID)),
                new EGAttributeArray(MeetingSyncableFields.VISITOR_NAMES, new EGAttributeReference(MeetingSyncableFields.VISITOR_NAMES, NAME)),
                new EGAttributeArray(MeetingSyncableFields.APPROVED_VISITORS, new EGAttributeReference(MeetingSyncableFields.APPROVED_VISITORS, ID))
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
         * Only Id carries the primary-key flag; _id at ordinal 1 is an ordinary String column.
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
        public final static Property MeetingType = new Property(11, Long.class, "meetingType", false, "meetingType", TABLE_NAME);
        public final static Property Status = new Property(12, Long.class, "status", false, "status", TABLE_NAME);
        public final static Property Location = new Property(13, String.class, "location", false, "location", TABLE_NAME);
        public final static Property EventDay = new Property(14, String.class, "eventDay", false, "eventDay", TABLE_NAME);
        /**
         * RunningTime_from and RunningTime_to take ordinals 15 and 16, inside the entity's own
         * range of 9 to 18, while _namespace and _dataversion stay fixed at 19 and 20.
         */
        public final static Property RunningTime_from = new Property(15, Date.class, "runningTime_from", false, "runningTime_from", TABLE_NAME);
        public final static Property RunningTime_to = new Property(16, Date.class, "runningTime_to", false, "runningTime_to", TABLE_NAME);
        public final static Property Exhibitor = new Property(17, Long.class, "exhibitor", false, "exhibitor", TABLE_NAME);
        public final static Property IsDeletable = new Property(18, Boolean.class, "isDeletable", false, "isDeletable", TABLE_NAME);
        public final static Property _namespace = new Property(19, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(20, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Twelve keys. RUNNING_TIME and the three array keys name no column directly, while each of
     * the other eight equals both a field name and a column name of this class.
     */
    public interface MeetingSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String MEETING_TYPE = "meetingType";
        String STATUS = "status";
        String LOCATION = "location";
        String IS_DELETABLE = "isDeletable";
        String RUNNING_TIME = "runningTime";
        String EVENT_DAY = "eventDay";
        String EXHIBITOR = "exhibitor";
        String VISITORS = "visitors";
        String VISITOR_NAMES = "visitorNames";
        String APPROVED_VISITORS = "approvedVisitors";
    }
}
