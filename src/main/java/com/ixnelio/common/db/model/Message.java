/*
 * Maps one row of the messages table to public fields and declares, through getAttributes, the
 * attributes that the EGEntity base handles beyond the common set. Ten entity attributes are
 * listed: seven plain typed values and three references (fromVisitor, toVisitor,
 * associatedMeeting), each made against ID and held in a Long field. isRead is a field and a
 * column but has no attribute and no key. Only a no-arg constructor exists, so callers fill an
 * instance field by field.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A message to or from the visitor. isRead is kept on the device only.
 */
public class Message extends EGEntity {

    public static final String ENTITY_NAME = "messages";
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
    public String subject;
    public String body;
    /**
     * author and recipient are plain STRING attributes, separate from the Long fromVisitor and
     * toVisitor references; nothing here keeps the two pairs consistent.
     */
    public String author;
    public String recipient;
    public Date timestamp;
    public Long type;
    public Long fromVisitor;
    public Long toVisitor;
    /**
     * A plain LONG attribute, not a reference, although it sits between the reference fields.
     */
    public Long noChildren;
    public Long associatedMeeting;
    /**
     * Column ordinal 19, with no entry in getAttributes or MessageSyncableFields; as a Boolean
     * object it is null, not false, on a new instance.
     */
    public Boolean isRead;
    public String _namespace;
    public String _dataversion;

    /**
     * The only constructor; every field, including id and isRead, starts as null.
     */
    public Message() {
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Entries follow the column order of ordinals 9 through 18, with isRead (19) left out;
        // every reference is against ID, and each of those fields is a Long.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(MessageSyncableFields.SUBJECT, EGAttribute.Type.STRING),
                new EGAttribute(MessageSyncableFields.BODY, EGAttribute.Type.STRING),
                new EGAttribute(MessageSyncableFields.AUTHOR, EGAttribute.Type.STRING),
                new EGAttribute(MessageSyncableFields.RECIPIENT, EGAttribute.Type.STRING),
                new EGAttribute(MessageSyncableFields.TIMESTAMP, EGAttribute.Type.DATE),
                new EGAttribute(MessageSyncableFields.TYPE, EGAttribute.Type.LONG),
                new EGAttributeReference(MessageSyncableFields.FROM_VISITOR, ID),
                new EGAttributeReference(MessageSyncableFields.TO_VISITOR, ID),
                new EGAttribute(MessageSyncableFields.NO_CHILDREN, EGAttribute.Type.LONG),
                new EGAttributeReference(MessageSyncableFields.ASSOCIATED_MEETING, ID)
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

    /**
     * Returns the Long primary key at ordinal 0, not the String _id column.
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
     * Columns in ordinal order; each column name equals its field name.
     */
    public static class Properties {
        /**
         * Ordinals 0–8 are the shared columns and 20–21 the trailing pair, so adding a column to
         * this entity means renumbering _namespace and _dataversion.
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
        public final static Property Subject = new Property(9, String.class, "subject", false, "subject", TABLE_NAME);
        public final static Property Body = new Property(10, String.class, "body", false, "body", TABLE_NAME);
        public final static Property Author = new Property(11, String.class, "author", false, "author", TABLE_NAME);
        public final static Property Recipient = new Property(12, String.class, "recipient", false, "recipient", TABLE_NAME);
        public final static Property Timestamp = new Property(13, Date.class, "timestamp", false, "timestamp", TABLE_NAME);
        public final static Property Type = new Property(14, Long.class, "type", false, "type", TABLE_NAME);
        public final static Property FromVisitor = new Property(15, Long.class, "fromVisitor", false, "fromVisitor", TABLE_NAME);
        public final static Property ToVisitor = new Property(16, Long.class, "toVisitor", false, "toVisitor", TABLE_NAME);
        public final static Property NoChildren = new Property(17, Long.class, "noChildren", false, "noChildren", TABLE_NAME);
        public final static Property AssociatedMeeting = new Property(18, Long.class, "associatedMeeting", false, "associatedMeeting", TABLE_NAME);
        public final static Property IsRead = new Property(19, Boolean.class, "isRead", false, "isRead", TABLE_NAME);
        public final static Property _namespace = new Property(20, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(21, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Each of the ten keys equals a field name and a column name of this class.
     */
    public interface MessageSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String SUBJECT = "subject";
        String BODY = "body";
        String AUTHOR = "author";
        String RECIPIENT = "recipient";
        String TIMESTAMP = "timestamp";
        String TYPE = "type";
        String FROM_VISITOR = "fromVisitor";
        String TO_VISITOR = "toVisitor";
        String NO_CHILDREN = "noChildren";
        String ASSOCIATED_MEETING = "associatedMeeting";
    }
}
