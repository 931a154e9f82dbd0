/*
 * Holds one product record as public fields and describes it two ways: getAttributes for syncing,
 * and the static Properties table for database columns. Both descriptions share the key strings
 * held in ProductSyncableFields and the ENTITY_NAME constant. The full constructor and the
 * Properties ordinals use the same parameter order, so a column added to one must be added at the
 * same position in the other. The ten contact fields are reached through getters whose @Override
 * marks tie them to EntityWithContact. The favourite and note flags are reached through
 * Favouritable and Notable.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeArray;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;
import com.ixnelio.common.db.model.interfaces.EntityWithContact;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * Only the flat public fields carry data here; EGEntity is supplied with the entity name, table
 * name, id accessors and the attribute list through the overrides below.
 */
public class Product extends EGEntity implements EntityWithContact, Favouritable, Notable {

    /**
     * Numeric key returned by getId and the one column flagged as primary key in Properties; it
     * stays null after the no-argument constructor until setId or a constructor assigns it.
     */
    public Long id;

    /**
     * Also passed as the last argument of every Properties entry, so renaming it changes the value
     * both getters and all column descriptors carry.
     */
    public static final String ENTITY_NAME = "products";
    /**
     * Kept equal to ENTITY_NAME, so getTableName and getEntityName both return "products".
     */
    public static final String TABLE_NAME = ENTITY_NAME;

