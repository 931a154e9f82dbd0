/*
 * Describes the subsessions entity in two ways. getAttributes lists the syncable attributes with
 * their types: scalar values, array references, an embedded running time, and single references to
 * an event day and a session. Properties gives one numbered greenDAO Property per column for
 * building queries. Field declarations, Properties ordinals 0 to 22 and the full constructor's
 * parameters all follow the same order, so adding a column means changing all three together. The
 * favourite and note flags are reached through the Favouritable and Notable accessors.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeArray;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Entity mapped to table "subsessions".
 */
public class Subsession extends EGEntity implements Favouritable, Notable {

    /**
     * Builds a fresh array on each call by joining COMMON_FIELDS_LONG_ID with the
     * subsession-specific attributes. The literal array here leaves out briefDescription, whose
     * key is deprecated, and the local isFavourite and hasNote flags.
     */
    @Override
    public EGAttribute[] getAttributes() {
        // Array attributes point at other entities: downloadables, speakers and keySpeakers are
        // matched by ID, while locations and tags are matched by NAME, as is the single eventDay
        // reference. Session is a single reference by ID, which fits its Long field.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(SubsessionSyncableFields.ADD_TO_AGENDA_MESSAGE, EGAttribute.Type.STRING),
                new EGAttribute(SubsessionSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(SubsessionSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(SubsessionSyncableFields.PRIORITY, EGAttribute.Type.LONG),
                new EGAttribute(SubsessionSyncableFields.SHARE_URL, EGAttribute.Type.STRING),

                new EGAttributeArray(SubsessionSyncableFields.DOWNLOADABLES, new EGAttributeReference("downloadables", ID)),
                new EGAttributeArray(SubsessionSyncableFields.LOCATIONS, new EGAttributeReference("locations", NAME)),
                new EGAttributeArray(SubsessionSyncableFields.SPEAKERS, new EGAttributeReference("speakers", ID)),
                new EGAttributeArray(SubsessionSyncableFields.KEY_SPEAKERS, new EGAttributeReference("keySpeakers", ID)),
                new EGAttributeArray(SubsessionSyncableFields.TAGS, new EGAttributeReference("tags", NAME)),

                new EGAttributeEmbedded(SubsessionSyncableFields.RUNNING_TIME, EGEmbeddedObjects.RUNNING_TIME_ATTRS),
                new EGAttributeReference(SubsessionSyncableFields.EVENT_DAY, NAME),
                new EGAttributeReference(SubsessionSyncableFields.SESSION, ID),
        });
    }


    /**
     * TABLE_NAME and ENTITY_NAME hold the same string, and every Property below repeats it as its
     * last argument, so renaming the table means updating all those literals too.
     */
    public static final String TABLE_NAME = "subsessions";
    public static final String ENTITY_NAME = "subsessions";

    @Override
    public String getTableName() { return TABLE_NAME; }

    @Override
    public String getEntityName() { return ENTITY_NAME; }


    // Properties to aid building queries
    public static class Properties {
        /**
         * Ordinals run from 0 to 22 in field declaration order. Id at ordinal 1 is the only
         * Property whose fourth argument, the primary-key flag, is true; _id is a plain String
         * column.
         */
        public final static Property ModifiedBy = new Property(0, String.class, "modifiedBy", false, "modifiedBy", "subsessions");
        public final static Property Id = new Property(1, Long.class, "id", true, "id", "subsessions");
        public final static Property EventDay = new Property(2, String.class, "eventDay", false, "eventDay", "subsessions");
        public final static Property FullDescription = new Property(3, String.class, "fullDescription", false, "fullDescription", "subsessions");
        public final static Property _id = new Property(4, String.class, "_id", false, "_id", "subsessions");
        public final static Property BriefDescription = new Property(5, String.class, "briefDescription", false, "briefDescription", "subsessions");
        public final static Property Priority = new Property(6, Long.class, "priority", false, "priority", "subsessions");
        public final static Property ImportBatch = new Property(7, String.class, "importBatch", false, "importBatch", "subsessions");
        public final static Property Name = new Property(8, String.class, "name", false, "name", "subsessions");
        public final static Property CreatedDate = new Property(9, Date.class, "createdDate", false, "createdDate", "subsessions");
        public final static Property AddToAgendaMessage = new Property(10, String.class, "addToAgendaMessage", false, "addToAgendaMessage", "subsessions");
        public final static Property ImportCameFrom = new Property(11, String.class, "importCameFrom", false, "importCameFrom", "subsessions");
        /**
         * The two running-time bounds are separate Date columns, with to placed before from in
         * ordinal order.
         */
        public final static Property RunningTime_to = new Property(12, Date.class, "runningTime_to", false, "runningTime_to", "subsessions");
        public final static Property RunningTime_from = new Property(13, Date.class, "runningTime_from", false, "runningTime_from", "subsessions");
        public final static Property ModifiedDate = new Property(14, Date.class, "modifiedDate", false, "modifiedDate", "subsessions");
        public final static Property CreatedBy = new Property(15, String.class, "createdBy", false, "createdBy", "subsessions");
        public final static Property Session = new Property(16, Long.class, "session", false, "session", "subsessions");
        public final static Property ShareUrl = new Property(17, String.class, "shareUrl", false, "shareUrl", "subsessions");
        public final static Property ImportKey = new Property(18, String.class, "importKey", false, "importKey", "subsessions");
        public final static Property _namespace = new Property(19, String.class, "_namespace", false, "_namespace", "subsessions");
        /**
         * IsFavourite and HasNote are the Boolean columns behind the Favouritable and Notable
         * accessors at the end of the class.
         */
        public final static Property IsFavourite = new Property(20, Boolean.class, "isFavourite", false, "isFavourite", "subsessions");
        public final static Property HasNote = new Property(21, Boolean.class, "hasNote", false, "hasNote", "subsessions");
        public final static Property _dataversion = new Property(22, String.class, "_dataversion", false, "_dataversion", "subsessions");
    }

