package com.ixnelio.common.db.entityfactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An array of embedded objects, stored in the link table "entity_key": one row per object with
 * the owner's id in "entity_id", each attribute flat as key + "_" + attribute key, and the
 * position in "seqNo". For example permission group 3's visitorGroupPermissionSets go to
 * permissiongroups_visitorGroupPermissionSets with visitorGroupPermissionSets_canOpen etc.
 */
public class EGAttributeArrayEmbedded extends EGAttribute {

    private final EGAttribute[] mAttributes;

    /**
     * keyField names the attribute that identifies an object in the array; rows are kept in array
     * order, so storing does not need it.
     */
    public EGAttributeArrayEmbedded(String key, EGAttribute[] attributes, String keyField) {
        super(key, Type.STRING);
        mAttributes = attributes;
    }

    @Override
    void readValues(JSONObject json, String prefix, Map<String, Object> row) {
    }

    @Override
    void addColumns(String prefix, Map<String, String> columns) {
    }

    @Override
    void addLinkTables(String entityName, Map<String, Map<String, String>> tables) {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        columns.put(entityName + "_id", Type.LONG.getSqlType());
        for (EGAttribute attribute : mAttributes) {
            attribute.addColumns(getKey() + "_", columns);
        }
        columns.put(EGEntity.SEQ_NO, Type.LONG.getSqlType());
        tables.put(entityName + "_" + getKey(), columns);
    }

    /**
     * Elements that are not objects are skipped.
     */
    @Override
    void readLinks(JSONObject json, String entityName, Map<String, List<Map<String, Object>>> links) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        JSONArray array = json.optJSONArray(getKey());
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (EGAttribute attribute : mAttributes) {
                        attribute.readValues(object, getKey() + "_", row);
                    }
                    row.put(EGEntity.SEQ_NO, (long) i);
                    rows.add(row);
                }
            }
        }
        links.put(entityName + "_" + getKey(), rows);
    }
}