    public String modifiedBy;
    /**
     * The contact_ fields are stored flat here, while getAttributes describes contact as a single
     * embedded attribute built from EGEmbeddedObjects.CONTACT_ATTRS.
     */
    public String contact_youtubeUrl;
    public String contact_twitter;
    public String contact_linkedIn;
    public String contact_fax;
    public String contact_telephone2;
    public String contact_email;
    public String contact_facebook;
    public String contact_www;
    public String contact_telephone;
    public String contact_blogUrl;
    /**
     * Numeric image value kept apart from mainImageUrl; only the URL string is listed in
     * getAttributes.
     */
    public Long mainImage;
    public String fullDescription;
    /**
     * String identifier held alongside the Long id; Properties marks it as an ordinary column, not
     * the primary key.
     */
    public String _id;
    public String importBatch;
    public String name;
    public Date createdDate;
    public String customField3;
    public String customField4;
    public String importCameFrom;
    public String customField1;
    public String customField2;
    public String mainImageUrl;
    public String customField5;
    public Date modifiedDate;
    public String createdBy;
    public String shareUrl;
    /**
     * Held as a Long because getAttributes declares exhibitor as a reference resolved by ID; the
     * plural exhibitors array has no field in this class.
     */
    public Long exhibitor;
    public String importKey;
    public String _namespace;
    /**
     * Boxed, so it reads as null, not false, until set. Neither this nor hasNote is listed in
     * getAttributes.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _dataversion;
    public String feedbackUrl;


    /**
     * Leaves every field null, including id.
     */
    public Product() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Product(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow Properties ordinals 0 to 34, not the field declaration order: id comes
     * thirteenth, matching ordinal 12. Arguments are stored as given, with no checks, so nulls
     * pass straight through.
     */
    public Product(String modifiedBy, String contact_youtubeUrl, String contact_twitter, String contact_linkedIn, String contact_fax, String contact_telephone2, String contact_email, String contact_facebook, String contact_www, String contact_telephone, String contact_blogUrl, Long mainImage, Long id, String fullDescription, String _id, String importBatch, String name, Date createdDate, String customField3, String customField4, String importCameFrom, String customField1, String customField2, String mainImageUrl, String customField5, Date modifiedDate, String createdBy, String shareUrl, Long exhibitor, String importKey, String _namespace, Boolean isFavourite, Boolean hasNote, String _dataversion, String feedbackUrl) {
        this.modifiedBy = modifiedBy;
        this.contact_youtubeUrl = contact_youtubeUrl;
        this.contact_twitter = contact_twitter;
        this.contact_linkedIn = contact_linkedIn;
        this.contact_fax = contact_fax;
        this.contact_telephone2 = contact_telephone2;
        this.contact_email = contact_email;
        this.contact_facebook = contact_facebook;
        this.contact_www = contact_www;
        this.contact_telephone = contact_telephone;
        this.contact_blogUrl = contact_blogUrl;
        this.mainImage = mainImage;
        this.id = id;
        this.fullDescription = fullDescription;
        this._id = _id;
        this.importBatch = importBatch;
        this.name = name;
        this.createdDate = createdDate;
        this.customField3 = customField3;
        this.customField4 = customField4;
        this.importCameFrom = importCameFrom;
        this.customField1 = customField1;
        this.customField2 = customField2;
        this.mainImageUrl = mainImageUrl;
        this.customField5 = customField5;
        this.modifiedDate = modifiedDate;
        this.createdBy = createdBy;
        this.shareUrl = shareUrl;
        this.exhibitor = exhibitor;
        this.importKey = importKey;
        this._namespace = _namespace;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._dataversion = _dataversion;
        this.feedbackUrl = feedbackUrl;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Builds a new array on each call from COMMON_FIELDS_LONG_ID and the product-specific
        // entries passed with it to concat. Scalar strings come first, then the embedded contact
        // and the exhibitor reference, then five arrays of references. Tags and imagesUrl elements
        // are matched by NAME; downloadables, exhibitors and relatedTags elements are matched by
        // ID. The fields named in the entries are the keys from ProductSyncableFields; fields such
        // as importBatch or createdBy do not appear here.
        return concat(COMMON_FIELDS_LONG_ID,
                new EGAttribute[]{
                        new EGAttribute(ProductSyncableFields.NAME, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.SHARE_URL, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.CUSTOM_FIELD_1, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.CUSTOM_FIELD_2, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.CUSTOM_FIELD_3, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.CUSTOM_FIELD_4, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.CUSTOM_FIELD_5, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.MAIN_IMAGE_URL, EGAttribute.Type.STRING),
                        new EGAttribute(ProductSyncableFields.FEEDBACK_URL, EGAttribute.Type.STRING),

                        new EGAttributeEmbedded(ProductSyncableFields.CONTACT, EGEmbeddedObjects.CONTACT_ATTRS),
                        new EGAttributeReference(ProductSyncableFields.EXHIBITOR, ID),

                        // arrays
                        new EGAttributeArray(ProductSyncableFields.TAGS, new EGAttributeReference(ProductSyncableFields.TAGS, NAME)),
                        new EGAttributeArray(ProductSyncableFields.IMAGES_URL, new EGAttributeReference(ProductSyncableFields.IMAGES_URL, NAME)),
                        new EGAttributeArray(ProductSyncableFields.DOWNLOADABLES, new EGAttributeReference(ProductSyncableFields.DOWNLOADABLES, ID)),
                        new EGAttributeArray(ProductSyncableFields.EXHIBITORS, new EGAttributeReference(ProductSyncableFields.EXHIBITORS, ID)),
                        new EGAttributeArray(ProductSyncableFields.RELATED_TAGS, new EGAttributeReference(ProductSyncableFields.RELATED_TAGS, ID))
                }
        );
    }

    @Override
    public String getTableName() {
        // Returns the same constant as getEntityName, since TABLE_NAME is defined as ENTITY_NAME.
        return TABLE_NAME;
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    @Override
    public Long getId() {
        // Returns the boxed key unchanged, so callers get null for an unsaved instance.
        return id;
    }

    /**
     * Protected so code outside the package and its subclasses cannot assign the key directly;
     * they must use the constructors.
     */
    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    /**
     * Column metadata listed in constructor order. Ordinals run 0 to 34 with no gaps, and each
     * column name equals its property name. A new column must keep the ordinal, the field and the
     * constructor position in step.
     */
    public static class Properties {
        /**
         * Each entry passes, in order, the ordinal, the Java type, the property name, the
         * primary-key flag, the column name and ENTITY_NAME.
         */
        public final static Property ModifiedBy = new Property(0, String.class, "modifiedBy", false, "modifiedBy", ENTITY_NAME);
        public final static Property Contact_youtubeUrl = new Property(1, String.class, "contact_youtubeUrl", false, "contact_youtubeUrl", ENTITY_NAME);
        public final static Property Contact_twitter = new Property(2, String.class, "contact_twitter", false, "contact_twitter", ENTITY_NAME);
        public final static Property Contact_linkedIn = new Property(3, String.class, "contact_linkedIn", false, "contact_linkedIn", ENTITY_NAME);
        public final static Property Contact_fax = new Property(4, String.class, "contact_fax", false, "contact_fax", ENTITY_NAME);
        public final static Property Contact_telephone2 = new Property(5, String.class, "contact_telephone2", false, "contact_telephone2", ENTITY_NAME);
        public final static Property Contact_email = new Property(6, String.class, "contact_email", false, "contact_email", ENTITY_NAME);
        public final static Property Contact_facebook = new Property(7, String.class, "contact_facebook", false, "contact_facebook", ENTITY_NAME);
        public final static Property Contact_www = new Property(8, String.class, "contact_www", false, "contact_www", ENTITY_NAME);
        public final static Property Contact_telephone = new Property(9, String.class, "contact_telephone", false, "contact_telephone", ENTITY_NAME);
        public final static Property Contact_blogUrl = new Property(10, String.class, "contact_blogUrl", false, "contact_blogUrl", ENTITY_NAME);
        public final static Property MainImage = new Property(11, Long.class, "mainImage", false, "mainImage", ENTITY_NAME);
        /**
         * Only entry with the primary-key flag set to true; its ordinal 12 matches id's position
         * in the full constructor.
         */
        public final static Property Id = new Property(12, Long.class, "id", true, "id", ENTITY_NAME);
        public final static Property FullDescription = new Property(13, String.class, "fullDescription", false, "fullDescription", ENTITY_NAME);
        public final static Property _id = new Property(14, String.class, "_id", false, "_id", ENTITY_NAME);
        public final static Property ImportBatch = new Property(15, String.class, "importBatch", false, "importBatch", ENTITY_NAME);
        public final static Property Name = new Property(16, String.class, "name", false, "name", ENTITY_NAME);
        public final static Property CreatedDate = new Property(17, Date.class, "createdDate", false, "createdDate", ENTITY_NAME);
        public final static Property CustomField3 = new Property(18, String.class, "customField3", false, "customField3", ENTITY_NAME);
        public final static Property CustomField4 = new Property(19, String.class, "customField4", false, "customField4", ENTITY_NAME);
        public final static Property ImportCameFrom = new Property(20, String.class, "importCameFrom", false, "importCameFrom", ENTITY_NAME);
        public final static Property CustomField1 = new Property(21, String.class, "customField1", false, "customField1", ENTITY_NAME);
        public final static Property CustomField2 = new Property(22, String.class, "customField2", false, "customField2", ENTITY_NAME);
        public final static Property MainImageUrl = new Property(23, String.class, "mainImageUrl", false, "mainImageUrl", ENTITY_NAME);
        public final static Property CustomField5 = new Property(24, String.class, "customField5", false, "customField5", ENTITY_NAME);
        public final static Property ModifiedDate = new Property(25, Date.class, "modifiedDate", false, "modifiedDate", ENTITY_NAME);
        public final static Property CreatedBy = new Property(26, String.class, "createdBy", false, "createdBy", ENTITY_NAME);
        public final static Property ShareUrl = new Property(27, String.class, "shareUrl", false, "shareUrl", ENTITY_NAME);
        public final static Property Exhibitor = new Property(28, Long.class, "exhibitor", false, "exhibitor", ENTITY_NAME);
        public final static Property ImportKey = new Property(29, String.class, "importKey", false, "importKey", ENTITY_NAME);
        public final static Property _namespace = new Property(30, String.class, "_namespace", false, "_namespace", ENTITY_NAME);
        public final static Property IsFavourite = new Property(31, Boolean.class, "isFavourite", false, "isFavourite", ENTITY_NAME);
        public final static Property HasNote = new Property(32, Boolean.class, "hasNote", false, "hasNote", ENTITY_NAME);
        public final static Property _dataversion = new Property(33, String.class, "_dataversion", false, "_dataversion", ENTITY_NAME);
        public final static Property FeedbackUrl = new Property(34, String.class, "feedbackUrl", false, "feedbackUrl", ENTITY_NAME);

    }

    @Override
    public String getContact_youtubeUrl() {
        return contact_youtubeUrl;
    }

    public void setContact_youtubeUrl(String value) {
        contact_youtubeUrl = value;
    }

    @Override
    public String getContact_twitter() {
        return contact_twitter;
    }

    public void setContact_twitter(String value) {
        contact_twitter = value;
    }

    @Override
    public String getContact_linkedIn() {
        return contact_linkedIn;
    }

    public void setContact_linkedIn(String value) {
        contact_linkedIn = value;
    }

    @Override
    public String getContact_fax() {
        return contact_fax;
    }

    public void setContact_fax(String value) {
        contact_fax = value;
    }

    @Override
    public String getContact_telephone2() {
        return contact_telephone2;
    }

    public void setContact_telephone2(String value) {
        contact_telephone2 = value;
    }

    @Override
    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String value) {
        contact_email = value;
    }

    @Override
    public String getContact_facebook() {
        return contact_facebook;
    }

    public void setContact_facebook(String value) {
        contact_facebook = value;
    }

    @Override
    public String getContact_www() {
        return contact_www;
    }

    public void setContact_www(String value) {
        contact_www = value;
    }

    @Override
    public String getContact_telephone() {
        return contact_telephone;
    }

    public void setContact_telephone(String value) {
        contact_telephone = value;
    }

    @Override
    public String getContact_blogUrl() {
        return contact_blogUrl;
    }

    public void setContact_blogUrl(String value) {
        contact_blogUrl = value;
    }

    /**
     * Returns the boxed flag as stored; null is possible and is not mapped to false.
     */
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
     * Key strings shared by getAttributes and the sync layer. The scalar keys equal the Java field
     * names, so an attribute key and its Properties name match.
     */
    public interface ProductSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String CUSTOM_FIELD_1 = "customField1";
        String CUSTOM_FIELD_2 = "customField2";
        String CUSTOM_FIELD_3 = "customField3";
        String CUSTOM_FIELD_4 = "customField4";
        String CUSTOM_FIELD_5 = "customField5";
        String FULL_DESCRIPTION = "fullDescription";
        String SHARE_URL = "shareUrl";
        String MAIN_IMAGE_URL = "mainImageUrl";
        String FEEDBACK_URL = "feedbackUrl";
        /**
         * These array keys, and relatedTags, have no matching field in this class, so their values
         * exist only as attributes.
         */
        String TAGS = "tags";
        String IMAGES_URL = "imagesUrl";
        String DOWNLOADABLES = "downloadables";
        String EXHIBITORS = "exhibitors";
        /**
         * Single embedded key covering what this class stores as the ten flat contact_ fields.
         */
        String CONTACT = "contact";
        String RELATED_TAGS = "relatedTags";
        /**
         * Singular reference stored in the Long exhibitor field, distinct from the EXHIBITORS
         * array key above.
         */
        String EXHIBITOR = "exhibitor";
    }
}
