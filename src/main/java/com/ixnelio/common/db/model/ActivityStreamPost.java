/*
 * Describes an activity stream post to the EGEntity framework and widens the inherited JSON
 * reading with two parts that have no columns. fromJSON lets the base class fill the column-backed
 * fields first, then collects the photo addresses from an org.json copy of the input and reads the
 * linked item out of the associatedData object. The Properties class maps eighteen fields to
 * greenDAO columns of the same name. isFav, setFav and getAuthorId give access to the favourite
 * flag and author id without null checks at the caller.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;
import com.ixnelio.common.platform.json.IJsonObject;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post of the activity stream. isFavourite is the visitor's own flag; it is not sent by the
 * server but put into the post's JSON before the post is stored. The photo addresses and the
 * linked item (associatedData: its entity name, id and name) are read from the JSON but have no
 * columns, so posts read back from the database have neither.
 */
public class ActivityStreamPost extends EGEntity {

    /**
     * Equals the name of GenieEntity.ACTIVITYSTREAMPOST, so GenieEntity.fromString finds the kind
     * from this text; the table shares it.
     */
    public static final String ENTITY_NAME = "activitystreamposts";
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
    public String message;
    public Date timestamp;
    public Long author_visitor;
    public String author_name;
    public String author_imageUrl;
    /**
     * Number of comments on the post, a LONG attribute in getAttributes; boxed, so a row may hold
     * null.
     */
    public Long noComments;
    /**
     * Boxed so a row may hold null; isFav reads null as false and setFav always stores a non-null
     * value.
     */
    public Boolean isFavourite;
    public String _namespace;
    public String _dataversion;
    /**
     * Starts empty, so it is not null on a new post; fromJSON appends to it and nothing in this
     * class clears it, so a second fromJSON call on the same post adds to the addresses already
     * held.
     */
    public ArrayList<String> photos = new ArrayList<String>();
    public String associatedData_entityName;
    /**
     * Primitive long, so it stays 0 when fromJSON finds no associatedData object, while the two
     * String fields beside it stay null.
     */
    public long associatedData__id;
    public String associatedData_name;

