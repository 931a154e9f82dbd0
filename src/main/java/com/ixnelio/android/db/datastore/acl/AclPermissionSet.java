package com.ixnelio.android.db.datastore.acl;

import uk.co.alt236.easycursor.EasyCursor;

public final class AclPermissionSet implements ActionCheckable {

    private static final String USCORE = "_";

    private final boolean mCanView, mCanOpen, mCanFavourite;

    /**
     * Builds a permission set directly from supplied flags.
     * 
     * @param canView - view access required
     * @param canOpen - open access
     * @param canFav - favourite this item?
     */
    public AclPermissionSet(boolean canView, boolean canOpen, boolean canFav) {
        this.mCanView = canView;
        this.mCanOpen = canOpen;
        this.mCanFavourite = canFav;
    }

    /**
     * PERMISSION SET CONSTRUCTOR
     * @param c - cursor from whence to build
     */
    protected AclPermissionSet(EasyCursor c) {
        // Reads the visitorGroupPermissionSets_ columns of a single set row.
        this(   c.optBoolean("visitorGroupPermissionSets_canView"),
                c.optBoolean("visitorGroupPermissionSets_canOpen"),
                c.optBoolean("visitorGroupPermissionSets_canFavourite"));
    }

    /**
     * @param action to perform
     * @return true if the action is allowed, false if not or if the action is unrecognised
     */
    @Override
    public boolean canDoAction(PermissionGroupAction action) {
        // Any action not handled here is denied, so a new PermissionGroupAction value stays
        // forbidden until a case is added.
        boolean result = false;

        switch(action) {
	        case OPEN:
	            result = mCanOpen;
	            break;
	        case VIEW:
	            result = mCanView;
	            break;
	        case FAVOURITE:
	            result = mCanFavourite;
	            break;
	        default:
	            result = false;
	            break;   
        }
        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when all three flags match, which keeps equals consistent with hashCode.
        boolean methodResult = true;
        
    	if (this == obj) {
    		methodResult = true;
    	} else if (obj == null) {
    		methodResult = false;
    	} else if (getClass() != obj.getClass()) {
    		methodResult = false;
    	} else  {
    		AclPermissionSet other = (AclPermissionSet) obj;
            if (mCanFavourite != other.mCanFavourite) {
            	methodResult = false;
            } else if (mCanOpen != other.mCanOpen) {
            	methodResult = false;
            } else if (mCanView != other.mCanView) {
            	methodResult = false;
            }
    	}
    	
        return methodResult;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so sets with the
        // same flags hash alike.
        result = prime * result + (mCanFavourite ? 1231 : 1237);
        result = prime * result + (mCanOpen ? 1231 : 1237);
        result = prime * result + (mCanView ? 1231 : 1237);
        return result;
    }

    /**
     * A permission set is always valid.
     */
    @Override
    public boolean isValid() {
        // Unlike a grouping, a single set always counts as specified.
        return true;
    }
    
}
