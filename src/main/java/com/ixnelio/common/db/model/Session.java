/*
 * Holds one session record as public fields and describes it two ways: getAttributes for syncing,
 * and Properties for database columns. Both descriptions draw on the keys in SessionSyncableFields
 * and the ENTITY_NAME constant. The full constructor order matches the Properties ordinals 0 to
 * 25. References resolved by NAME are kept in String fields (eventDay, track, location), and
 * references resolved by ID are kept in Long fields (leadChair, permissionGroup). The favourite
 * and note flags are exposed through Favouritable and Notable.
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
 * Unlike Product, this class does not implement EntityWithContact and has no contact fields.
 */
public class Session extends EGEntity implements Favouritable, Notable {

    public Long id;

    public static final String ENTITY_NAME = "sessions";
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Holds the single location reference, which is resolved by NAME in getAttributes, even though
     * the LOCATION key is marked deprecated.
     */
    public String location;
    public String modifiedBy;
    public String feedbackUrl;
    /**
     * String because eventDay is declared as a reference resolved by NAME.
     */
    public String eventDay;
    public String fullDescription;
    public String _id;
    public String briefDescription;
    public String importBatch;
    public String name;
    public Date createdDate;
    public String addToAgendaMessage;
    /**
     * Long because leadChair is declared as a reference resolved by ID; coChairs and speakers
     * lists have no field here.
     */
    public Long leadChair;
    public String track;
    public String importCameFrom;
    /**
     * The embedded runningTime attribute is stored here as two flat Date fields, with _to declared
     * before _from.
     */
    public Date runningTime_to;
    public Date runningTime_from;
    public Date modifiedDate;
    public String createdBy;
    public String shareUrl;
    public String importKey;
    /**
     * Long because permissionGroup is a reference resolved by ID.
     */
    public Long permissionGroup;
    public String _namespace;
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _dataversion;

