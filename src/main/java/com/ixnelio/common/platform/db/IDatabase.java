package com.ixnelio.common.platform.db;

/**
 * The platform database as the common entity code sees it: SQL with bound values.
 */
public interface IDatabase {

    /**
     * Runs one SQL statement that returns no rows. bindArgs fill the "?" placeholders in order.
     */
    void execSQL(String sql, Object[] bindArgs);
}
