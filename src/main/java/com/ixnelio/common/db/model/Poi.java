/*
 * Describes a point of interest in two parallel forms: public fields with the nested Properties
 * column descriptors for local storage, and getAttributes for the named, typed attribute list that
 * the EGEntity framework works with. EGEntity reaches each instance through the overrides for
 * table name, entity name and the Long id. setId is protected, so only subclasses and code in this
 * package can assign the key. The favourite and note flags are reached through the Favouritable
 * and Notable accessors. PoiSyncableFields supplies the attribute names, and for scalar attributes
 * these equal the field and column names.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeArray;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A point of interest. Its locations (by name) are in the link table poi_locations.
 */
public class Poi extends EGEntity implements Favouritable, Notable {

    /**
     * TABLE_NAME reuses this value, so changing it also renames the table that every Properties
     * entry points at.
     */
    public static final String ENTITY_NAME = "poi";
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Local Long key, read by getId and written by setId; the String _id below is a separate
     * column, and Properties.Id is the only descriptor flagged as primary key.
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
    public String thumbUrl;
    public String imageUrl;
    public String shareUrl;
    /**
     * getAttributes declares this as a reference attribute rather than a plain LONG, so it holds
     * the key of another record instead of a free number.
     */
    public Long permissionGroup;
    /**
     * isFavourite and hasNote have columns but are not in getAttributes, so the attribute list
     * leaves them out. Being boxed, each can be null as well as true or false.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _namespace;
    public String _dataversion;

    public Poi() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Poi(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String fullDescription, String thumbUrl, String imageUrl, String shareUrl, Long permissionGroup, Boolean isFavourite, Boolean hasNote, String _namespace, String _dataversion) {
        // Assigns every argument as given, with no checks; any argument may be null because every
        // parameter type is a reference type.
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
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.permissionGroup = permissionGroup;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Puts the shared COMMON_FIELDS_LONG_ID attributes ahead of the entity's own through
        // concat; the literal array is created anew on each call. PERMISSION_GROUP refers by ID,
        // while LOCATIONS and TAGS are arrays that refer by NAME, in line with the class note that
        // locations are held by name. Neither array has a field or a column in this class.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(PoiSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(PoiSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(PoiSyncableFields.THUMB_URL, EGAttribute.Type.STRING),
                new EGAttribute(PoiSyncableFields.IMAGE_URL, EGAttribute.Type.STRING),
                new EGAttribute(PoiSyncableFields.SHARE_URL, EGAttribute.Type.STRING),
                new EGAttributeReference(PoiSyncableFields.PERMISSION_GROUP, ID),
                new EGAttributeArray(PoiSyncableFields.LOCATIONS, new EGAttributeReference(PoiSyncableFields.LOCATIONS, NAME)),
                new EGAttributeArray(PoiSyncableFields.TAGS, new EGAttributeReference(PoiSyncableFields.TAGS, NAME))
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
         * Ordinals 0 to 18 must line up with the full constructor's parameter order. Only Id
         * passes true as the fourth argument, which is the primary-key flag.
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
        public final static Property ThumbUrl = new Property(11, String.class, "thumbUrl", false, "thumbUrl", TABLE_NAME);
        public final static Property ImageUrl = new Property(12, String.class, "imageUrl", false, "imageUrl", TABLE_NAME);
        public final static Property ShareUrl = new Property(13, String.class, "shareUrl", false, "shareUrl", TABLE_NAME);
        public final static Property PermissionGroup = new Property(14, Long.class, "permissionGroup", false, "permissionGroup", TABLE_NAME);
        public final static Property IsFavourite = new Property(15, Boolean.class, "isFavourite", false, "isFavourite", TABLE_NAME);
        public final static Property HasNote = new Property(16, Boolean.class, "hasNote", false, "hasNote", TABLE_NAME);
        public final static Property _namespace = new Property(17, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(18, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    @Override
    public Boolean getIsFavourite() {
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
     * Names used by getAttributes. NAME through PERMISSION_GROUP match field and column names
     * exactly, so a renamed field needs its string changed here too. LOCATIONS and TAGS have no
     * matching field.
     */
    public interface PoiSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String THUMB_URL = "thumbUrl";
        String IMAGE_URL = "imageUrl";
        String SHARE_URL = "shareUrl";
        String PERMISSION_GROUP = "permissionGroup";
        String LOCATIONS = "locations";
        String TAGS = "tags";
    }
}
