// Stand-in for the greenDAO fork's SqlSelectable: a raw SQL expression in the SELECT list, such
// as "1" or an EXISTS sub-query, written as given.
package de.greenrobot.dao.selectable;

import java.util.List;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.Selectable;
import de.greenrobot.dao.query.QueryBuilder;

public class SqlSelectable implements Selectable {
    private final String mSql;

    public SqlSelectable(String sql) {
        mSql = sql;
    }

    public Selectable as(String alias) {
        return new AliasedSelectable(this, alias);
    }

    /**
     * Takes the property's column name as the alias.
     */
    public Selectable as(Property property) {
        return as(property.columnName);
    }

    @Override
    public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
        builder.append(mSql);
    }
}
