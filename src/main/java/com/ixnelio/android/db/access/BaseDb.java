/*
 * Shared base for data-access classes that build SQLite query strings by concatenation. It holds a
 * context and a GenieConnectDatabase and hands out readable or writable handles from that
 * database. Subclasses pass their WHERE text through appendPermissionsCheck, which asks the Acl
 * for the groups the user may not view and adds a permissionGroup clause. Static helpers build SQL
 * fragments: joins, aliases, IFNULL, collations, truncated columns, id lists and a namespace
 * clause read from the app config. Each subclass names its entity through getPrimaryEntity.
 */
package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.DatabaseSymbolConstants;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Base class for all DB data access classes.
 */
public abstract class BaseDb implements DatabaseSymbolConstants {

    /**
     * Keywords carry their own surrounding spaces so fragments can be joined with plain + and no
     * extra spacing.
     */
    protected static final String WHERE = " WHERE ";
    protected static final String AND = " AND ";
    protected static final String OR = " OR ";
    protected static final String IS_NULL = " IS NULL";
    protected static final String IS_NOT_NULL = " IS NOT NULL";
    protected static final String IS = " IS ";
    protected static final String NOW = " date('now')";
    protected static final String BEFORE_NOW = " < datetime('now')";
    protected static final String AFTER_NOW = " > datetime('now')";
    protected static final String LIKE = " LIKE ";
    protected static final String LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";
    protected static final String ON = " ON ";
    protected static final String AS = " AS ";

    private static final String DEFAULT_COLLATION = " COLLATE LOCALIZED ASC";

    public static final int SUBSTRING_DEFAULT_LENGTH = 150;

    protected static final String _ID = "_id";
    protected static final String IS_FAVOURITE = "isFavourite";
    protected static final String HAS_NOTE = "hasNote";
    protected static final String SEQ_NO = "seqNo";

    private final Context mContext;

    private final GenieConnectDatabase mDb;

    public BaseDb(Context context, GenieConnectDatabase db) {
        mContext = context;
        mDb = db;
    }

    /**
     * Returns where unchanged, even null, when there is no permission clause. For where "a=1" and
     * hidden groups 3 and 7 it gives "a=1 AND (permissionGroup NOT IN (3,7) OR permissionGroup IS
     * NULL)".
     */
    protected String appendPermissionsCheck(String where) {
        String permissionsCheck = generatePermissionsCheckWhere();

        if (StringUtils.has(permissionsCheck)) {
            if (where != null) {
                where = where + AND + permissionsCheck;
            } else {
                where = permissionsCheck;
            }
        }
        return where;
    }

    /**
     * Returns "" when the Acl reports no hidden groups (null). Rows with a NULL permissionGroup
     * are kept in either case.
     */
    protected String generatePermissionsCheckWhere() {
        String where = "";
        // Stub in a null check for the context.
        Context context = mContext;
        if (context == null) {
            throw new IllegalStateException("generatePermissionsCheckWhere: Context is null!");
        }
        // Get the not allowed groups id.
        Acl acl = Acl.getInstance(context);
        Long[] notAllowedGroups = acl.getNotAllowedGroupsForView();
        if (notAllowedGroups != null) {
            where = "(permissionGroup NOT IN (" + makeStringFromArray(notAllowedGroups)
                    + ") OR permissionGroup IS NULL)";
        }
        return where;
    }

    /**
     * The config comes from the DataStoreSingleton on each call, and false is passed as the second
     * argument.
     */
    protected AppConfig getConfig() {
        Context context = mContext;
        AppConfig appConfig =
                DataStoreSingleton.getInstance(context).getConfig(context, false);
        return appConfig;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getEventFavCriteriaSQL(String tableName) {
        return getEventFavCriteriaSQL(getContext(), tableName);
    }

    protected String getEventNoteCriteriaSQL(String tableName) {
        return getEventFavCriteriaSQL(tableName);
    }

    protected SQLiteDatabase getReadableDatabase() {
        return getDb().getReadableDatabase();
    }

    protected SQLiteDatabase getWriteableDatabase() {
        return getDb().getWritableDatabase();
    }

    protected static String alias(String part1, String part2) {
        return part1 + AS + part2;
    }

    protected static String leftOuterJoin(String part1, String part2, String part3) {
        return LEFT_OUTER_JOIN + part1 + ON + " (" + part2 + "=" + part3 + ")";
    }

    /**
     * The result starts with " AND " so it can only be added after an existing condition. It keeps
     * rows whose _namespace matches the configured namespace or is NULL.
     */
    public static String getEventFavCriteriaSQL(Context context, String tableName) {
        String namespace =
                String.valueOf(DataStoreSingleton.getInstance(context)
                        .getConfig(context, false).getNamespace());

        return AND + "(" + tableName + "._namespace = '"
                + namespace + "' OR " + tableName + "._namespace"
                + " IS NULL)";
    }

    /**
     * replaceWith is wrapped in single quotes, so getIfNull("notes", " ") yields ifnull(notes,'
     * ').
     */
    protected static String getIfNull(String replace, String replaceWith) {
        // Unlike COALESCE; IFNULL allows you to use a string literal
        // e.g. IFNULL(description, " ")
        return "ifnull(" + replace + ",'" + replaceWith + "')";
    }

    // Locale-aware ascending collation.
    protected static String getStringCollation() {
        return DEFAULT_COLLATION;
    }

    protected static String getStringCollationNoCase() {
        return "COLLATE NOCASE";
    }

    protected static String getSubStringDeclaration(String columnName, String alias) {
        // eg SUBSTR(description,0,150)||'...' description
        return getSubStringDeclaration(columnName, alias, SUBSTRING_DEFAULT_LENGTH);
    }

    /**
     * The "..." suffix is added whatever the column's real length. The alias is only added when it
     * is not null.
     */
    private static String getSubStringDeclaration(String columnName, String alias, int length) {
        StringBuilder sb = new StringBuilder();
        sb.append("SUBSTR(");
        sb.append(columnName);
        sb.append(",0,");
        sb.append(length);
        sb.append(")||'");
        sb.append("...");
        sb.append("'");
        if (alias != null) {
            sb.append(" ");
            sb.append(alias);
        }
        return sb.toString();
    }

    /**
     * Joins the ids with commas and no spaces, for example {3, 7} gives "3,7". An empty array
     * gives "", and a null array throws a NullPointerException when its length is read.
     */
    public static String makeStringFromArray(Long[] items) {
        String args = "";
        StringBuilder sb = new StringBuilder();
        int n = items.length;
        if (n > 0) {
            for (int i = 0; i < n - 1; i++) {
                sb.append(items[i]);
                sb.append(",");
            }
            sb.append(items[n - 1]);
            return sb.toString();
        }
        return args;
    }

    /**
     * Every readable or writable handle above is taken from this same instance.
     */
    public GenieConnectDatabase getDb() {
        return mDb;
    }

    /**
     * Get the entity that this database access points to.
     */
    public abstract GenieEntity getPrimaryEntity();

}
