package com.ixnelio.common.db.entityfactory;

import org.json.JSONObject;

/**
 * A reference to another entity, stored as one of its fields: its id (EGEntity.ID, a number) or
 * its name (EGEntity.NAME, a string). The JSON may carry the referenced object, e.g.
 * "track": {"_id": 4, "name": "Main"}, or just the stored value, e.g. "track": "Main".
 */
public class EGAttributeReference extends EGAttribute {

    private final String mReferencedField;

    public EGAttributeReference(String key, String referencedField) {
        super(key, EGEntity.ID.equals(referencedField) ? Type.LONG : Type.STRING);
        mReferencedField = referencedField;
    }

    @Override
    Object valueOf(Object value) {
        if (value instanceof JSONObject) {
            value = ((JSONObject) value).opt(mReferencedField);
        }
        return super.valueOf(value);
    }
}
