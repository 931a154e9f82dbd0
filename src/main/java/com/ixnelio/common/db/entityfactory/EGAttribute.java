package com.ixnelio.common.db.entityfactory;

import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One plain value of a synced entity: the JSON key, which is also the column name, and the type
 * the value is stored as. Subclasses describe references, embedded objects and arrays.
 */
public class EGAttribute {

    /**
     * How a value is stored. DATE values arrive as JSON dates ("2011-04-10T09:30:00Z") and are
     * stored in the SQLite format ("2011-04-10 09:30:00"). BOOLEAN values are stored as 1 or 0.
     */
    public enum Type {
        STRING("TEXT"),
        LONG("INTEGER"),
        DOUBLE("REAL"),
        BOOLEAN("INTEGER"),
        DATE("TEXT");

        private final String mSqlType;

        Type(String sqlType) {
            mSqlType = sqlType;
        }

        String getSqlType() {
            return mSqlType;
        }
    }

    private final String mKey;
    private final Type mType;

    public EGAttribute(String key, Type type) {
        mKey = key;
        mType = type;
    }

    public String getKey() {
        return mKey;
    }

    Type getType() {
        return mType;
    }

    /**
     * Puts this attribute's column (prefix + key) and value into row. A key missing from the JSON
     * puts nothing; a JSON null puts null.
     */
    void readValues(JSONObject json, String prefix, Map<String, Object> row) {
        if (json.has(mKey)) {
            row.put(prefix + mKey, valueOf(json.opt(mKey)));
        }
    }

    /**
     * Adds the column (prefix + key) and its SQL type.
     */
    void addColumns(String prefix, Map<String, String> columns) {
        columns.put(prefix + mKey, mType.getSqlType());
    }

    /**
     * Adds the link tables this attribute stores its values in, each with its columns. Only
     * arrays have link tables.
     */
    void addLinkTables(String entityName, Map<String, Map<String, String>> tables) {
    }

    /**
     * Adds one row per array element to the link table of this attribute. Only arrays have rows.
     */
    void readLinks(JSONObject json, String entityName, Map<String, List<Map<String, Object>>> links) {
    }

    /**
     * Converts one JSON value to the stored type. JSON null and values that do not convert give
     * null.
     */
    Object valueOf(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        switch (mType) {
            case LONG:
                if (value instanceof Number) {
                    return ((Number) value).longValue();
                }
                try {
                    return Long.valueOf(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            case DOUBLE:
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                try {
                    return Double.valueOf(value.toString());
                } catch (NumberFormatException e) {
                    return null;
                }
            case BOOLEAN:
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                return Boolean.valueOf(value.toString());
            case DATE:
                return TimeFormatter.convertFromJsonToSqlite(value.toString());
            default:
                return value.toString();
        }
    }
}
