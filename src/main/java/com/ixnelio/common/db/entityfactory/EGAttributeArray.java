package com.ixnelio.common.db.entityfactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An array of values, usually references, stored in the link table "entity_key": one row per
 * element with the owner's id in "entity_id", the value in "key" and the element's position in
 * "seqNo". For example the speakers of session 7 go to sessions_speakers (sessions_id = 7,
 * speakers = speaker id).
 */
public class EGAttributeArray extends EGAttribute {

    private final EGAttribute mElement;

    public EGAttributeArray(String key, EGAttribute element) {
        super(key, element.getType());
        mElement = element;
    }

    /**
     * The values live in the link table only.
     */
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
        columns.put(getKey(), getType().getSqlType());
        columns.put(EGEntity.SEQ_NO, Type.LONG.getSqlType());
        tables.put(linkTable(entityName), columns);
    }

    /**
     * A missing array gives no rows, so the owner's old rows are only removed.
     */
    @Override
    void readLinks(JSONObject json, String entityName, Map<String, List<Map<String, Object>>> links) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        JSONArray array = json.optJSONArray(getKey());
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put(getKey(), mElement.valueOf(array.opt(i)));
                row.put(EGEntity.SEQ_NO, (long) i);
                rows.add(row);
            }
        }
        links.put(linkTable(entityName), rows);
    }

    String linkTable(String entityName) {
        return entityName + "_" + getKey();
    }
}
