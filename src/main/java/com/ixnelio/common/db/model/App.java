/*
 * Describes the app record, with its name, short name and icon address, to the EGEntity framework
 * through the hooks it overrides and adds no logic of its own. getAttributes adds three STRING
 * keys to the shared long-id set, the Properties class maps the fourteen public fields to greenDAO
 * columns of the same name, and getTableName and getEntityName both answer "apps", the name of
 * GenieEntity.APP.
 */
package com.ixnelio.common.db.model;

import com.ixnelio.common.db.entityfactory.EGAttribute;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGFields;

import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * The event app itself, as the server describes it.
 */
public class App extends EGEntity {

    /**
     * Equals the name of GenieEntity.APP, so GenieEntity.fromString finds the kind from this text;
     * that kind is marked neither live-syncable nor versioned, and the table shares this name.
     */
    public static final String ENTITY_NAME = "apps";
    public static final String TABLE_NAME = ENTITY_NAME;

    /**
     * Local numeric key and the only primary-key column in Properties; _id on the next line holds
     * the entity id as text.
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
    /**
     * name, shortName and iconUrl each have a STRING attribute in getAttributes, a String column
     * in Properties and a place in the full constructor; adding a key means touching all three and
     * keeping the ordinals in step.
     */
    public String name;
    public String shortName;
    public String iconUrl;
    public String _namespace;
    public String _dataversion;

    public App() {
    }

    /**
     * Arguments follow the Properties ordinals.
     */
    public App(Long id, String _id, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate, String importBatch, String importCameFrom, String importKey, String name, String shortName, String iconUrl, String _namespace, String _dataversion) {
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
        this.shortName = shortName;
        this.iconUrl = iconUrl;
        this._namespace = _namespace;
        this._dataversion = _dataversion;
    }

    @Override
    public EGAttribute[] getAttributes() {
        // Only STRING attributes are added, so each of the three JSON values lands in a String
        // field; the shared long-id keys come first from COMMON_FIELDS_LONG_ID.
        return concat(COMMON_FIELDS_LONG_ID, new EGAttribute[]{
                new EGAttribute(AppSyncableFields.NAME, EGAttribute.Type.STRING),
                new EGAttribute(AppSyncableFields.SHORT_NAME, EGAttribute.Type.STRING),
                new EGAttribute(AppSyncableFields.ICON_URL, EGAttribute.Type.STRING)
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
        // Null on an object built with the no-argument constructor, since that constructor sets no
        // field.
        return id;
    }

    /**
     * Protected, so only this class, its subclasses and classes in the same package can change the
     * key.
     */
    @Override
    protected void setId(Long id) {
        this.id = id;
    }

    /**
     * Columns in ordinal order; each column name equals its field name.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key and only Id sets it; each ordinal must equal
         * the position of the matching argument in the full constructor, 0 for id up to 13 for
         * _dataversion.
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
        public final static Property ShortName = new Property(10, String.class, "shortName", false, "shortName", TABLE_NAME);
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "iconUrl", TABLE_NAME);
        public final static Property _namespace = new Property(12, String.class, "_namespace", false, "_namespace", TABLE_NAME);
        public final static Property _dataversion = new Property(13, String.class, "_dataversion", false, "_dataversion", TABLE_NAME);
    }

    /**
     * Extends the shared long-id keys with the app's three; each key is also its column name here,
     * as no key names an embedded object.
     */
    public interface AppSyncableFields extends EGFields.SyncableEntityFieldsLongKey {
        String NAME = "name";
        String SHORT_NAME = "shortName";
        String ICON_URL = "iconUrl";
    }
}
