package com.ixnelio.common.db.entityfactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * An object embedded in the entity, stored flat: each of its attributes becomes a column named
 * key + "_" + attribute key. For example runningTime {from, to} gives runningTime_from and
 * runningTime_to.
 */
public class EGAttributeEmbedded extends EGAttribute {

    private final EGAttribute[] mAttributes;

    public EGAttributeEmbedded(String key, EGAttribute[] attributes) {
        super(key, Type.STRING);
        mAttributes = attributes;
    }

    /**
     * A missing or null object puts nothing, so its columns stay NULL.
     */
    @Override
    void readValues(JSONObject json, String prefix, Map<String, Object> row) {
        JSONObject embedded = json.optJSONObject(getKey());
        if (embedded != null) {
            for (EGAttribute attribute : mAttributes) {
                attribute.readValues(embedded, prefix + getKey() + "_", row);
            }
        }
    }

    @Override
    void addColumns(String prefix, Map<String, String> columns) {
        for (EGAttribute attribute : mAttributes) {
            attribute.addColumns(prefix + getKey() + "_", columns);
        }
    }
}
