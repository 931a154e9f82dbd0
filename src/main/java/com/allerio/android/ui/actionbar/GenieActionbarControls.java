package com.allerio.android.ui.actionbar;

import com.allerio.android.ui.IconFriendlyPopupMenu;

/**
 * Implemented by activities that host a Genie actionbar. GenieAbc logs a warning when its activity
 * does not implement this. getActionbarType returns one of the two constants below.
 */
public interface GenieActionbarControls extends IconFriendlyPopupMenu.OnMenuItemClickListener {
	/**
	 * Custom actionbar implementation.
	 */
	public static final int ACTIONBAR_TYPE_GC_CUSTOM = 1;

	/**
	 * Compat library actionbar implementation.
	 */
	public static final int ACTIONBAR_TYPE_ABS = 2;

	/**
	 * @return the common actionbar controls.
	 */
	public ActionbarTopControls getActionbarCommon();

	/**
	 * @return the custom actionbar.
	 */
	public GenieActionbar getActionbar();

	/**
	 * @return the compat library actionbar.
	 */
	public GenieAbc getActionbarCompat();

	/**
	 * @return a CONSTANT indicating what ActionBar type is being used.
	 */
	public int getActionbarType();

	/**
	 * Checks whether there are any pending notifications and acts accordingly.
	 */
	public void checkForNotifications();
}
