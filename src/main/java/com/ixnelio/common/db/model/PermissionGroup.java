/*
 * Describes a permission group record: a name, a failure message and permission sets for anonymous
 * users, for everyone else and per visitor group. getAttributes nests the two single sets as
 * embedded attributes built from PERMISSION_ATTRS and the visitor group sets as an embedded array,
 * while the public fields hold the two single sets flattened into set-name, underscore, flag
 * columns. setId and getId keep the numeric key in id, and the field list, full constructor and
 * Properties ordinals share one column order that must change together.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeArrayEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

/**
 * Entity mapped to table "permissionGroups".
 */
public class PermissionGroup extends EGEntity{

    /**
     * Entity name in lower case; PermissionSetSyncableFields.PERMISSIONGROUP_ID repeats it with an
     * "_id" suffix as a separate literal, so both must be edited together.
     */
    public static final String ENTITY_NAME = "permissiongroups";
    public static final String TABLE_NAME = "permissionGroups";

    /**
     * Keys for the top-level synced attributes; the two single-set keys equal the prefixes of the
     * flattened flag fields, e.g. "anonymousPermissionSet" plus "_canOpen".
     */
    public interface PermissionGroupSyncableFields extends EGFields.SyncableEntityFieldsLongKey{
        String NAME = "name";
        String PERMISSION_FAILURE_MESSAGE = "permissionFailureMessage";
        String ANONYMOUS_PERMISSIONS = "anonymousPermissionSet";
        String EVERYONEELSE_PERMISSIONS = "everyoneElsePermissionSet";
        String VISITORGROUP_PERMISSIONS = "visitorGroupPermissionSets";
    }

    /**
     * Keys inside one permission set; CAN_OPEN, CAN_VIEW and CAN_FAVOURITE supply the suffixes of
     * the flattened fields, such as everyoneElsePermissionSet_canView.
     */
    public static interface PermissionSetSyncableFields{
        String PERMISSIONGROUP_ID = "permissiongroups_id";
        String VISITOR_GROUP = "visitorGroup";
        String CAN_OPEN = "canOpen";
        String CAN_VIEW = "canView";
        String CAN_FAVOURITE = "canFavourite";
    }

    /** Attributes of an embedded permission set. */
    protected static final EGAttribute[] PERMISSION_ATTRS = new EGAttribute[]{
            new EGAttributeReference(PermissionGroupSyncableFields.NAME, PermissionGroup.NAME),
            new EGAttribute(PermissionSetSyncableFields.CAN_OPEN, EGAttribute.Type.BOOLEAN),
            new EGAttribute(PermissionSetSyncableFields.CAN_VIEW, EGAttribute.Type.BOOLEAN),
            new EGAttribute(PermissionSetSyncableFields.CAN_FAVOURITE, EGAttribute.Type.BOOLEAN),
        };

    /**
     * Creates an empty group with a null id.
     */
    public PermissionGroup() {
    }

