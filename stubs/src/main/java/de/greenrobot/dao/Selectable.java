// Stand-in for the greenDAO fork's Selectable: anything a query can put in its SELECT list (a
// Property, a raw SQL expression, a bound string, each optionally with an alias).
package de.greenrobot.dao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public interface Selectable {

    /**
     * Writes this column's SQL. The query qualifies a Property with its table or alias; values
     * the column binds are added to values in order.
     */
    void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values);
}
