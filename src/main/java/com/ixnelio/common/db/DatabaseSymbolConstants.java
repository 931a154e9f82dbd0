package com.ixnelio.common.db;

/**
 * SQL symbols shared by the data access classes.
 */
public interface DatabaseSymbolConstants {
}
