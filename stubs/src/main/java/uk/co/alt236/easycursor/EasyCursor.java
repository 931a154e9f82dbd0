// Stand-in for the easycursor library's EasyCursor: a Cursor whose values can be read by column
// name. The opt* getters tolerate a column that is missing or NULL and give a fallback instead.
package uk.co.alt236.easycursor;

import android.database.Cursor;

public interface EasyCursor extends Cursor {

    int getInt(String columnName);

    long getLong(String columnName);

    String getString(String columnName);

    /**
     * True for a nonzero number or the text "true" (any case); false when the column is missing
     * or NULL.
     */
    boolean optBoolean(String columnName);

    int optInt(String columnName, int fallback);

    /**
     * null when the column is missing or NULL.
     */
    Integer optIntAsWrapperType(String columnName);

    /**
     * 0 when the column is missing or NULL.
     */
    long optLong(String columnName);

    long optLong(String columnName, long fallback);

    /**
     * null when the column is missing or NULL.
     */
    String optString(String columnName);
}
