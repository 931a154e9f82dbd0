// Stand-in for part of the greenDAO fork's selectables: a column written as "<column> AS alias".
package de.greenrobot.dao.selectable;

import java.util.List;

import de.greenrobot.dao.Selectable;
import de.greenrobot.dao.query.QueryBuilder;

public class AliasedSelectable implements Selectable {
    private final Selectable mColumn;
    private final String mAlias;

    public AliasedSelectable(Selectable column, String alias) {
        mColumn = column;
        mAlias = alias;
    }

    @Override
    public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
        mColumn.appendTo(builder, query, values);
        builder.append(" AS \"").append(mAlias).append('"');
    }
}
