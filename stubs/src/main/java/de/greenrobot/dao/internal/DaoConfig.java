// Stand-in for the greenDAO fork's DaoConfig: what a DAO needs to know about its table, read from
// the DAO class (its TABLENAME) and from the entity class named in its AbstractDao<T, K>
// superclass (T's nested Properties class), together with the database to work on.
package de.greenrobot.dao.internal;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class DaoConfig {
    public final SQLiteDatabase db;
    public final String tablename;
    /** The entity's columns in ordinal order, which is also the DAO's bind order. */
    public final Property[] properties;
    /** The column flagged as primary key, or null. */
    public final Property pkProperty;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            Class<?> entityClass = (Class<?>) ((ParameterizedType) daoClass.getGenericSuperclass())
                    .getActualTypeArguments()[0];
            Class<?> propertiesClass = Class.forName(entityClass.getName() + "$Properties", true,
                    entityClass.getClassLoader());
            List<Property> list = new ArrayList<Property>();
            for (Field field : propertiesClass.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                    list.add((Property) field.get(null));
                }
            }
            Collections.sort(list, new Comparator<Property>() {
                @Override
                public int compare(Property a, Property b) {
                    return a.ordinal - b.ordinal;
                }
            });
            properties = list.toArray(new Property[list.size()]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read the table of " + daoClass.getName(), e);
        }
        Property pk = null;
        for (Property property : properties) {
            if (property.primaryKey) {
                pk = property;
            }
        }
        pkProperty = pk;
    }
}
