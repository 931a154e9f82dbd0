/*
 * Maps one row of the notes table: a note text plus eight Long columns, each of which can hold the
 * id of one related entity of a particular kind. getAttributes declares the text as a STRING and
 * each related* column as a reference against ID, appended after COMMON_FIELDS_LONG_ID. Nothing in
 * this class checks how many related* fields are set on one row, so zero, one or several can be
 * non-null. Properties fixes the 20 column ordinals.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeReference;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A note of the visitor on one entity, which the related* column of its kind names by id.
 */
public class Note extends EGEntity {

    public static final String ENTITY_NAME = "notes";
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
    /**
     * note is the only plain attribute in the entity's own list; everything after it in
     * getAttributes is a reference.
     */
    public String note;
    /**
     * The eight related* fields appear in the same order in the field list, the constructor,
     * getAttributes, Properties (ordinals 10–17) and NoteSyncableFields.
     */
    public Long relatedDownloadable;
    public Long relatedExhibitor;
    public Long relatedPoi;
    public Long relatedProduct;
    public Long relatedSession;
    public Long relatedSpeaker;
    /**
     * The constant is RELATED_SUB_SESSION, but its string is "relatedSubSession"; the string, not
     * the constant's name, is what equals the field and the column.
     */
    public Long relatedSubSession;
    public Long relatedVisitor;
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null, so a new note has no related entity and no id.
     */
    public Note() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Note(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String note, Long relatedDownloadable, Long relatedExhibitor, Long relatedPoi, Long relatedProduct, Long relatedSession, Long relatedSpeaker, Long relatedSubSession, Long relatedVisitor, String _namespace, String _dataversion) {
        // Stores each argument as given. For example, to point a note at one exhibitor, pass that
        // exhibitor's id as relatedExhibitor and null for the other seven related arguments.
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.importBatch = importBatch;
        this.importCameFrom = importCameFrom;
        this.importKey = importKey;
        this.note = note;
        this.relatedDownloadable = relatedDownloadable;
        this.relatedExhibitor = relatedExhibitor;
        this.relatedPoi = relatedPoi;
        this.relatedProduct = relatedProduct;
        this.relatedSession = relatedSession;
        this.relatedSpeaker = relatedSpeaker;
        this.relatedSubSession = relatedSubSession;
        this.relatedVisitor = relatedVisitor;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Each call builds nine new attribute objects for the entity's own list; every reference
        // is against ID, matching the Long type of each related* field.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(NoteSyncableFields.NOTE, EGAttribute.Type.STRING),
                new EGAttributeReference(NoteSyncableFields.RELATED_DOWNLOADABLE, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_EXHIBITOR, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_POI, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_PRODUCT, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_SESSION, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_SPEAKER, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_SUB_SESSION, ID),
                new EGAttributeReference(NoteSyncableFields.RELATED_VISITOR, ID)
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
     * Returns the Long primary key, not the String _id column.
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
         * Ordinals 0–8 are the shared columns and 18–19 the trailing pair; the entity's own
         * columns fill 9 to 17, so inserting one shifts _namespace and _dataversion.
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
        public final static Property Note = new Property(9, String.class, "note", false, "note", TABLE_NAME);
        public final static Property RelatedDownloadable = new Property(10, Long.class, "relatedDownloadable", false, "relatedDownloadable", TABLE_NAME);
        public final static Property RelatedExhibitor = new Property(11, Long.class, "relatedExhibitor", false, "relatedExhibitor", TABLE_NAME);
        public final static Property RelatedPoi = new Property(12, Long.class, "relatedPoi", false, "relatedPoi", TABLE_NAME);
        public final static Property RelatedProduct = new Property(13, Long.class, "relatedProduct", false, "relatedProduct", TABLE_NAME);
        public final static Property RelatedSession = new Property(14, Long.class, "relatedSession", false, "relatedSession", TABLE_NAME);
        public final static Property RelatedSpeaker = new Property(15, Long.class, "relatedSpeaker", false, "relatedSpeaker", TABLE_NAME);
        public final static Property RelatedSubSession = new Property(16, Long.class, "relatedSubSession", false, "relatedSubSession", TABLE_NAME);
        public final static Property RelatedVisitor = new Property(17, Long.class, "relatedVisitor", false, "relatedVisitor", TABLE_NAME);
        public final static Property _namespace = new Property(18, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(19, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * One key per entity attribute in getAttributes, added to whatever SyncableEntityFieldsLongKey
     * declares. A new related kind needs a key here, a field, a constructor argument, a Property
     * and an attribute.
     */
    public interface NoteSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NOTE = "note";
        String RELATED_DOWNLOADABLE = "relatedDownloadable";
        String RELATED_EXHIBITOR = "relatedExhibitor";
        String RELATED_POI = "relatedPoi";
        String RELATED_PRODUCT = "relatedProduct";
        String RELATED_SESSION = "relatedSession";
        String RELATED_SPEAKER = "relatedSpeaker";
        String RELATED_SUB_SESSION = "relatedSubSession";
        String RELATED_VISITOR = "relatedVisitor";
    }
}
