package com.ixnelio.android.db.access.interfaces;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Plain lookups of one entity type.
 */
public interface DataAccessGeneric {

    EasyCursor getAll();

    EasyCursor getById(long id);

    EasyCursor getById(String id);
}
