/*
 * Maps one row of the exhibitors table, with contact and address details kept as prefixed string
 * columns, and declares which values are synced. getAttributes appends seven plain attributes, two
 * embedded groups, a permissionGroup reference and six reference arrays to the shared long-key
 * attributes. Properties numbers the thirty-eight columns 0 to 37. The contact and address getters
 * expose the flat fields to code that works through EntityWithContact and EntityWithAddress.
 * isFavourite and hasNote are local flags handled through Favouritable and Notable, and the full
 * constructor takes its arguments in column-ordinal order.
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
import com.ixnelio.common.db.model.interfaces.EntityWithAddress;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * An exhibitor, with its contact details and address stored flat. Its locations (by name),
 * sessions, products and downloadables (by id) are in the link tables exhibitors_locations,
 * exhibitors_sessions, exhibitors_products and exhibitors_downloadables.
 */
public class Exhibitor extends EGEntity implements EntityWithContact, EntityWithAddress, Favouritable, Notable {

    /**
     * Shared by getEntityName and getTableName, so both return exhibitors.
     */
    public static final String ENTITY_NAME = "exhibitors";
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
    public String exhibitorType;
    /**
     * Free text; this class neither parses nor validates it.
     */
    public String colour;
    public String logoUrl;
    public String shareUrl;
    /**
     * A Boolean object, so it can be null as well as true or false; it is declared as a BOOLEAN
     * attribute.
     */
    public Boolean isFeatured;
    /**
     * The ten contact_ columns, ordinals 16 to 25, hold the parts of the embedded contact
     * attribute. Each one is returned unchanged by its getter below.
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
     * The seven address_ columns, ordinals 26 to 32, hold the parts of the embedded address
     * attribute.
     */
    public String address_address1;
    public String address_address2;
    public String address_address3;
    public String address_town;
    public String address_county;
    public String address_postCode;
    public String address_country;
    /**
     * A Long column for the value that getAttributes declares as a reference by ID.
     */
    public Long permissionGroup;
    /**
     * Local flags at ordinals 34 and 35; they are not among the synced attributes.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null; the Boolean flags are null rather than false.
     */
    public Exhibitor() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Exhibitor(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String fullDescription, String exhibitorType, String colour, String logoUrl, String shareUrl, Boolean isFeatured, String contact_blogUrl, String contact_email, String contact_facebook, String contact_fax, String contact_linkedIn, String contact_telephone, String contact_telephone2, String contact_twitter, String contact_www, String contact_youtubeUrl, String address_address1, String address_address2, String address_address3, String address_town, String address_county, String address_postCode, String address_country, Long permissionGroup, Boolean isFavourite, Boolean hasNote, String _namespace, String _dataversion) {
        // Assigns all thirty-eight arguments in order, with no checks. Any change to the
        // Properties ordinals must be mirrored in this parameter list, because callers pass values
        // by position and a swapped pair of String parameters would still compile.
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
        this.exhibitorType = exhibitorType;
        this.colour = colour;
        this.logoUrl = logoUrl;
        this.shareUrl = shareUrl;
        this.isFeatured = isFeatured;
        this.contact_blogUrl = contact_blogUrl;
        this.contact_email = contact_email;
        this.contact_facebook = contact_facebook;
        this.contact_fax = contact_fax;
        this.contact_linkedIn = contact_linkedIn;
        this.contact_telephone = contact_telephone;
        this.contact_telephone2 = contact_telephone2;
        this.contact_twitter = contact_twitter;
        this.contact_www = contact_www;
        this.contact_youtubeUrl = contact_youtubeUrl;
        this.address_address1 = address_address1;
        this.address_address2 = address_address2;
        this.address_address3 = address_address3;
        this.address_town = address_town;
        this.address_county = address_county;
        this.address_postCode = address_postCode;
        this.address_country = address_country;
        this.permissionGroup = permissionGroup;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Locations are referenced by NAME, while sessions, products, downloadables, visitors and
        // tags are referenced by ID; none of these six arrays has a field or column on this class.
        // Contact and address each appear here as one embedded attribute, with their parts coming
        // from CONTACT_ATTRS and ADDRESS_ATTRS.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(ExhibitorSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.EXHIBITOR_TYPE, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.COLOUR, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.LOGO_URL, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.SHARE_URL, EGAttribute.Type.STRING),
                new EGAttribute(ExhibitorSyncableFields.IS_FEATURED, EGAttribute.Type.BOOLEAN),
                new EGAttributeEmbedded(ExhibitorSyncableFields.CONTACT, EGEmbeddedObjects.CONTACT_ATTRS),
                new EGAttributeEmbedded(ExhibitorSyncableFields.ADDRESS, EGEmbeddedObjects.ADDRESS_ATTRS),
                new EGAttributeReference(ExhibitorSyncableFields.PERMISSION_GROUP, ID),
                new EGAttributeArray(ExhibitorSyncableFields.LOCATIONS, new EGAttributeReference(ExhibitorSyncableFields.LOCATIONS, NAME)),
                new EGAttributeArray(ExhibitorSyncableFields.SESSIONS, new EGAttributeReference(ExhibitorSyncableFields.SESSIONS, ID)),
                new EGAttributeArray(ExhibitorSyncableFields.PRODUCTS, new EGAttributeReference(ExhibitorSyncableFields.PRODUCTS, ID)),
                new EGAttributeArray(ExhibitorSyncableFields.DOWNLOADABLES, new EGAttributeReference(ExhibitorSyncableFields.DOWNLOADABLES, ID)),
                new EGAttributeArray(ExhibitorSyncableFields.VISITORS, new EGAttributeReference(ExhibitorSyncableFields.VISITORS, ID)),
                new EGAttributeArray(ExhibitorSyncableFields.TAGS, new EGAttributeReference(ExhibitorSyncableFields.TAGS, ID))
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
        // Returns the local Long key, which is null until setId or the full constructor assigns
        // it.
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
        public final static Property FullDescription = new Property(10, String.class, "fullDescription", false, "fullDescription", TABLE_NAME);
        public final static Property ExhibitorType = new Property(11, String.class, "exhibitorType", false, "exhibitorType", TABLE_NAME);
        public final static Property Colour = new Property(12, String.class, "colour", false, "colour", TABLE_NAME);
        public final static Property LogoUrl = new Property(13, String.class, "logoUrl", false, "logoUrl", TABLE_NAME);
        public final static Property ShareUrl = new Property(14, String.class, "shareUrl", false, "shareUrl", TABLE_NAME);
        public final static Property IsFeatured = new Property(15, Boolean.class, "isFeatured", false, "isFeatured", TABLE_NAME);
        /**
         * The contact block starts at ordinal 16 and follows the field order, ending with
         * contact_youtubeUrl at 25.
         */
        public final static Property Contact_blogUrl = new Property(16, String.class, "contact_blogUrl", false, "contact_blogUrl", TABLE_NAME);
        public final static Property Contact_email = new Property(17, String.class, "contact_email", false, "contact_email", TABLE_NAME);
        public final static Property Contact_facebook = new Property(18, String.class, "contact_facebook", false, "contact_facebook", TABLE_NAME);
        public final static Property Contact_fax = new Property(19, String.class, "contact_fax", false, "contact_fax", TABLE_NAME);
        public final static Property Contact_linkedIn = new Property(20, String.class, "contact_linkedIn", false, "contact_linkedIn", TABLE_NAME);
        public final static Property Contact_telephone = new Property(21, String.class, "contact_telephone", false, "contact_telephone", TABLE_NAME);
        public final static Property Contact_telephone2 = new Property(22, String.class, "contact_telephone2", false, "contact_telephone2", TABLE_NAME);
        public final static Property Contact_twitter = new Property(23, String.class, "contact_twitter", false, "contact_twitter", TABLE_NAME);
        public final static Property Contact_www = new Property(24, String.class, "contact_www", false, "contact_www", TABLE_NAME);
        public final static Property Contact_youtubeUrl = new Property(25, String.class, "contact_youtubeUrl", false, "contact_youtubeUrl", TABLE_NAME);
        /**
         * The address columns run from 26 to 32, followed by permissionGroup at 33. Inserting an
         * address part shifts every later ordinal and the constructor's parameter order.
         */
        public final static Property Address_address1 = new Property(26, String.class, "address_address1", false, "address_address1", TABLE_NAME);
        public final static Property Address_address2 = new Property(27, String.class, "address_address2", false, "address_address2", TABLE_NAME);
        public final static Property Address_address3 = new Property(28, String.class, "address_address3", false, "address_address3", TABLE_NAME);
        public final static Property Address_town = new Property(29, String.class, "address_town", false, "address_town", TABLE_NAME);
        public final static Property Address_county = new Property(30, String.class, "address_county", false, "address_county", TABLE_NAME);
        public final static Property Address_postCode = new Property(31, String.class, "address_postCode", false, "address_postCode", TABLE_NAME);
        public final static Property Address_country = new Property(32, String.class, "address_country", false, "address_country", TABLE_NAME);
        public final static Property PermissionGroup = new Property(33, Long.class, "permissionGroup", false, "permissionGroup", TABLE_NAME);
        public final static Property IsFavourite = new Property(34, Boolean.class, "isFavourite", false, "isFavourite", TABLE_NAME);
        public final static Property HasNote = new Property(35, Boolean.class, "hasNote", false, "hasNote", TABLE_NAME);
        public final static Property _namespace = new Property(36, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(37, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Returns the flat field as stored, or null when it is unset; no formatting or URL check is
     * applied.
     */
    @Override
    public String getContact_blogUrl() {
        return contact_blogUrl;
    }

    @Override
    public String getContact_email() {
        return contact_email;
    }

    @Override
    public String getContact_facebook() {
        return contact_facebook;
    }

    @Override
    public String getContact_fax() {
        return contact_fax;
    }

    @Override
    public String getContact_linkedIn() {
        return contact_linkedIn;
    }

    /**
     * Returns only the first telephone column; the second number comes from getContact_telephone2.
     */
    @Override
    public String getContact_telephone() {
        return contact_telephone;
    }

    @Override
    public String getContact_telephone2() {
        return contact_telephone2;
    }

    @Override
    public String getContact_twitter() {
        return contact_twitter;
    }

    @Override
    public String getContact_www() {
        return contact_www;
    }

    @Override
    public String getContact_youtubeUrl() {
        return contact_youtubeUrl;
    }

    /**
     * Each address getter returns its flat column as stored; none of them joins lines or skips
     * empty ones.
     */
    @Override
    public String getAddress_address1() {
        return address_address1;
    }

    @Override
    public String getAddress_address2() {
        return address_address2;
    }

    @Override
    public String getAddress_address3() {
        return address_address3;
    }

    @Override
    public String getAddress_town() {
        return address_town;
    }

    @Override
    public String getAddress_county() {
        return address_county;
    }

    @Override
    public String getAddress_postCode() {
        return address_postCode;
    }

    @Override
    public String getAddress_country() {
        return address_country;
    }

    /**
     * Returns the stored Boolean unchanged, null included.
     */
    @Override
    public Boolean getIsFavourite() {
        return isFavourite;
    }

    /**
     * Only assigns the field; this method writes nothing to the table.
     */
    @Override
    public void setIsFavourite(Boolean value) {
        isFavourite = value;
    }

    @Override
    public Boolean getHasNote() {
        return hasNote;
    }

    /**
     * Only assigns the field; saving it is outside this method.
     */
    @Override
    public void setHasNote(Boolean value) {
        hasNote = value;
    }

    /**
     * CONTACT and ADDRESS name embedded groups whose columns use these names as prefixes, for
     * example contact_email at ordinal 17. LOCATIONS through TAGS name arrays of references. Among
     * the relations, only PERMISSION_GROUP has a column on this class.
     */
    public interface ExhibitorSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String EXHIBITOR_TYPE = "exhibitorType";
        String COLOUR = "colour";
        String LOGO_URL = "logoUrl";
        String SHARE_URL = "shareUrl";
        String IS_FEATURED = "isFeatured";
        String CONTACT = "contact";
        String ADDRESS = "address";
        String PERMISSION_GROUP = "permissionGroup";
        String LOCATIONS = "locations";
        String SESSIONS = "sessions";
        String PRODUCTS = "products";
        String DOWNLOADABLES = "downloadables";
        String VISITORS = "visitors";
        String TAGS = "tags";
    }
}
