package com.ixnelio.common.db.model.interfaces;

/**
 * An entity with the embedded postal address, stored flat as address_*.
 */
public interface EntityWithAddress {

    String getAddress_address1();

    String getAddress_address2();

    String getAddress_address3();

    String getAddress_town();

    String getAddress_county();

    String getAddress_postCode();

    String getAddress_country();
}
