package com.ixnelio.android.db.access.interfaces;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Lookups of an entity type by the locations it is linked to.
 */
public interface DataAccessLocation {

    EasyCursor getByLocation(String location);

    /**
     * @param limit the most rows to return; zero or less means no limit
     */
    EasyCursor searchForLocation(String searchTerm, int limit);
}
