/*
 * Holds one named location row and its map placement as flat columns of the locations table.
 * getAttributes gives the EGEntity base the common fields, the name string and one embedded
 * mapPosition object whose parts are defined by EGEmbeddedObjects.MAP_POSITION_ATTRS. The eleven
 * mapPosition_* fields and columns carry that object's parts under a shared prefix. Adding a
 * column means editing the field list, the long constructor, Properties and, for a new attribute,
 * LocationSyncableFields together.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGAttributeEmbedded;
import com.ixnelio.common.db.entityfactory.EGEmbeddedObjects;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * A named location (a stand or room) and where it is drawn on a map (mapPosition_*). Other entities
 * refer to it by name.
 */
public class Location extends EGEntity {

    public static final String ENTITY_NAME = "locations";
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
     * Declared as a plain STRING attribute; nothing in this class requires the value to be
     * non-null or unique.
     */
    public String name;
    /**
     * Start of the flattened mapPosition object: each field name is the embedded attribute's key,
     * an underscore and a part name, for example mapPosition_zIndex.
     */
    public Long mapPosition_map;
    public Long mapPosition_type;
    public String mapPosition_vectors;
    public String mapPosition_vectorsFormat;
    public String mapPosition_label;
    public String mapPosition_labelColour;
    public String mapPosition_colour;
    public Long mapPosition_zIndex;
    public Double mapPosition_rotation;
    public String mapPosition_textBoundingBox;
    public Long mapPosition_version;
    public String _namespace;
    public String _dataversion;

    /**
     * Leaves every field null, including id, so getId returns null until setId runs.
     */
    public Location() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public Location(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, Long mapPosition_map, Long mapPosition_type, String mapPosition_vectors, String mapPosition_vectorsFormat, String mapPosition_label, String mapPosition_labelColour, String mapPosition_colour, Long mapPosition_zIndex, Double mapPosition_rotation, String mapPosition_textBoundingBox, Long mapPosition_version, String _namespace, String _dataversion) {
        // Each argument is stored as given, with no checks; null is accepted for any of them,
        // including id.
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
        this.mapPosition_map = mapPosition_map;
        this.mapPosition_type = mapPosition_type;
        this.mapPosition_vectors = mapPosition_vectors;
        this.mapPosition_vectorsFormat = mapPosition_vectorsFormat;
        this.mapPosition_label = mapPosition_label;
        this.mapPosition_labelColour = mapPosition_labelColour;
        this.mapPosition_colour = mapPosition_colour;
        this.mapPosition_zIndex = mapPosition_zIndex;
        this.mapPosition_rotation = mapPosition_rotation;
        this.mapPosition_textBoundingBox = mapPosition_textBoundingBox;
        this.mapPosition_version = mapPosition_version;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // The name attribute comes before the embedded mapPosition. mapPosition is a single
        // EGAttributeEmbedded rather than eleven separate attributes, and MAP_POSITION_ATTRS
        // defines its parts.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(LocationSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttributeEmbedded(LocationSyncableFields.MAP_POSITION, EGEmbeddedObjects.MAP_POSITION_ATTRS)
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
         * Id is the only Property whose primary-key flag is true; every other column passes false.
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
        /**
         * Ordinals 10 to 20 are the mapPosition parts, in the same order as the fields, so 21 and
         * 22 stay last for _namespace and _dataversion.
         */
        public final static Property MapPosition_map = new Property(10, Long.class, "mapPosition_map", false, "mapPosition_map", TABLE_NAME);
        public final static Property MapPosition_type = new Property(11, Long.class, "mapPosition_type", false, "mapPosition_type", TABLE_NAME);
        public final static Property MapPosition_vectors = new Property(12, String.class, "mapPosition_vectors", false, "mapPosition_vectors", TABLE_NAME);
        public final static Property MapPosition_vectorsFormat = new Property(13, String.class, "mapPosition_vectorsFormat", false, "mapPosition_vectorsFormat", TABLE_NAME);
        public final static Property MapPosition_label = new Property(14, String.class, "mapPosition_label", false, "mapPosition_label", TABLE_NAME);
        public final static Property MapPosition_labelColour = new Property(15, String.class, "mapPosition_labelColour", false, "mapPosition_labelColour", TABLE_NAME);
        public final static Property MapPosition_colour = new Property(16, String.class, "mapPosition_colour", false, "mapPosition_colour", TABLE_NAME);
        public final static Property MapPosition_zIndex = new Property(17, Long.class, "mapPosition_zIndex", false, "mapPosition_zIndex", TABLE_NAME);
        /**
         * Double.class must match the Double field mapPosition_rotation; every other mapPosition
         * column is Long or String.
         */
        public final static Property MapPosition_rotation = new Property(18, Double.class, "mapPosition_rotation", false, "mapPosition_rotation", TABLE_NAME);
        public final static Property MapPosition_textBoundingBox = new Property(19, String.class, "mapPosition_textBoundingBox", false, "mapPosition_textBoundingBox", TABLE_NAME);
        public final static Property MapPosition_version = new Property(20, Long.class, "mapPosition_version", false, "mapPosition_version", TABLE_NAME);
        public final static Property _namespace = new Property(21, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(22, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Only NAME and MAP_POSITION are added here, on top of whatever SyncableEntityFieldsLongKey
     * declares; the eleven mapPosition_* fields have no keys of their own.
     */
    public interface LocationSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String MAP_POSITION = "mapPosition";
    }
}
