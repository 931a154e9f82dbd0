package com.ixnelio.common.db.entityfactory;

import com.ixnelio.common.platform.db.IDatabase;
import com.ixnelio.common.platform.json.IJsonObject;
import com.ixnelio.common.utils.date.TimeFormatter;

import de.greenrobot.dao.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A synced entity. getAttributes says how the server's JSON for the entity maps to columns: plain
 * values to the column of the same name, embedded objects to flat columns (runningTime_from),
 * arrays to link tables (sessions_speakers). The columns themselves are the entity's Properties,
 * one public field each, so a JSON value without a column (for example the name inside a
 * permission set) is not stored on the entity's row.
 */
public abstract class EGEntity {

    /**
     * Key of the referenced object's id, for references by id.
     */
    protected static final String ID = "_id";

    /**
     * Key of the referenced object's name, for references by name.
     */
    protected static final String NAME = "name";

    /**
     * Position column of link table rows.
     */
    static final String SEQ_NO = "seqNo";

    private static final String ID_COLUMN = "id";
    private static final String NAMESPACE_COLUMN = "_namespace";
    private static final String DATAVERSION_COLUMN = "_dataversion";

    /**
     * The fields every entity with a numeric id has.
     */
    protected static final EGAttribute[] COMMON_FIELDS_LONG_ID = new EGAttribute[]{
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.ID, EGAttribute.Type.STRING),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.CREATED_BY, EGAttribute.Type.STRING),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.CREATED_DATE, EGAttribute.Type.DATE),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.MODIFIED_BY, EGAttribute.Type.STRING),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.MODIFIED_DATE, EGAttribute.Type.DATE),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.IMPORT_BATCH, EGAttribute.Type.STRING),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.IMPORT_CAME_FROM, EGAttribute.Type.STRING),
            new EGAttribute(EGFields.SyncableEntityFieldsLongKey.IMPORT_KEY, EGAttribute.Type.STRING)
    };

    private static final Map<Class<?>, Property[]> sProperties = new HashMap<Class<?>, Property[]>();

    private IJsonObject mJson;

    public abstract EGAttribute[] getAttributes();

    public abstract String getTableName();

    public abstract String getEntityName();

    public abstract Long getId();

    protected abstract void setId(Long id);

    /**
     * The kind whose entity name this entity has.
     */
    public GenieEntity getEntityType() {
        return GenieEntity.fromString(getEntityName());
    }

    /**
     * Joins the arrays in order into a new array.
     */
    protected static EGAttribute[] concat(EGAttribute[]... arrays) {
        List<EGAttribute> all = new ArrayList<EGAttribute>();
        for (EGAttribute[] array : arrays) {
            all.addAll(Arrays.asList(array));
        }
        return all.toArray(new EGAttribute[all.size()]);
    }

    /**
     * Keeps the JSON and fills the fields from it.
     */
    public void fromJSON(IJsonObject json) {
        mJson = json;
        Map<String, Object> row = readRow(parse(json));
        for (Property property : getProperties()) {
            if (row.containsKey(property.columnName)) {
                setField(property, row.get(property.columnName));
            }
        }
        setId((Long) row.get(ID_COLUMN));
    }

    /**
     * The JSON given to fromJSON, or null.
     */
    public IJsonObject getJson() {
        return mJson;
    }

    /**
     * Writes the entity from its JSON: its row (replacing any row with the same id), tagged with
     * the data version and namespace, and the rows of its link tables, which replace the entity's
     * old link rows. The JSON is read again here, so changes made to it after fromJSON are stored.
     */
    public void doSQLiteUpdates(IDatabase db, String dataVersion, Long namespace) {
        JSONObject json = parse(mJson);
        Map<String, Object> row = readRow(json);
        row.put(DATAVERSION_COLUMN, dataVersion);
        row.put(NAMESPACE_COLUMN, namespace == null ? null : String.valueOf(namespace));

        List<String> columns = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Property property : getProperties()) {
            if (row.containsKey(property.columnName)) {
                columns.add(property.columnName);
                values.add(toSqlValue(row.get(property.columnName)));
            }
        }
        db.execSQL(insertSql("INSERT OR REPLACE INTO ", getTableName(), columns), values.toArray());

        Long id = (Long) row.get(ID_COLUMN);
        if (id != null) {
            Map<String, List<Map<String, Object>>> links = new LinkedHashMap<String, List<Map<String, Object>>>();
            for (EGAttribute attribute : getAttributes()) {
                attribute.readLinks(json, getEntityName(), links);
            }
            String ownerColumn = getEntityName() + "_id";
            for (Map.Entry<String, List<Map<String, Object>>> link : links.entrySet()) {
                db.execSQL("DELETE FROM " + link.getKey() + " WHERE " + ownerColumn + " = ?", new Object[]{id});
                for (Map<String, Object> linkRow : link.getValue()) {
                    List<String> linkColumns = new ArrayList<String>();
                    List<Object> linkValues = new ArrayList<Object>();
                    linkColumns.add(ownerColumn);
                    linkValues.add(id);
                    for (Map.Entry<String, Object> value : linkRow.entrySet()) {
                        linkColumns.add(value.getKey());
                        linkValues.add(toSqlValue(value.getValue()));
                    }
                    db.execSQL(insertSql("INSERT INTO ", link.getKey(), linkColumns), linkValues.toArray());
                }
            }
        }
    }

    /**
     * Deletes the entity with this entity's id, as read by fromJSON, and its link rows.
     */
    public void doSQLiteDeletes(IDatabase db) {
        for (String linkTable : getLinkTables().keySet()) {
            db.execSQL("DELETE FROM " + linkTable + " WHERE " + getEntityName() + "_id = ?", new Object[]{getId()});
        }
        db.execSQL("DELETE FROM " + getTableName() + " WHERE " + ID_COLUMN + " = ?", new Object[]{getId()});
    }

    /**
     * Deletes every entity of this kind and all its link rows.
     */
    public void doSQLiteDeleteAll(IDatabase db) {
        for (String linkTable : getLinkTables().keySet()) {
            db.execSQL("DELETE FROM " + linkTable, null);
        }
        db.execSQL("DELETE FROM " + getTableName(), null);
    }

    /**
     * Deletes the entities matching where, whose "?" take whereArgs, and their link rows.
     */
    public void doSQLiteDelete(IDatabase db, String where, String[] whereArgs) {
        for (String linkTable : getLinkTables().keySet()) {
            db.execSQL("DELETE FROM " + linkTable + " WHERE " + getEntityName() + "_id IN (SELECT "
                    + ID_COLUMN + " FROM " + getTableName() + " WHERE " + where + ")", whereArgs);
        }
        db.execSQL("DELETE FROM " + getTableName() + " WHERE " + where, whereArgs);
    }

    /**
     * Creates the entity's table, one column per Property, and its link tables.
     */
    public void doSQLiteCreateTables(IDatabase db, boolean ifNotExists) {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        for (Property property : getProperties()) {
            columns.put(property.columnName, sqlType(property.type) + (property.primaryKey ? " PRIMARY KEY" : ""));
        }
        db.execSQL(createSql(ifNotExists, getTableName(), columns), null);
        for (Map.Entry<String, Map<String, String>> linkTable : getLinkTables().entrySet()) {
            db.execSQL(createSql(ifNotExists, linkTable.getKey(), linkTable.getValue()), null);
        }
    }

    private Map<String, Map<String, String>> getLinkTables() {
        Map<String, Map<String, String>> tables = new LinkedHashMap<String, Map<String, String>>();
        for (EGAttribute attribute : getAttributes()) {
            attribute.addLinkTables(getEntityName(), tables);
        }
        return tables;
    }

    /**
     * Column values of the JSON. The id "_id" fills both the "id" and the "_id" column.
     */
    private Map<String, Object> readRow(JSONObject json) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (EGAttribute attribute : getAttributes()) {
            attribute.readValues(json, "", row);
        }
        if (json.has(ID)) {
            row.put(ID_COLUMN, new EGAttribute(ID, EGAttribute.Type.LONG).valueOf(json.opt(ID)));
        }
        return row;
    }

    /**
     * The entity's Properties in ordinal order, read once per class from its nested class
     * Properties.
     */
    private Property[] getProperties() {
        synchronized (sProperties) {
            Property[] properties = sProperties.get(getClass());
            if (properties == null) {
                List<Property> list = new ArrayList<Property>();
                try {
                    Class<?> propertiesClass = Class.forName(getClass().getName() + "$Properties");
                    for (Field field : propertiesClass.getFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                            list.add((Property) field.get(null));
                        }
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(getClass().getName() + " has no Properties", e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                properties = list.toArray(new Property[list.size()]);
                Arrays.sort(properties, new Comparator<Property>() {
                    @Override
                    public int compare(Property left, Property right) {
                        return left.ordinal - right.ordinal;
                    }
                });
                sProperties.put(getClass(), properties);
            }
            return properties;
        }
    }

    /**
     * Sets the public field of the property, converting a column value (a date is stored as SQLite
     * text) to the field's type.
     */
    private void setField(Property property, Object value) {
        try {
            Field field = getClass().getField(property.name);
            Class<?> type = field.getType();
            Object converted = null;
            if (value != null) {
                if (type == String.class) {
                    converted = value.toString();
                } else if (type == Long.class) {
                    converted = value instanceof Number ? ((Number) value).longValue() : value;
                } else if (type == Double.class) {
                    converted = value instanceof Number ? ((Number) value).doubleValue() : value;
                } else if (type == java.util.Date.class) {
                    converted = TimeFormatter.convertSqliteStringToDate(value.toString());
                } else {
                    converted = value;
                }
            }
            field.set(this, converted);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(IJsonObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Entity JSON does not parse", e);
        }
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }

    private static String sqlType(Class<?> type) {
        if (type == Long.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static String insertSql(String verb, String table, List<String> columns) {
        StringBuilder sql = new StringBuilder(verb).append(table).append(" (");
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(columns.get(i)).append('"');
            params.append(i == 0 ? "?" : ", ?");
        }
        return sql.append(") VALUES (").append(params).append(')').toString();
    }

    private static String createSql(boolean ifNotExists, String table, Map<String, String> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append(table).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(first ? "" : ", ").append('"').append(column.getKey()).append("\" ").append(column.getValue());
            first = false;
        }
        return sql.append(')').toString();
    }
}
