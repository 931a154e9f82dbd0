// Stand-in for the greenDAO fork's StringSelectable: a constant string in the SELECT list, such as
// the item type of each branch of a union. The string is bound as a parameter.
package de.greenrobot.dao.selectable;

import java.util.List;

import de.greenrobot.dao.Selectable;
import de.greenrobot.dao.query.QueryBuilder;

public class StringSelectable implements Selectable {
    private final String mValue;

    public StringSelectable(String value) {
        mValue = value;
    }

    public Selectable as(String alias) {
        return new AliasedSelectable(this, alias);
    }

    @Override
    public void appendTo(StringBuilder builder, QueryBuilder<?> query, List<Object> values) {
        builder.append('?');
        values.add(mValue);
    }
}