    public ActivityStreamPost() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public ActivityStreamPost(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String message, Date timestamp, Long author_visitor, String author_name, String author_imageUrl, Long noComments, Boolean isFavourite, String _namespace, String _dataversion) {
        this.id = id;
        this._id = _id;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.modifiedBy = modifiedBy;
        this.modifiedDate = modifiedDate;
        this.importBatch = importBatch;
        this.importCameFrom = importCameFrom;
        this.importKey = importKey;
        this.message = message;
        this.timestamp = timestamp;
        this.author_visitor = author_visitor;
        this.author_name = author_name;
        this.author_imageUrl = author_imageUrl;
        this.noComments = noComments;
        this.isFavourite = isFavourite;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Shared long-id keys plus the post's own five; PHOTOS and ASSOCIATED_DATA are left out
        // here and read by fromJSON instead, which is why they have no columns.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(ActivityStreamPostSyncableFields.MESSAGE, EGAttribute.Type.STRING),
                new EGAttribute(ActivityStreamPostSyncableFields.TIMESTAMP, EGAttribute.Type.DATE),
                new EGAttributeEmbedded(ActivityStreamPostSyncableFields.AUTHOR, EGEmbeddedObjects.AUTHOR_ATTRS),
                new EGAttribute(ActivityStreamPostSyncableFields.NO_COMMENTS, EGAttribute.Type.LONG),
                new EGAttribute(ActivityStreamPostSyncableFields.IS_FAVOURITE, EGAttribute.Type.BOOLEAN)
        });
    }

    @Override
    public void fromJSON(IJsonObject json) {
        // Runs first, so the attributes listed in getAttributes are filled before the extra parts
        // below are read.
        super.fromJSON(json);
        try {
            // The IJsonObject is turned back into text and parsed again so org.json's array reader
            // can be used; optJSONArray gives null when the key is missing or not an array, and
            // the loop condition then skips the loop entirely.
            final JSONArray urls = new JSONObject(json.toString()).optJSONArray(ActivityStreamPostSyncableFields.PHOTOS);
            for (int i = 0; urls != null && i < urls.length(); i++) {
                photos.add(urls.getString(i));
            }
        } catch (JSONException e) {
            // A parse failure is rethrown unchecked with its cause kept, so callers of fromJSON
            // need no JSONException handling.
            throw new IllegalArgumentException("Post JSON does not parse", e);
        }
        // With no associatedData object the three associatedData fields keep whatever values they
        // had.
        final IJsonObject linked = json.optJSONObject(ActivityStreamPostSyncableFields.ASSOCIATED_DATA);
        if (linked != null) {
            associatedData_entityName = linked.optString("entityName");
            // The linked id arrives as text and is parsed to a long, so "42" gives 42; text that
            // is not a decimal long makes parseLong throw NumberFormatException, which this method
            // does not catch.
            associatedData__id = Long.parseLong(linked.optString(ID));
            associatedData_name = linked.optString(NAME);
        }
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
        public final static Property Id = new Property(0, Long.class, "id", true, "id", TABLE_NAME);
        public final static Property _id = new Property(1, String.class, "_id", false, "_id", TABLE_NAME);
        public final static Property CreatedBy = new Property(2, String.class, "createdBy", false, "createdBy", TABLE_NAME);
        public final static Property CreatedDate = new Property(3, Date.class, "createdDate", false, "createdDate", TABLE_NAME);
        public final static Property ModifiedBy = new Property(4, String.class, "modifiedBy", false, "modifiedBy", TABLE_NAME);
        public final static Property ModifiedDate = new Property(5, Date.class, "modifiedDate", false, "modifiedDate", TABLE_NAME);
        public final static Property ImportBatch = new Property(6, String.class, "importBatch", false, "importBatch", TABLE_NAME);
        public final static Property ImportCameFrom = new Property(7, String.class, "importCameFrom", false, "importCameFrom", TABLE_NAME);
        public final static Property ImportKey = new Property(8, String.class, "importKey", false, "importKey", TABLE_NAME);
        public final static Property Message = new Property(9, String.class, "message", false, "message", TABLE_NAME);
        public final static Property Timestamp = new Property(10, Date.class, "timestamp", false, "timestamp", TABLE_NAME);
        public final static Property Author_visitor = new Property(11, Long.class, "author_visitor", false, "author_visitor", TABLE_NAME);
        public final static Property Author_name = new Property(12, String.class, "author_name", false, "author_name", TABLE_NAME);
        public final static Property Author_imageUrl = new Property(13, String.class, "author_imageUrl", false, "author_imageUrl", TABLE_NAME);
        public final static Property NoComments = new Property(14, Long.class, "noComments", false, "noComments", TABLE_NAME);
        public final static Property IsFavourite = new Property(15, Boolean.class, "isFavourite", false, "isFavourite", TABLE_NAME);
        public final static Property _namespace = new Property(16, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(17, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    public boolean isFav() {
        // Null and FALSE both give false; only TRUE gives true.
        return isFavourite != null && isFavourite;
    }

    public void setFav(boolean value) {
        // Autoboxes the primitive, so after this call isFavourite is never null.
        isFavourite = value;
    }

    /**
     * The id of the visitor who wrote the post, 0 when unknown.
     */
    public long getAuthorId() {
        return author_visitor != null ? author_visitor : 0;
    }

    /**
     * The last two keys, PHOTOS and ASSOCIATED_DATA, are read only by fromJSON; the others match
     * getAttributes, with AUTHOR naming an object that fills the author_* columns.
     */
    public interface ActivityStreamPostSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String MESSAGE = "message";
        String TIMESTAMP = "timestamp";
        String AUTHOR = "author";
        String NO_COMMENTS = "noComments";
        String IS_FAVOURITE = "isFavourite";
        String PHOTOS = "photos";
        String ASSOCIATED_DATA = "associatedData";
    }
}
