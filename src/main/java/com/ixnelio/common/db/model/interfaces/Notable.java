package com.ixnelio.common.db.model.interfaces;

/**
 * An entity the visitor can attach a note to.
 */
public interface Notable {

    Boolean getHasNote();

    void setHasNote(Boolean value);
}
