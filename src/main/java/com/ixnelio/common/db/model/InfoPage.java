/*
 * Describes one info page record for the entity layer: a syncable attribute list, the table and
 * entity names, public column fields and a Properties table of column descriptors. getAttributes,
 * getTableName and getEntityName are overrides read through the EGEntity base, while setId and
 * getId keep the numeric key in the public id field. The full constructor, the field list and the
 * Properties ordinals all follow the same column order, so adding or moving a column means
 * changing all three together.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

/**
 * Entity mapped to table "infoPages".
 */
public class InfoPage extends EGEntity{

    /**
     * ENTITY_NAME is all lower case while TABLE_NAME is camel case; the two strings are returned
     * by different overrides and are not interchangeable.
     */
    public static final String ENTITY_NAME = "infopages";
    public static final String TABLE_NAME = "infoPages";

    /**
     * Keys naming the synced attributes built in getAttributes; they extend the shared long-key
     * field set, and their values match the html, name, type and url field names.
     */
    public interface InfoPageSyncableFields extends EGFields.SyncableEntityFieldsLongKey{
        String HTML = "html";
        String NAME = "name";
        String TYPE = "type";
        String URL = "url";
    }

    /**
     * String values meant for the type field; they are plain constants, so nothing here checks
     * that type holds one of them.
     */
    public interface InfoPageTypes {
        String PAGE = "page";
        String LIST = "list";
        String WEBLINK = "web";
        String XML_PAYLOAD = "xmlpayload";
        /**
         * Marked deprecated so new uses get a compiler warning; its value "link" differs from
         * WEBLINK's "web".
         */
        @Deprecated
        String EXTERNAL_LINK = "link";
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Builds a new array on every call: COMMON_FIELDS_LONG_ID followed by four string
        // attributes. Columns such as icon, parent or isSecure get no entry in this list.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(InfoPageSyncableFields.HTML, EGAttribute.Type.STRING),
                new EGAttribute(InfoPageSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(InfoPageSyncableFields.TYPE, EGAttribute.Type.STRING),
                new EGAttribute(InfoPageSyncableFields.URL, EGAttribute.Type.STRING),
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

    public String icon;
    public String modifiedBy;
    public Long noChildren;
    public Boolean isSecure;
    public Long parent;
    public String importCameFrom;
    public String type;
    public String url;
    public java.util.Date modifiedDate;
    /**
     * Numeric primary key; stays null after the no-argument constructor until setId or a
     * constructor assigns it.
     */
    public Long id;

    public Boolean isRootParent;
    /**
     * String identifier kept apart from the numeric id; it has its own non-key property, ordinal
     * 11.
     */
    public String _id;
    public String createdBy;
    public String name;
    public String importBatch;
    public String html;
    public java.util.Date createdDate;
    public Boolean openEmbedded;
    public String importKey;
    public String _namespace;
    public String _dataversion;

    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    public InfoPage(){
    }

    public InfoPage(Long id){
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order, which is also the Properties ordinal order,
     * from 0 for icon up to 20 for _dataversion.
     */
    public InfoPage(String icon, String modifiedBy, Long noChildren, Boolean isSecure, Long parent, String importCameFrom, String type, String url, java.util.Date modifiedDate, Long id, Boolean isRootParent, String _id, String createdBy, String name, String importBatch, String html, java.util.Date createdDate, Boolean openEmbedded, String importKey, String _namespace, String _dataversion) {
        this.icon = icon;
        this.modifiedBy = modifiedBy;
        this.noChildren = noChildren;
        this.isSecure = isSecure;
        this.parent = parent;
        this.importCameFrom = importCameFrom;
        this.type = type;
        this.url = url;
        this.modifiedDate = modifiedDate;
        this.id = id;
        this.isRootParent = isRootParent;
        this._id = _id;
        this.createdBy = createdBy;
        this.name = name;
        this.importBatch = importBatch;
        this.html = html;
        this.createdDate = createdDate;
        this.openEmbedded = openEmbedded;
        this.importKey = importKey;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    /**
    * Properties of entity InfoPage.<br/>
    * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Icon = new Property(0, String.class, "icon", false, "icon",TABLE_NAME);
        public final static Property ModifiedBy = new Property(1, String.class, "modifiedBy", false, "modifiedBy", TABLE_NAME);
        public final static Property NoChildren = new Property(2, Long.class, "noChildren", false, "noChildren", TABLE_NAME);
        public final static Property IsSecure = new Property(3, Boolean.class, "isSecure", false, "isSecure", TABLE_NAME);
        public final static Property Parent = new Property(4, Long.class, "parent", false, "parent", TABLE_NAME);
        public final static Property ImportCameFrom = new Property(5, String.class, "importCameFrom", false, "importCameFrom", TABLE_NAME);
        public final static Property Type = new Property(6, String.class, "type", false, "type", TABLE_NAME);
        public final static Property Url = new Property(7, String.class, "url", false, "url", TABLE_NAME);
        public final static Property ModifiedDate = new Property(8, java.util.Date.class, "modifiedDate", false, "modifiedDate", TABLE_NAME);

        /**
         * Only property whose fourth argument is true, marking id as the key; ordinal 9 matches
         * id's place as the tenth field.
         */
        public final static Property Id = new Property(9, Long.class, "id", true, "id", TABLE_NAME);
        public final static Property IsRootParent = new Property(10, Boolean.class, "isRootParent", false, "isRootParent", TABLE_NAME);
        public final static Property _id = new Property(11, String.class, "_id", false, "_id", TABLE_NAME);
        public final static Property CreatedBy = new Property(12, String.class, "createdBy", false, "createdBy", TABLE_NAME);
        public final static Property Name = new Property(13, String.class, "name", false, "name", TABLE_NAME);
        public final static Property ImportBatch = new Property(14, String.class, "importBatch", false, "importBatch", TABLE_NAME);
        public final static Property Html = new Property(15, String.class, "html", false, "html", TABLE_NAME);
        public final static Property CreatedDate = new Property(16, java.util.Date.class, "createdDate", false, "createdDate", TABLE_NAME);
        public final static Property OpenEmbedded = new Property(17, Boolean.class, "openEmbedded", false, "openEmbedded", TABLE_NAME);
        public final static Property ImportKey = new Property(18, String.class, "importKey", false, "importKey", TABLE_NAME);
        public final static Property _namespace = new Property(19, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(20, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }
}