    /**
     * Leaves every field null, including id.
     */
    public Session() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public Session(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows Properties ordinals 0 to 25. Id is the third argument, matching
     * ordinal 2, and runningTime_to precedes runningTime_from. Arguments are stored unchecked.
     */
    public Session(String location, String modifiedBy, Long id, String feedbackUrl, String eventDay, String fullDescription, String _id, String briefDescription, String importBatch, String name, Date createdDate, String addToAgendaMessage, Long leadChair, String track, String importCameFrom, Date runningTime_to, Date runningTime_from, Date modifiedDate, String createdBy, String shareUrl, String importKey, Long permissionGroup, String _namespace, Boolean isFavourite, Boolean hasNote, String _dataversion) {
        this.location = location;
        this.modifiedBy = modifiedBy;
        this.id = id;
        this.feedbackUrl = feedbackUrl;
        this.eventDay = eventDay;
        this.fullDescription = fullDescription;
        this._id = _id;
        this.briefDescription = briefDescription;
        this.importBatch = importBatch;
        this.name = name;
        this.createdDate = createdDate;
        this.addToAgendaMessage = addToAgendaMessage;
        this.leadChair = leadChair;
        this.track = track;
        this.importCameFrom = importCameFrom;
        this.runningTime_to = runningTime_to;
        this.runningTime_from = runningTime_from;
        this.modifiedDate = modifiedDate;
        this.createdBy = createdBy;
        this.shareUrl = shareUrl;
        this.importKey = importKey;
        this.permissionGroup = permissionGroup;
        this._namespace = _namespace;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Builds a new array on each call from COMMON_FIELDS_LONG_ID and the session entries
        // passed with it to concat. Categories, locations, tags, eventDay, location and track are
        // matched by NAME; the chair, speaker, downloadable, exhibitor and permission-group
        // references are matched by ID. Fields such as briefDescription, importKey or the two
        // flags are not listed.
        return concat(COMMON_FIELDS_LONG_ID,
                new EGAttribute[] {
                        // attributes
                        new EGAttribute(SessionSyncableFields.ADD_TO_AGENDA_MESSAGE, EGAttribute.Type.STRING),
                        new EGAttribute(SessionSyncableFields.FEEDBACK_URL, EGAttribute.Type.STRING),
                        new EGAttribute(SessionSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                        new EGAttribute(SessionSyncableFields.NAME, EGAttribute.Type.STRING),
                        new EGAttribute(SessionSyncableFields.SHARE_URL, EGAttribute.Type.STRING),

                        // arrays
                        new EGAttributeArray(SessionSyncableFields.CATEGORIES, new EGAttributeReference(SessionSyncableFields.CATEGORIES, NAME)),
                        new EGAttributeArray(SessionSyncableFields.CO_CHAIRS, new EGAttributeReference(SessionSyncableFields.CO_CHAIRS, ID)),
                        new EGAttributeArray(SessionSyncableFields.DOWNLOADABLES, new EGAttributeReference(SessionSyncableFields.DOWNLOADABLES, ID)),
                        new EGAttributeArray(SessionSyncableFields.EXHIBITORS, new EGAttributeReference(SessionSyncableFields.EXHIBITORS, ID)),
                        new EGAttributeArray(SessionSyncableFields.KEY_SPEAKERS, new EGAttributeReference(SessionSyncableFields.KEY_SPEAKERS, ID)),
                        new EGAttributeArray(SessionSyncableFields.LOCATIONS, new EGAttributeReference(SessionSyncableFields.LOCATIONS, NAME)),
                        new EGAttributeArray(SessionSyncableFields.SPEAKERS, new EGAttributeReference(SessionSyncableFields.SPEAKERS, ID)),
                        new EGAttributeArray(SessionSyncableFields.TAGS, new EGAttributeReference(SessionSyncableFields.TAGS, NAME)),

                        // embedded
                        new EGAttributeEmbedded(SessionSyncableFields.RUNNING_TIME, EGEmbeddedObjects.RUNNING_TIME_ATTRS),

                        // references
                        new EGAttributeReference(SessionSyncableFields.EVENT_DAY, NAME),
                        new EGAttributeReference(SessionSyncableFields.LEAD_CHAIR, ID),
                        new EGAttributeReference(SessionSyncableFields.LOCATION, NAME),
                        new EGAttributeReference(SessionSyncableFields.PERMISSIONGROUP, ID),
                        new EGAttributeReference(SessionSyncableFields.TRACK, NAME)
                }
        );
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

    /**
     * Protected, so code outside the package and its subclasses cannot assign the key directly.
     */
    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    /**
     * Ordinals follow the full constructor order, not the field declarations; each column name
     * equals its property name, and every entry ends with ENTITY_NAME.
     */
    public static class Properties {
        public final static Property Location = new Property(0, String.class, "location", false, "location", ENTITY_NAME);
        public final static Property ModifiedBy = new Property(1, String.class, "modifiedBy", false, "modifiedBy", ENTITY_NAME);
        /**
         * Only entry with the primary-key flag set to true; ordinal 2 matches id's third position
         * in the full constructor.
         */
        public final static Property Id = new Property(2, Long.class, "id", true, "id", ENTITY_NAME);
        public final static Property FeedbackUrl = new Property(3, String.class, "feedbackUrl", false, "feedbackUrl", ENTITY_NAME);
        public final static Property EventDay = new Property(4, String.class, "eventDay", false, "eventDay", ENTITY_NAME);
        public final static Property FullDescription = new Property(5, String.class, "fullDescription", false, "fullDescription", ENTITY_NAME);
        public final static Property _id = new Property(6, String.class, "_id", false, "_id", ENTITY_NAME);
        public final static Property BriefDescription = new Property(7, String.class, "briefDescription", false, "briefDescription", ENTITY_NAME);
        public final static Property ImportBatch = new Property(8, String.class, "importBatch", false, "importBatch", ENTITY_NAME);
        public final static Property Name = new Property(9, String.class, "name", false, "name", ENTITY_NAME);
        public final static Property CreatedDate = new Property(10, Date.class, "createdDate", false, "createdDate", ENTITY_NAME);
        public final static Property AddToAgendaMessage = new Property(11, String.class, "addToAgendaMessage", false, "addToAgendaMessage", ENTITY_NAME);
        public final static Property LeadChair = new Property(12, Long.class, "leadChair", false, "leadChair", ENTITY_NAME);
        public final static Property Track = new Property(13, String.class, "track", false, "track", ENTITY_NAME);
        public final static Property ImportCameFrom = new Property(14, String.class, "importCameFrom", false, "importCameFrom", ENTITY_NAME);
        /**
         * Ordinal 15 for _to and 16 for _from mirror the constructor, so swapping them would
         * misalign the columns.
         */
        public final static Property RunningTime_to = new Property(15, Date.class, "runningTime_to", false, "runningTime_to", ENTITY_NAME);
        public final static Property RunningTime_from = new Property(16, Date.class, "runningTime_from", false, "runningTime_from", ENTITY_NAME);
        public final static Property ModifiedDate = new Property(17, Date.class, "modifiedDate", false, "modifiedDate", ENTITY_NAME);
        public final static Property CreatedBy = new Property(18, String.class, "createdBy", false, "createdBy", ENTITY_NAME);
        public final static Property ShareUrl = new Property(19, String.class, "shareUrl", false, "shareUrl", ENTITY_NAME);
        public final static Property ImportKey = new Property(20, String.class, "importKey", false, "importKey", ENTITY_NAME);
        public final static Property PermissionGroup = new Property(21, Long.class, "permissionGroup", false, "permissionGroup", ENTITY_NAME);
        public final static Property _namespace = new Property(22, String.class, "_namespace", false, "_namespace", ENTITY_NAME);
        public final static Property IsFavourite = new Property(23, Boolean.class, "isFavourite", false, "isFavourite", ENTITY_NAME);
        public final static Property HasNote = new Property(24, Boolean.class, "hasNote", false, "hasNote", ENTITY_NAME);
        public final static Property _dataversion = new Property(25, String.class, "_dataversion", false, "_dataversion", ENTITY_NAME);
    }

    // GETTERS/SETTERS *********************************************************

    @Override
    public Boolean getIsFavourite() {
        // Returns the boxed flag as stored; null means it was never set.
        return isFavourite;
    }

    @Override
    public void setIsFavourite(Boolean value) {
        isFavourite = value;
    }

    @Override
    public Boolean getHasNote() {
        return hasNote;
    }

    @Override
    public void setHasNote(Boolean value) {
        hasNote = value;
    }

    /**
     * Key strings used by getAttributes; scalar keys equal the Java field names, so attribute and
     * Properties names coincide.
     */
    public interface SessionSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        /**
         * Still used by getAttributes for the single location reference, so removing it would
         * break that entry.
         */
        @Deprecated
        String LOCATION = "location";
        String ADD_TO_AGENDA_MESSAGE = "addToAgendaMessage";
        String FEEDBACK_URL = "feedbackUrl";
        String FULL_DESCRIPTION = "fullDescription";
        String NAME = "name";
        String SHARE_URL = "shareUrl";
        String CATEGORIES = "categories";
        String CO_CHAIRS = "coChairs";
        String DOWNLOADABLES = "downloadables";
        String EXHIBITORS = "exhibitors";
        String KEY_SPEAKERS = "keySpeakers";
        /**
         * Array of references matched by NAME; it has no field in this class, unlike the
         * deprecated singular location.
         */
        String LOCATIONS = "locations";
        String SPEAKERS = "speakers";
        String TAGS = "tags";
        String RUNNING_TIME = "runningTime";
        String EVENT_DAY = "eventDay";
        String LEAD_CHAIR = "leadChair";
        String PERMISSIONGROUP = "permissionGroup";
        String TRACK = "track";
    }
}
