package com.ixnelio.common.db.entityfactory;

/**
 * Attribute lists of the objects that several entities embed.
 */
public final class EGEmbeddedObjects {

    /**
     * runningTime {from, to}, stored as runningTime_from and runningTime_to.
     */
    public static final EGAttribute[] RUNNING_TIME_ATTRS = new EGAttribute[]{
            new EGAttribute("from", EGAttribute.Type.DATE),
            new EGAttribute("to", EGAttribute.Type.DATE)
    };

    /**
     * contact {...}, stored as contact_email, contact_telephone and so on.
     */
    public static final EGAttribute[] CONTACT_ATTRS = new EGAttribute[]{
            new EGAttribute("blogUrl", EGAttribute.Type.STRING),
            new EGAttribute("email", EGAttribute.Type.STRING),
            new EGAttribute("facebook", EGAttribute.Type.STRING),
            new EGAttribute("fax", EGAttribute.Type.STRING),
            new EGAttribute("linkedIn", EGAttribute.Type.STRING),
            new EGAttribute("telephone", EGAttribute.Type.STRING),
            new EGAttribute("telephone2", EGAttribute.Type.STRING),
            new EGAttribute("twitter", EGAttribute.Type.STRING),
            new EGAttribute("www", EGAttribute.Type.STRING),
            new EGAttribute("youtubeUrl", EGAttribute.Type.STRING)
    };

    /**
     * address {...}, stored as address_address1, address_town and so on.
     */
    public static final EGAttribute[] ADDRESS_ATTRS = new EGAttribute[]{
            new EGAttribute("address1", EGAttribute.Type.STRING),
            new EGAttribute("address2", EGAttribute.Type.STRING),
            new EGAttribute("address3", EGAttribute.Type.STRING),
            new EGAttribute("town", EGAttribute.Type.STRING),
            new EGAttribute("county", EGAttribute.Type.STRING),
            new EGAttribute("postCode", EGAttribute.Type.STRING),
            new EGAttribute("country", EGAttribute.Type.STRING)
    };

    /**
     * A visitor group's permission set in a permission group: the group by name and its three
     * flags.
     */
    public static final EGAttribute[] PERMISSIONSET_ATTRS = new EGAttribute[]{
            new EGAttributeReference("visitorGroup", EGEntity.NAME),
            new EGAttribute("canOpen", EGAttribute.Type.BOOLEAN),
            new EGAttribute("canView", EGAttribute.Type.BOOLEAN),
            new EGAttribute("canFavourite", EGAttribute.Type.BOOLEAN)
    };

    /**
     * author {visitor, name, imageUrl} of activity stream posts and comments.
     */
    public static final EGAttribute[] AUTHOR_ATTRS = new EGAttribute[]{
            new EGAttributeReference("visitor", EGEntity.ID),
            new EGAttribute("name", EGAttribute.Type.STRING),
            new EGAttribute("imageUrl", EGAttribute.Type.STRING)
    };

    /**
     * mapPosition {...} of a location: where and how it is drawn on a map.
     */
    public static final EGAttribute[] MAP_POSITION_ATTRS = new EGAttribute[]{
            new EGAttributeReference("map", EGEntity.ID),
            new EGAttribute("type", EGAttribute.Type.LONG),
            new EGAttribute("vectors", EGAttribute.Type.STRING),
            new EGAttribute("vectorsFormat", EGAttribute.Type.STRING),
            new EGAttribute("label", EGAttribute.Type.STRING),
            new EGAttribute("labelColour", EGAttribute.Type.STRING),
            new EGAttribute("colour", EGAttribute.Type.STRING),
            new EGAttribute("zIndex", EGAttribute.Type.LONG),
            new EGAttribute("rotation", EGAttribute.Type.DOUBLE),
            new EGAttribute("textBoundingBox", EGAttribute.Type.STRING),
            new EGAttribute("version", EGAttribute.Type.LONG)
    };

    private EGEmbeddedObjects() {
    }
}
