/*
 * Represents one row of the downloadables table and declares which values are synced, and it also
 * carries two local flags for favourites and notes. getAttributes appends eight string attributes,
 * a permissionGroup reference and a tags array to the shared long-key attributes. Properties
 * numbers the twenty-two columns 0 to 21. The isFavourite and hasNote columns are not among the
 * synced attributes; they are read and written through the Favouritable and Notable accessors. The
 * full constructor takes its arguments in column-ordinal order.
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
 * A file the visitor can download: dataFileId is the server's file id, fileName the name to save it
 * under.
 */
public class Downloadable extends EGEntity implements Favouritable, Notable {

    /**
     * Shared by getEntityName and getTableName, so both return downloadables.
     */
    public static final String ENTITY_NAME = "downloadables";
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
    public String fileType;
    public String fileName;
    public String dataFileId;
    public String url;
    public String thumbnailUrl;
    public String shareUrl;
    /**
     * The local column stores a Long, while getAttributes declares this value as a reference keyed
     * by ID.
     */
    public Long permissionGroup;
    /**
     * Boolean objects rather than primitives, so both flags can be null, meaning not set; the
     * getters then return null, not false.
     */
    public Boolean isFavourite;
    public Boolean hasNote;
    public String _namespace;
    public String _dataversion;

    public Downloadable() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Downloadable(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String fullDescription, String fileType, String fileName, String dataFileId, String url, String thumbnailUrl, String shareUrl, Long permissionGroup, Boolean isFavourite, Boolean hasNote, String _namespace, String _dataversion) {
        // Arguments are stored as given, with no defaults, so passing null for isFavourite or
        // hasNote leaves those flags unset. The parameter order must follow any change to the
        // Properties ordinals, because callers pass values by position.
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
        this.fileType = fileType;
        this.fileName = fileName;
        this.dataFileId = dataFileId;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.shareUrl = shareUrl;
        this.permissionGroup = permissionGroup;
        this.isFavourite = isFavourite;
        this.hasNote = hasNote;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    /**
     * The order is: common attributes, then eight STRING attributes, then the permission-group
     * reference by ID, then tags as an array whose items are references by NAME. This class has no
     * field or Properties column for tags, so tag values are not kept on this row. By contrast,
     * Exhibitor refers to its tags by ID.
     */
    @Override
    public EGAttribute[] getAttributes() {
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(DownloadableSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.FULL_DESCRIPTION, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.FILE_TYPE, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.FILE_NAME, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.DATA_FILE_ID, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.URL, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.THUMBNAIL_URL, EGAttribute.Type.STRING),
                new EGAttribute(DownloadableSyncableFields.SHARE_URL, EGAttribute.Type.STRING),
                new EGAttributeReference(DownloadableSyncableFields.PERMISSION_GROUP, ID),
                new EGAttributeArray(DownloadableSyncableFields.TAGS, new EGAttributeReference(DownloadableSyncableFields.TAGS, NAME))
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
     * Returns the local Long key, which is null until setId or the full constructor assigns it.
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
        public final static Property FileType = new Property(11, String.class, "fileType", false, "fileType", TABLE_NAME);
        public final static Property FileName = new Property(12, String.class, "fileName", false, "fileName", TABLE_NAME);
        public final static Property DataFileId = new Property(13, String.class, "dataFileId", false, "dataFileId", TABLE_NAME);
        public final static Property Url = new Property(14, String.class, "url", false, "url", TABLE_NAME);
        public final static Property ThumbnailUrl = new Property(15, String.class, "thumbnailUrl", false, "thumbnailUrl", TABLE_NAME);
        public final static Property ShareUrl = new Property(16, String.class, "shareUrl", false, "shareUrl", TABLE_NAME);
        /**
         * A Long column at ordinal 17 that holds the permission group reference.
         */
        public final static Property PermissionGroup = new Property(17, Long.class, "permissionGroup", false, "permissionGroup", TABLE_NAME);
        /**
         * Ordinals 18 and 19 are local columns with no matching entry in getAttributes.
         */
        public final static Property IsFavourite = new Property(18, Boolean.class, "isFavourite", false, "isFavourite", TABLE_NAME);
        public final static Property HasNote = new Property(19, Boolean.class, "hasNote", false, "hasNote", TABLE_NAME);
        public final static Property _namespace = new Property(20, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(21, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Returns the stored Boolean unchanged; it is null when the flag was never set.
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

    /**
     * Returns the stored Boolean unchanged, null included.
     */
    @Override
    public Boolean getHasNote() {
        return hasNote;
    }

    /**
     * Only assigns the field; this method does not save it.
     */
    @Override
    public void setHasNote(Boolean value) {
        hasNote = value;
    }

    /**
     * PERMISSION_GROUP and TAGS name relations, not plain values. Only PERMISSION_GROUP has a
     * matching column on this class.
     */
    public interface DownloadableSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String FULL_DESCRIPTION = "fullDescription";
        String FILE_TYPE = "fileType";
        String FILE_NAME = "fileName";
        String DATA_FILE_ID = "dataFileId";
        String URL = "url";
        String THUMBNAIL_URL = "thumbnailUrl";
        String SHARE_URL = "shareUrl";
        String PERMISSION_GROUP = "permissionGroup";
        String TAGS = "tags";
    }
}
