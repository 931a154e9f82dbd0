// Stand-in for the greenDAO fork's WhereCondition: one term of a WHERE clause. Besides the raw
// StringCondition and the PropertyCondition made by Property.eq/like/in, this fork has
// ExistsCondition, an EXISTS over another query builder.
package de.greenrobot.dao.query;

import java.util.Collections;
import java.util.List;

import de.greenrobot.dao.Property;

public interface WhereCondition {

    /**
     * Writes the condition's SQL for the given query and adds its bound values in order.
     */
    void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values);

    /**
     * Raw SQL, written as given inside parentheses so that an OR in it stays grouped.
     */
    class StringCondition implements WhereCondition {
        private final String mSql;

        public StringCondition(String sql) {
            mSql = sql;
        }

        @Override
        public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
            builder.append('(').append(mSql).append(')');
        }
    }

    /**
     * The property's column, qualified by the query, followed by an operator whose "?" take the
     * values.
     */
    class PropertyCondition implements WhereCondition {
        private final Property mProperty;
        private final String mOp;
        private final Object[] mValues;

        public PropertyCondition(Property property, String op, Object... values) {
            mProperty = property;
            mOp = op;
            mValues = values;
        }

        @Override
        public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
            builder.append(query.columnOf(mProperty)).append(mOp);
            Collections.addAll(values, mValues);
        }
    }

    /**
     * EXISTS over the sub-query. The sub-query keeps its own table alias, so its SQL can refer to
     * the outer query's alias, e.g. "S.Track = T.Name".
     */
    class ExistsCondition implements WhereCondition {
        private final QueryBuilder<?> mSubQuery;

        public ExistsCondition(QueryBuilder<?> subQuery) {
            mSubQuery = subQuery;
        }

        @Override
        public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
            builder.append("EXISTS (").append(mSubQuery.buildSelect(values, false)).append(')');
        }
    }
}