    /**
     * Only some of these keys match a field and Property in this class. Tags, downloadables,
     * locations, speakers, keySpeakers and runningTime have no field or Property of that name
     * here.
     */
    public interface SubsessionSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String EVENT_DAY = "eventDay";
        String FULL_DESCRIPTION = "fullDescription";
        String PRIORITY = "priority";
        String NAME = "name";
        String ADD_TO_AGENDA_MESSAGE = "addToAgendaMessage";
        String RUNNING_TIME = "runningTime";
        String SHARE_URL = "shareUrl";
        String SESSION = "session";
        String TAGS = "tags";
        String DOWNLOADABLES = "downloadables";
        String LOCATIONS = "locations";
        String SPEAKERS = "speakers";
        String KEY_SPEAKERS = "keySpeakers";
        /**
         * briefDescription keeps its field, Property and constructor slot, but getAttributes does
         * not list it.
         */
        @Deprecated
        String BRIEF_DESCRIPTION = "briefDescription";
    }


    /**
     * Fields are public and boxed, so any column can be null; their order matches the Properties
     * ordinals and the full constructor.
     */
    public String modifiedBy;
    public Long id;
    public String eventDay;
    public String fullDescription;
    public String _id;
    public String briefDescription;
    public Long priority;
    public String importBatch;
    public String name;
    public Date createdDate;
    public String addToAgendaMessage;
    public String importCameFrom;
    public Date runningTime_to;
    public Date runningTime_from;
    public Date modifiedDate;
    public String createdBy;
    /**
     * session holds a Long, matching the SESSION attribute that references by ID.
     */
    public Long session;
    public String shareUrl;
    public String importKey;
    public String _namespace;
    /**
     * isFavourite and hasNote stay null until set, and the getters return them as they are, so
     * callers must handle null rather than assume false.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _dataversion;

    /**
     * Leaves every field null.
     */
    public Subsession() {
    }

    /**
     * getId and setId expose the Long key to EGEntity. setId is protected, so only subclasses and
     * this package can assign the key.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets only the key and leaves all other fields null.
     */
    public Subsession(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow Properties ordinal order 0 to 22 and are assigned without checks. A
     * swapped pair of same-typed arguments, such as runningTime_to and runningTime_from, would go
     * unnoticed.
     */
    public Subsession(String modifiedBy, Long id, String eventDay, String fullDescription, String _id, String briefDescription, Long priority, String importBatch, String name, Date createdDate, String addToAgendaMessage, String importCameFrom, Date runningTime_to, Date runningTime_from, Date modifiedDate, String createdBy, Long session, String shareUrl, String importKey, String _namespace, Boolean isFavourite, Boolean hasNote, String _dataversion) {
        this.modifiedBy = modifiedBy;
        this.id = id;
        this.eventDay = eventDay;
        this.fullDescription = fullDescription;
        this._id = _id;
        this.briefDescription = briefDescription;
        this.priority = priority;
        this.importBatch = importBatch;
        this.name = name;
        this.createdDate = createdDate;
        this.addToAgendaMessage = addToAgendaMessage;
        this.importCameFrom = importCameFrom;
        this.runningTime_to = runningTime_to;
        this.runningTime_from = runningTime_from;
        this.modifiedDate = modifiedDate;
        this.createdBy = createdBy;
        this.session = session;
        this.shareUrl = shareUrl;
        this.importKey = importKey;
        this._namespace = _namespace;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._dataversion = _dataversion;
    }


    /**
     * Reads and writes the raw field with no conversion or default, as the Notable accessors below
     * also do.
     */
    @Override
    public Boolean getIsFavourite() {
        return isFavourite;
    }

    @Override
    public void setIsFavourite(Boolean value) {
        this.isFavourite = value;
    }

    @Override
    public Boolean getHasNote() {
        return hasNote;
    }

    @Override
    public void setHasNote(Boolean value) {
        this.hasNote = value;
    }


}
