/*
 * Maps one visitor record between the server's JSON and a flat database row. getAttributes
 * describes the record's shape: the common fields, eleven string attributes, contact and address
 * objects that live in this class as prefixed fields, and an interests array that has no field
 * here. The public fields hold a row's values, Properties gives each of the 39 columns its
 * ordinal, and VisitorSyncableFields names the keys that getAttributes uses. ENTITY_NAME serves as
 * both the entity name and the table name.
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

import java.util.Date;

/**
 * A visitor of the event, as the people lists show it. Interests are in the link table
 * visitors_interests: each one's name (interests_name) and the name of its parent group, if any
 * (interests_parent).
 */
public class Visitor extends EGEntity {

    /**
     * Returned by getEntityName, the kind of name CommonNetworkDownloader places in request paths
     * such as /secure/rest/{entity}.
     */
    public static final String ENTITY_NAME = "visitors";
    /**
     * Same string as the entity name, and every Property below passes it as its last argument, so
     * renaming one changes the table as well.
     */
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Local row key, null until setId runs; it corresponds to Properties.Id, the only property
     * whose fourth argument is true.
     */
    public Long id;
    /**
     * The fields from _id to importKey line up with ordinals 1 to 8 in Properties; getAttributes
     * does not list them one by one but prepends the inherited COMMON_FIELDS_LONG_ID instead.
     */
    public String _id;
    public String createdBy;
    public Date createdDate;
    public String modifiedBy;
    public Date modifiedDate;
    public String importBatch;
    public String importCameFrom;
    public String importKey;
    /**
     * Each field from title to visitorType has a string attribute in getAttributes under a key
     * equal to the field name, and a column of the same name at ordinals 9 to 19.
     */
    public String title;
    public String firstNames;
    public String lastNames;
    public String fullTitleNames;
    public String jobTitle;
    public String companyName;
    public String department;
    public String fullDescription;
    public String reasonForAttending;
    public String mugShotUrl;
    public String visitorType;
    /**
     * The ten contact_ fields hold the embedded contact object flattened: each is named contact_
     * plus a key, matching the CONTACT key and ordinals 20 to 29.
     */
    public String contact_blogUrl;
    public String contact_email;
    public String contact_facebook;
    public String contact_fax;
    public String contact_linkedIn;
    public String contact_telephone;
    public String contact_telephone2;
    public String contact_twitter;
    public String contact_www;
    public String contact_youtubeUrl;
    /**
     * The seven address_ fields flatten the embedded address in the same way, at ordinals 30 to
     * 36.
     */
    public String address_address1;
    public String address_address2;
    public String address_address3;
    public String address_town;
    public String address_county;
    public String address_postCode;
    public String address_country;
    /**
     * _namespace and _dataversion take the last two ordinals, 37 and 38; no attribute in the
     * visitor-specific list of getAttributes names them.
     */
    public String _namespace;
    public String _dataversion;

    /** An interest: {"name": "Robotics", "parent": "Technology"} (the parent may also be an object with a name). */
    private static final EGAttribute[] INTEREST_ATTRS = {
            new EGAttribute(NAME, EGAttribute.Type.STRING),
            new EGAttributeReference("parent", NAME)
    };

