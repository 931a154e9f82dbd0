package com.ixnelio.common.db.entityfactory;

/**
 * JSON keys shared by synced entities. Each key is also the name of the column it is stored in,
 * except ID: the entity id "_id" is stored both in the Long column "id" and in the text column
 * "_id".
 */
public interface EGFields {

    /**
     * Keys every entity with a numeric id carries.
     */
    interface SyncableEntityFieldsLongKey {
        String ID = "_id";
        String CREATED_BY = "createdBy";
        String CREATED_DATE = "createdDate";
        String MODIFIED_BY = "modifiedBy";
        String MODIFIED_DATE = "modifiedDate";
        String IMPORT_BATCH = "importBatch";
        String IMPORT_CAME_FROM = "importCameFrom";
        String IMPORT_KEY = "importKey";
    }
}
