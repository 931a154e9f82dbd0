/*
 * Describes an agenda item to the EGEntity framework through the hooks it overrides. getAttributes
 * lists the synced keys: plain values, the embedded runningTime object stored as the
 * runningTime_from and runningTime_to columns, and three references, one to an event day given
 * with NAME and two to sessions given with ID. The Properties class maps the twenty public fields
 * to greenDAO columns of the same name, and getTableName and getEntityName both answer
 * "agendaitems", the name of GenieEntity.AGENDAITEM.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * An item of the visitor's agenda: a session or subsession put on the agenda (relatedSession or
 * relatedSubSession), or an ad hoc item of type "adhoc" with its own name and time.
 */
public class AgendaItem extends EGEntity {

    /**
     * Equals the name of GenieEntity.AGENDAITEM, so GenieEntity.fromString finds the kind from
     * this text; the table shares it.
     */
    public static final String ENTITY_NAME = "agendaitems";
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Local numeric key and the only primary-key column in Properties; _id on the next line holds
     * the entity id as text.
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
    public String type;
    /**
     * Kept as String, which fits the NAME-based reference in getAttributes, while relatedSession
     * and relatedSubSession below are Long ids given with ID.
     */
    public String eventDay;
    /**
     * The two ends of the embedded runningTime object, each in its own Date column; nothing in
     * this class checks that from comes before to.
     */
    public Date runningTime_from;
    public Date runningTime_to;
    public Long relatedSession;
    public Long relatedSubSession;
    /**
     * Boxed, so a stored row may leave it null and readers must treat null themselves;
     * getAttributes declares it BOOLEAN.
     */
    public Boolean isDeletable;
    public String _namespace;
    public String _dataversion;

    public AgendaItem() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public AgendaItem(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String fullDescription, String type, String eventDay, Date runningTime_from, Date runningTime_to, Long relatedSession, Long relatedSubSession, Boolean isDeletable, String _namespace, String _dataversion) {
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
        this.type = type;
        this.eventDay = eventDay;
        this.runningTime_from = runningTime_from;
        this.runningTime_to = runningTime_to;
        this.relatedSession = relatedSession;
        this.relatedSubSession = relatedSubSession;
        this.isDeletable = isDeletable;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Adds the agenda item's keys after COMMON_FIELDS_LONG_ID; their order here differs from
        // the column order, which Properties alone fixes, so a new key needs an attribute here and
        // a Property with the next ordinal there.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(AgendaItemSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(AgendaItemSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(AgendaItemSyncableFields.TYPE, EGAttribute.Type.STRING),
                new EGAttribute(AgendaItemSyncableFields.IS_DELETABLE, EGAttribute.Type.BOOLEAN),
                new EGAttributeEmbedded(AgendaItemSyncableFields.RUNNING_TIME, EGEmbeddedObjects.RUNNING_TIME_ATTRS),
                new EGAttributeReference(AgendaItemSyncableFields.EVENT_DAY, NAME),
                new EGAttributeReference(AgendaItemSyncableFields.RELATED_SESSION, ID),
                new EGAttributeReference(AgendaItemSyncableFields.RELATED_SUB_SESSION, ID)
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
        // Null on an object built with the no-argument constructor, since that constructor sets no
        // field.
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
         * The fourth argument marks the primary key and only Id sets it; each ordinal must equal
         * the position of the matching argument in the full constructor, 0 for id up to 19 for
         * _dataversion.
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
        public final static Property Type = new Property(11, String.class, "type", false, "type", TABLE_NAME);
        public final static Property EventDay = new Property(12, String.class, "eventDay", false, "eventDay", TABLE_NAME);
        /**
         * The embedded runningTime takes ordinals 13 and 14, from before to, matching the
         * constructor's argument order.
         */
        public final static Property RunningTime_from = new Property(13, Date.class, "runningTime_from", false, "runningTime_from", TABLE_NAME);
        public final static Property RunningTime_to = new Property(14, Date.class, "runningTime_to", false, "runningTime_to", TABLE_NAME);
        public final static Property RelatedSession = new Property(15, Long.class, "relatedSession", false, "relatedSession", TABLE_NAME);
        public final static Property RelatedSubSession = new Property(16, Long.class, "relatedSubSession", false, "relatedSubSession", TABLE_NAME);
        public final static Property IsDeletable = new Property(17, Boolean.class, "isDeletable", false, "isDeletable", TABLE_NAME);
        public final static Property _namespace = new Property(18, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(19, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Extends the shared long-id keys; RUNNING_TIME names a JSON object spread over two columns,
     * and the last three keys are references rather than plain values.
     */
    public interface AgendaItemSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String TYPE = "type";
        String IS_DELETABLE = "isDeletable";
        String RUNNING_TIME = "runningTime";
        String EVENT_DAY = "eventDay";
        String RELATED_SESSION = "relatedSession";
        String RELATED_SUB_SESSION = "relatedSubSession";
    }
}
