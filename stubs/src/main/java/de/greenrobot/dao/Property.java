// Stand-in for the greenDAO fork's Property: one column of an entity table. This fork's Property
// also names the table the column belongs to, so a query can tell its own columns from the
// columns of the tables it joins.
package de.greenrobot.dao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.PropertyCondition;
import de.greenrobot.dao.selectable.AliasedSelectable;

public class Property implements Selectable {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;
    public final String tableName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName,
            String tableName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
        this.tableName = tableName;
    }

    public WhereCondition eq(Object value) {
        return new PropertyCondition(this, " = ?", value);
    }

    public WhereCondition like(String value) {
        return new PropertyCondition(this, " LIKE ?", value);
    }

    /**
     * One bound parameter per value, e.g. three values give "col IN (?,?,?)".
     */
    public WhereCondition in(Object... inValues) {
        StringBuilder op = new StringBuilder(" IN (");
        for (int i = 0; i < inValues.length; i++) {
            op.append(i == 0 ? "?" : ",?");
        }
        op.append(")");
        return new PropertyCondition(this, op.toString(), inValues);
    }

    public Selectable as(String alias) {
        return new AliasedSelectable(this, alias);
    }

    @Override
    public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
        builder.append(query.columnOf(this));
    }
}
