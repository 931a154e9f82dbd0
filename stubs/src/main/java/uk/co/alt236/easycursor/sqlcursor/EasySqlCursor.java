// Stand-in for the easycursor library's EasySqlCursor: wraps any Cursor (through the SDK's
// CursorWrapper, so moving one moves the other) and adds the by-name getters of EasyCursor.
package uk.co.alt236.easycursor.sqlcursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import uk.co.alt236.easycursor.EasyCursor;

public class EasySqlCursor extends CursorWrapper implements EasyCursor {

    public EasySqlCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Throws IllegalArgumentException when the column is missing.
     */
    @Override
    public int getInt(String columnName) {
        return getInt(getColumnIndexOrThrow(columnName));
    }

    @Override
    public long getLong(String columnName) {
        return getLong(getColumnIndexOrThrow(columnName));
    }

    @Override
    public String getString(String columnName) {
        return getString(getColumnIndexOrThrow(columnName));
    }

    @Override
    public boolean optBoolean(String columnName) {
        int index = valueIndex(columnName);
        if (index < 0) {
            return false;
        }
        return "true".equalsIgnoreCase(getString(index)) || getLong(index) != 0;
    }

    @Override
    public int optInt(String columnName, int fallback) {
        int index = valueIndex(columnName);
        return index < 0 ? fallback : getInt(index);
    }

    @Override
    public Integer optIntAsWrapperType(String columnName) {
        int index = valueIndex(columnName);
        return index < 0 ? null : Integer.valueOf(getInt(index));
    }

    @Override
    public long optLong(String columnName) {
        return optLong(columnName, 0L);
    }

    @Override
    public long optLong(String columnName, long fallback) {
        int index = valueIndex(columnName);
        return index < 0 ? fallback : getLong(index);
    }

    @Override
    public String optString(String columnName) {
        int index = valueIndex(columnName);
        return index < 0 ? null : getString(index);
    }

    /**
     * The column's index, or -1 when the column is missing or its value is NULL.
     */
    private int valueIndex(String columnName) {
        int index = getColumnIndex(columnName);
        return index < 0 || isNull(index) ? -1 : index;
    }
}
