package com.ixnelio.common.db.model.interfaces;

/**
 * An entity with the embedded contact details, stored flat as contact_*.
 */
public interface EntityWithContact {

    String getContact_youtubeUrl();

    String getContact_twitter();

    String getContact_linkedIn();

    String getContact_fax();

    String getContact_telephone2();

    String getContact_email();

    String getContact_facebook();

    String getContact_www();

    String getContact_telephone();

    String getContact_blogUrl();
}