    /**
     * Leaves every field null; values arrive later through the public fields or setId.
     */
    public Visitor() {
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Builds a new array on each call, with the common fields first and then the visitor's
        // own. CONTACT and ADDRESS use the attribute lists shared in EGEmbeddedObjects, while
        // INTERESTS uses INTEREST_ATTRS and passes NAME as its third argument, the same key as
        // that list's first attribute. Each simple attribute here pairs with a field, a Properties
        // entry and a VisitorSyncableFields key that share one name.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(VisitorSyncableFields.TITLE, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.FIRST_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.LAST_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.FULL_TITLE_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.JOB_TITLE, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.COMPANY_NAME, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.DEPARTMENT, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.REASON_FOR_ATTENDING, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.MUG_SHOT_URL, EGAttribute.Type.STRING),
                new EGAttribute(VisitorSyncableFields.VISITOR_TYPE, EGAttribute.Type.STRING),
                new EGAttributeEmbedded(VisitorSyncableFields.CONTACT, EGEmbeddedObjects.CONTACT_ATTRS),
                new EGAttributeEmbedded(VisitorSyncableFields.ADDRESS, EGEmbeddedObjects.ADDRESS_ATTRS),
                new EGAttributeArrayEmbedded(VisitorSyncableFields.INTERESTS, INTEREST_ATTRS, NAME)
        });
    }

    @Override
    public String getTableName() {
        // Same value as getEntityName, because TABLE_NAME is ENTITY_NAME.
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
        // Protected, so code outside the package and the class hierarchy cannot assign the row
        // key.
        this.id = id;
    }

    /**
     * Columns in ordinal order; each column name equals its field name.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 38 without gaps, in the order the fields are declared, so
         * inserting a column mid-list would shift every later ordinal. Only Id passes true in the
         * fourth argument, the primary-key flag of greenDAO's Property.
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
        public final static Property Title = new Property(9, String.class, "title", false, "title", TABLE_NAME);
        public final static Property FirstNames = new Property(10, String.class, "firstNames", false, "firstNames", TABLE_NAME);
        public final static Property LastNames = new Property(11, String.class, "lastNames", false, "lastNames", TABLE_NAME);
        public final static Property FullTitleNames = new Property(12, String.class, "fullTitleNames", false, "fullTitleNames", TABLE_NAME);
        public final static Property JobTitle = new Property(13, String.class, "jobTitle", false, "jobTitle", TABLE_NAME);
        public final static Property CompanyName = new Property(14, String.class, "companyName", false, "companyName", TABLE_NAME);
        public final static Property Department = new Property(15, String.class, "department", false, "department", TABLE_NAME);
        public final static Property FullDescription = new Property(16, String.class, "fullDescription", false, "fullDescription", TABLE_NAME);
        public final static Property ReasonForAttending = new Property(17, String.class, "reasonForAttending", false, "reasonForAttending", TABLE_NAME);
        public final static Property MugShotUrl = new Property(18, String.class, "mugShotUrl", false, "mugShotUrl", TABLE_NAME);
        public final static Property VisitorType = new Property(19, String.class, "visitorType", false, "visitorType", TABLE_NAME);
        /**
         * The contact columns at ordinals 20 to 29 follow the contact_ fields in the same
         * alphabetical order.
         */
        public final static Property Contact_blogUrl = new Property(20, String.class, "contact_blogUrl", false, "contact_blogUrl", TABLE_NAME);
        public final static Property Contact_email = new Property(21, String.class, "contact_email", false, "contact_email", TABLE_NAME);
        public final static Property Contact_facebook = new Property(22, String.class, "contact_facebook", false, "contact_facebook", TABLE_NAME);
        public final static Property Contact_fax = new Property(23, String.class, "contact_fax", false, "contact_fax", TABLE_NAME);
        public final static Property Contact_linkedIn = new Property(24, String.class, "contact_linkedIn", false, "contact_linkedIn", TABLE_NAME);
        public final static Property Contact_telephone = new Property(25, String.class, "contact_telephone", false, "contact_telephone", TABLE_NAME);
        public final static Property Contact_telephone2 = new Property(26, String.class, "contact_telephone2", false, "contact_telephone2", TABLE_NAME);
        public final static Property Contact_twitter = new Property(27, String.class, "contact_twitter", false, "contact_twitter", TABLE_NAME);
        public final static Property Contact_www = new Property(28, String.class, "contact_www", false, "contact_www", TABLE_NAME);
        public final static Property Contact_youtubeUrl = new Property(29, String.class, "contact_youtubeUrl", false, "contact_youtubeUrl", TABLE_NAME);
        /**
         * The address columns keep the field order from address1 to country, at ordinals 30 to 36.
         */
        public final static Property Address_address1 = new Property(30, String.class, "address_address1", false, "address_address1", TABLE_NAME);
        public final static Property Address_address2 = new Property(31, String.class, "address_address2", false, "address_address2", TABLE_NAME);
        public final static Property Address_address3 = new Property(32, String.class, "address_address3", false, "address_address3", TABLE_NAME);
        public final static Property Address_town = new Property(33, String.class, "address_town", false, "address_town", TABLE_NAME);
        public final static Property Address_county = new Property(34, String.class, "address_county", false, "address_county", TABLE_NAME);
        public final static Property Address_postCode = new Property(35, String.class, "address_postCode", false, "address_postCode", TABLE_NAME);
        public final static Property Address_country = new Property(36, String.class, "address_country", false, "address_country", TABLE_NAME);
        /**
         * The last two columns; a column appended after _dataversion would take ordinal 39.
         */
        public final static Property _namespace = new Property(37, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(38, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Extends EGFields.SyncableEntityFieldsLongKey, so these visitor keys sit beside the inherited
     * ones under one type.
     */
    public interface VisitorSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        /**
         * Each simple key equals both its Java field name and its column name; for example, title
         * maps to the title field and to column 9.
         */
        String TITLE = "title";
        String FIRST_NAMES = "firstNames";
        String LAST_NAMES = "lastNames";
        String FULL_TITLE_NAMES = "fullTitleNames";
        String JOB_TITLE = "jobTitle";
        String COMPANY_NAME = "companyName";
        String DEPARTMENT = "department";
        String FULL_DESCRIPTION = "fullDescription";
        String REASON_FOR_ATTENDING = "reasonForAttending";
        String MUG_SHOT_URL = "mugShotUrl";
        String VISITOR_TYPE = "visitorType";
        /**
         * CONTACT, ADDRESS and INTERESTS have no column of their own: contact and address appear
         * only as prefixed columns, and no column in Properties holds interests.
         */
        String CONTACT = "contact";
        String ADDRESS = "address";
        String INTERESTS = "interests";
    }
}
