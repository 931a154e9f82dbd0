/*
 * Describes a speaker for local storage and for the EGEntity framework, using public fields,
 * Properties column descriptors and an attribute list from getAttributes. Contact details are
 * stored as ten flat contact_ columns. To the framework they are declared as one embedded contact
 * attribute built from EGEmbeddedObjects.CONTACT_ATTRS, and the EntityWithContact getters read the
 * flat fields. Session roles, downloadables and tags appear only as array attributes and have no
 * field here. Favourite and note flags go through the Favouritable and Notable accessors.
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
 * A speaker. The sessions and subsessions the speaker has a part in are in the link tables
 * speakers_keySpeakerAtSessions, speakers_speakerAtSessions, speakers_leadChairAtSessions,
 * speakers_coChairAtSessions, speakers_keySpeakerAtSubSessions and speakers_speakerAtSubSessions.
 */
public class Speaker extends EGEntity implements EntityWithContact, Favouritable, Notable {

    /**
     * The plural string serves as both entity and table name, and all 33 Properties entries carry
     * it.
     */
    public static final String ENTITY_NAME = "speakers";
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Local Long key behind getId and setId; _id is a separate String column.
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
    public String title;
    public String firstNames;
    public String lastNames;
    /**
     * Stored as its own column and attribute; nothing in this class builds it from title,
     * firstNames and lastNames.
     */
    public String fullTitleNames;
    public String jobTitle;
    public String companyName;
    public String fullDescription;
    public String mugShotUrl;
    public String shareUrl;
    /**
     * The ten contact_ fields each have their own column and getter. getAttributes does not list
     * them one by one but groups them under the single CONTACT embedded attribute.
     */
    public String contact_blogUrl;
    public String contact_email;
    public String contact_facebook;
    public String contact_fax;
    public String contact_linkedIn;
    public String contact_telephone;
    /**
     * A second, independent telephone column; it has its own getter and ordinal, 24.
     */
    public String contact_telephone2;
    public String contact_twitter;
    public String contact_www;
    public String contact_youtubeUrl;
    /**
     * Declared in getAttributes as a reference by ID, so it holds another record's key rather than
     * a free number.
     */
    public Long permissionGroup;
    /**
     * isFavourite and hasNote have columns but are not in getAttributes. Being boxed, each can be
     * null as well as true or false.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    /**
     * _namespace and _dataversion, like the created, modified and import fields, have columns but
     * are not among the attributes listed after COMMON_FIELDS_LONG_ID.
     */
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null.
     */
    public Speaker() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Speaker(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String title, String firstNames, String lastNames, String fullTitleNames, String jobTitle, String companyName, String fullDescription, String mugShotUrl, String shareUrl, String contact_blogUrl, String contact_email, String contact_facebook, String contact_fax, String contact_linkedIn, String contact_telephone, String contact_telephone2, String contact_twitter, String contact_www, String contact_youtubeUrl, Long permissionGroup, Boolean isFavourite, Boolean hasNote, String _namespace, String _dataversion) {
        // Assigns all 33 arguments in order, with no checks. Most parameters are Strings, so
        // swapping two neighbours such as contact_telephone and contact_telephone2 still compiles
        // and silently stores values in the wrong columns.
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.importBatch = importBatch;
        this.importCameFrom = importCameFrom;
        this.importKey = importKey;
        this.title = title;
        this.firstNames = firstNames;
        this.lastNames = lastNames;
        this.fullTitleNames = fullTitleNames;
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.fullDescription = fullDescription;
        this.mugShotUrl = mugShotUrl;
        this.shareUrl = shareUrl;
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
        this.permissionGroup = permissionGroup;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Common attributes come first through concat, then nine STRING attributes, then the
        // embedded contact group and the permission group reference. The six role arrays each hold
        // references by ID and match the six link tables named in the class comment. DOWNLOADABLES
        // also refers by ID, while TAGS refers by NAME. None of these arrays has a field or a
        // column here.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(SpeakerSyncableFields.TITLE, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.FIRST_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.LAST_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.FULL_TITLE_NAMES, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.JOB_TITLE, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.COMPANY_NAME, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.MUG_SHOT_URL, EGAttribute.Type.STRING),
                new EGAttribute(SpeakerSyncableFields.SHARE_URL, EGAttribute.Type.STRING),
                new EGAttributeEmbedded(SpeakerSyncableFields.CONTACT, EGEmbeddedObjects.CONTACT_ATTRS),
                new EGAttributeReference(SpeakerSyncableFields.PERMISSION_GROUP, ID),
                new EGAttributeArray(SpeakerSyncableFields.KEY_SPEAKER_AT_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.KEY_SPEAKER_AT_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.SPEAKER_AT_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.SPEAKER_AT_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.LEAD_CHAIR_AT_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.LEAD_CHAIR_AT_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.CO_CHAIR_AT_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.CO_CHAIR_AT_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.KEY_SPEAKER_AT_SUB_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.KEY_SPEAKER_AT_SUB_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.SPEAKER_AT_SUB_SESSIONS, new EGAttributeReference(SpeakerSyncableFields.SPEAKER_AT_SUB_SESSIONS, ID)),
                new EGAttributeArray(SpeakerSyncableFields.DOWNLOADABLES, new EGAttributeReference(SpeakerSyncableFields.DOWNLOADABLES, ID)),
                new EGAttributeArray(SpeakerSyncableFields.TAGS, new EGAttributeReference(SpeakerSyncableFields.TAGS, NAME))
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
         * Ordinals 0 to 32 must match the full constructor's parameter order; only Id is flagged
         * as primary key.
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
        public final static Property FullDescription = new Property(15, String.class, "fullDescription", false, "fullDescription", TABLE_NAME);
        public final static Property MugShotUrl = new Property(16, String.class, "mugShotUrl", false, "mugShotUrl", TABLE_NAME);
        public final static Property ShareUrl = new Property(17, String.class, "shareUrl", false, "shareUrl", TABLE_NAME);
        /**
         * The flat contact columns take ordinals 18 to 27, in the same order as the constructor's
         * contact parameters and the getters below.
         */
        public final static Property Contact_blogUrl = new Property(18, String.class, "contact_blogUrl", false, "contact_blogUrl", TABLE_NAME);
        public final static Property Contact_email = new Property(19, String.class, "contact_email", false, "contact_email", TABLE_NAME);
        public final static Property Contact_facebook = new Property(20, String.class, "contact_facebook", false, "contact_facebook", TABLE_NAME);
        public final static Property Contact_fax = new Property(21, String.class, "contact_fax", false, "contact_fax", TABLE_NAME);
        public final static Property Contact_linkedIn = new Property(22, String.class, "contact_linkedIn", false, "contact_linkedIn", TABLE_NAME);
        public final static Property Contact_telephone = new Property(23, String.class, "contact_telephone", false, "contact_telephone", TABLE_NAME);
        public final static Property Contact_telephone2 = new Property(24, String.class, "contact_telephone2", false, "contact_telephone2", TABLE_NAME);
        public final static Property Contact_twitter = new Property(25, String.class, "contact_twitter", false, "contact_twitter", TABLE_NAME);
        public final static Property Contact_www = new Property(26, String.class, "contact_www", false, "contact_www", TABLE_NAME);
        public final static Property Contact_youtubeUrl = new Property(27, String.class, "contact_youtubeUrl", false, "contact_youtubeUrl", TABLE_NAME);
        public final static Property PermissionGroup = new Property(28, Long.class, "permissionGroup", false, "permissionGroup", TABLE_NAME);
        public final static Property IsFavourite = new Property(29, Boolean.class, "isFavourite", false, "isFavourite", TABLE_NAME);
        public final static Property HasNote = new Property(30, Boolean.class, "hasNote", false, "hasNote", TABLE_NAME);
        public final static Property _namespace = new Property(31, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(32, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * The parts a speaker has in a session.
     */
    public enum SpeakerType {
        /**
         * Reordering these constants changes their ordinal() values.
         */
        SPEAKER,
        KEY_SPEAKER,
        CO_CHAIR
    }

    /**
     * Each contact getter returns its flat field exactly as stored, null included. There are no
     * matching setters, so contact values change through the constructor or the public fields.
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

    @Override
    public Boolean getIsFavourite() {
        return isFavourite;
    }

    /**
     * Stores the boxed value as given, so null stays distinct from false.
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
     * Stores the boxed value as given, so null stays distinct from false.
     */
    @Override
    public void setHasNote(Boolean value) {
        hasNote = value;
    }

    /**
     * Names used by getAttributes. CONTACT has no column of its own and stands for the ten
     * contact_ columns. The role arrays, DOWNLOADABLES and TAGS have no field, and the remaining
     * scalar names equal their field and column names.
     */
    public interface SpeakerSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String TITLE = "title";
        String FIRST_NAMES = "firstNames";
        String LAST_NAMES = "lastNames";
        String FULL_TITLE_NAMES = "fullTitleNames";
        String JOB_TITLE = "jobTitle";
        String COMPANY_NAME = "companyName";
        String FULL_DESCRIPTION = "fullDescription";
        String MUG_SHOT_URL = "mugShotUrl";
        String SHARE_URL = "shareUrl";
        String CONTACT = "contact";
        String PERMISSION_GROUP = "permissionGroup";
        /**
         * With the speakers_ prefix, these six names give the link table names listed in the class
         * comment.
         */
        String KEY_SPEAKER_AT_SESSIONS = "keySpeakerAtSessions";
        String SPEAKER_AT_SESSIONS = "speakerAtSessions";
        String LEAD_CHAIR_AT_SESSIONS = "leadChairAtSessions";
        String CO_CHAIR_AT_SESSIONS = "coChairAtSessions";
        String KEY_SPEAKER_AT_SUB_SESSIONS = "keySpeakerAtSubSessions";
        String SPEAKER_AT_SUB_SESSIONS = "speakerAtSubSessions";
        String DOWNLOADABLES = "downloadables";
        String TAGS = "tags";
    }
}