    /**
     * Returns a new array: COMMON_FIELDS_LONG_ID, then the name and failure message strings, then
     * two embedded sets that share the PERMISSION_ATTRS array (a name reference plus three boolean
     * flags), then the visitor group sets as an embedded array described by
     * EGEmbeddedObjects.PERMISSIONSET_ATTRS and NAME rather than PERMISSION_ATTRS. Because both
     * single sets use the same array object, a change to PERMISSION_ATTRS affects both.
     */
    @Override
    public EGAttribute[] getAttributes() {
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(PermissionGroupSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(PermissionGroupSyncableFields.PERMISSION_FAILURE_MESSAGE, EGAttribute.Type.STRING),
                new EGAttributeEmbedded(PermissionGroupSyncableFields.ANONYMOUS_PERMISSIONS, PERMISSION_ATTRS),
                new EGAttributeEmbedded(PermissionGroupSyncableFields.EVERYONEELSE_PERMISSIONS, PERMISSION_ATTRS),
                new EGAttributeArrayEmbedded(PermissionGroupSyncableFields.VISITORGROUP_PERMISSIONS, EGEmbeddedObjects.PERMISSIONSET_ATTRS, NAME)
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

    public String modifiedBy;
    public String importCameFrom;
    /**
     * Flattened flags of the anonymous set; each is a nullable Boolean, so a flag never assigned
     * stays null rather than false.
     */
    public Boolean anonymousPermissionSet_canFavourite;
    public Boolean anonymousPermissionSet_canOpen;
    public Boolean anonymousPermissionSet_canView;
    public java.util.Date modifiedDate;
    public Long id;
    public String _id;
    public String createdBy;
    public String name;
    public String importBatch;
    public java.util.Date createdDate;
    /**
     * Text for the failure message attribute; a plain string with no length or null check here.
     */
    public String permissionFailureMessage;
    /**
     * Flattened flags of the everyone-else set, in the same canFavourite, canOpen, canView order
     * as the anonymous ones.
     */
    public Boolean everyoneElsePermissionSet_canFavourite;
    public Boolean everyoneElsePermissionSet_canOpen;
    public Boolean everyoneElsePermissionSet_canView;
    public String importKey;
    public String _namespace;
    public String _dataversion;

    /**
     * setId is protected, so code in other packages outside subclasses cannot call it; getId below
     * returns the same field, null until assigned.
     */
    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Creates a group holding only its key; every other field stays null.
     */
    public PermissionGroup(Long id){
        this.id = id;
    }

    /**
     * Parameters match the field order and the Properties ordinals, e.g. id is the seventh
     * parameter and ordinal 6. No field exists for visitorGroupPermissionSets, so those sets are
     * not carried by this constructor.
     */
    public PermissionGroup(String modifiedBy, String importCameFrom, Boolean anonymousPermissionSet_canFavourite, Boolean anonymousPermissionSet_canOpen, Boolean anonymousPermissionSet_canView, java.util.Date modifiedDate, Long id, String _id, String createdBy, String name, String importBatch, java.util.Date createdDate, String permissionFailureMessage, Boolean everyoneElsePermissionSet_canFavourite, Boolean everyoneElsePermissionSet_canOpen, Boolean everyoneElsePermissionSet_canView, String importKey, String _namespace, String _dataversion) {
        this.modifiedBy = modifiedBy;
        this.importCameFrom = importCameFrom;
        this.anonymousPermissionSet_canFavourite = anonymousPermissionSet_canFavourite;
        this.anonymousPermissionSet_canOpen = anonymousPermissionSet_canOpen;
        this.anonymousPermissionSet_canView = anonymousPermissionSet_canView;
        this.modifiedDate = modifiedDate;
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.name = name;
        this.importBatch = importBatch;
        this.createdDate = createdDate;
        this.permissionFailureMessage = permissionFailureMessage;
        this.everyoneElsePermissionSet_canFavourite = everyoneElsePermissionSet_canFavourite;
        this.everyoneElsePermissionSet_canOpen = everyoneElsePermissionSet_canOpen;
        this.everyoneElsePermissionSet_canView = everyoneElsePermissionSet_canView;
        this.importKey = importKey;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    /**
    * Properties of entity PermissionGroup.<br/>
    * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 18 in field order; the flattened flags take ordinals 2 to 4 and 13 to
         * 15.
         */
        public final static Property ModifiedBy = new Property(0, String.class, "modifiedBy", false, "modifiedBy", TABLE_NAME);
        public final static Property ImportCameFrom = new Property(1, String.class, "importCameFrom", false, "importCameFrom", TABLE_NAME);
        public final static Property AnonymousPermissionSet_canFavourite = new Property(2, Boolean.class, "anonymousPermissionSet_canFavourite", false, "anonymousPermissionSet_canFavourite", TABLE_NAME);
        public final static Property AnonymousPermissionSet_canOpen = new Property(3, Boolean.class, "anonymousPermissionSet_canOpen", false, "anonymousPermissionSet_canOpen", TABLE_NAME);
        public final static Property AnonymousPermissionSet_canView = new Property(4, Boolean.class, "anonymousPermissionSet_canView", false, "anonymousPermissionSet_canView", TABLE_NAME);
        public final static Property ModifiedDate = new Property(5, java.util.Date.class, "modifiedDate", false, "modifiedDate", TABLE_NAME);

        /**
         * Only property flagged true in the fourth argument, marking id as the key column.
         */
        public final static Property Id = new Property(6, Long.class, "id", true, "id", TABLE_NAME);
        public final static Property _id = new Property(7, String.class, "_id", false, "_id", TABLE_NAME);
        public final static Property CreatedBy = new Property(8, String.class, "createdBy", false, "createdBy", TABLE_NAME);
        public final static Property Name = new Property(9, String.class, "name", false, "name", TABLE_NAME);
        public final static Property ImportBatch = new Property(10, String.class, "importBatch", false, "importBatch", TABLE_NAME);
        public final static Property CreatedDate = new Property(11, java.util.Date.class, "createdDate", false, "createdDate", TABLE_NAME);
        public final static Property PermissionFailureMessage = new Property(12, String.class, "permissionFailureMessage", false, "permissionFailureMessage", TABLE_NAME);
        public final static Property EveryoneElsePermissionSet_canFavourite = new Property(13, Boolean.class, "everyoneElsePermissionSet_canFavourite", false, "everyoneElsePermissionSet_canFavourite", TABLE_NAME);
        public final static Property EveryoneElsePermissionSet_canOpen = new Property(14, Boolean.class, "everyoneElsePermissionSet_canOpen", false, "everyoneElsePermissionSet_canOpen", TABLE_NAME);
        public final static Property EveryoneElsePermissionSet_canView = new Property(15, Boolean.class, "everyoneElsePermissionSet_canView", false, "everyoneElsePermissionSet_canView", TABLE_NAME);
        public final static Property ImportKey = new Property(16, String.class, "importKey", false, "importKey", TABLE_NAME);
        public final static Property _namespace = new Property(17, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(18, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }
}
