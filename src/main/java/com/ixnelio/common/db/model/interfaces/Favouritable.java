package com.ixnelio.common.db.model.interfaces;

/**
 * An entity the visitor can favourite.
 */
public interface Favouritable {

    Boolean getIsFavourite();

    void setIsFavourite(Boolean value);
}
