/*
 * Wraps an activity's AppCompat action bar behind ActionbarTopControls, keeping validity, colours
 * and screen facts in a shared CommonActionbarLogicBox. The constructor decides once whether the
 * bar is usable and stores that flag in the box, and most setters then do nothing when it is
 * false. It fixes the title text colour next, and only then runs setupActionBarCommon, which
 * applies the background, the title and the home button or logo. A logo made from app-icon artwork
 * is fetched by a GetBitmapTask and set when that task finishes.
 */
package com.allerio.android.ui.actionbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.GetBitmapTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.Datastore;

public class GenieAbc implements ActionbarTopControls {
	/**
	 * Holds the common Action Bar logic and state.
	 */
	private final CommonActionbarLogicBox mActionbarCommonLogic;
	private final ActionBarActivity mActivity;
	private final String mTitleTextColor;

	/**
	 * Wraps the support (AppCompat) ActionBar of the given activity.
	 */
	public GenieAbc(ActionBarActivity actionbarActivity) {
		Log.info("^ ACTIONBAR: New GenieMobileAbs: " + actionbarActivity.getClass());

		// PART 1: Sort the implementation
		mActivity = actionbarActivity;
		mActionbarCommonLogic = new CommonActionbarLogicBox(actionbarActivity);

		// The actionbar is only valid if the activity actually has one
		if ((mActivity == null) || (getActionBar() == null) || !hasActionbar()) {
			mActionbarCommonLogic.setIsValid(false);
		} else {
			mActionbarCommonLogic.setIsValid(true);
		}

		// The calling activity is expected to implement the actionbar callbacks
		if (!(getActivity() instanceof GenieActionbarControls)) {
			Log.warn("^ ACTIONBAR: CALLING ACTIVITY NOT VALID! - " + actionbarActivity.getClass());
		}

		if ((getActionBar() != null) && mActionbarCommonLogic.isValid()) {
			enableActionbarHomeButton(actionbarActivity);
		} else {
			Log.warn("^ ACTIONBAR: Activity " + actionbarActivity.getClass() + " has no actionbar");
		}

		// PART 2;
		// Set the text colour of the actionbar
		if (isProoferAppSelectionActivity()) {
			final int c = getActivity().getResources().getColor(android.R.color.white);
			// Masking with 0xFFFFFF drops the alpha byte so the colour prints as six hex digits:
			// opaque white 0xFFFFFFFF becomes "#FFFFFF".
			mTitleTextColor = String.format("#%06X", (0xFFFFFF & c));
		}
		else if (mActionbarCommonLogic.isWhiteText()) {
			mTitleTextColor = "#FFFFFF";
		}
		else {
			// mTitleTextColor is assigned in every branch before setupActionBarCommon runs,
			// because setTitle wraps each title in that colour.
			mTitleTextColor = "#000000";
		}

		// Call the default setup
		setupActionBarCommon(getActionbarDefaultColour());
	}

	public void bringToFront() {
		if (!isActionbarValid()) return;
	}

	private void displayHome(boolean b) {
		if (isActionbarValid()) getActionBar().setDisplayShowHomeEnabled(b);
	}

	private ActionBar getActionBar() {
		return mActivity.getSupportActionBar();
	}

	public int getActionbarCurrentColour() {
		return mActionbarCommonLogic.getActionbarCurrentColour();
	}

	protected int getActionbarDefaultColour() {
		return mActionbarCommonLogic.getActionbarDefaultColour();
	}

	protected Activity getActivity() {
		return mActivity;
	}

	protected AppConfig getConfig() {
		return mActionbarCommonLogic.getConfig();
	}

	protected Datastore getDatastore() {
		return mActionbarCommonLogic.getDatastore();
	}

	@Override
	public int getDetailsTitleColour() {
		return mActionbarCommonLogic.getActionbarDefaultColour();
	}

	protected float getScreenDensity() {
		return mActionbarCommonLogic.getScreenDensity();
	}

	protected String getWindowTitle() {
		return mActionbarCommonLogic.getWindowTitle();
	}

	/**
	 * Probes the bar by calling isShowing. Any exception it throws makes this report false.
	 */
	private boolean hasActionbar() {
		boolean hasActionBar = false;
		try {
			getActionBar().isShowing();
			hasActionBar = true;
		} catch (Exception e) {}

		return hasActionBar;
	}

	@Override
	public boolean isActionbarValid() {
		return mActionbarCommonLogic.isValid();
	}

	@Override
	public boolean isMarkedAsHideHomeButton() {
		return mActionbarCommonLogic.isHideHome();
	}

	@Override
	public boolean isMarkedAsHomeActivity() {
		return mActionbarCommonLogic.isHome();
	}

	protected boolean isProoferAppSelectionActivity() {
		return mActionbarCommonLogic.isProoferAppSelectionActivity();
	}

	@Override
	public boolean isProoferEnabled() {
		return mActionbarCommonLogic.isProoferEnabled();
	}

	protected boolean isScreenLong() {
		return mActionbarCommonLogic.isLongScreen();
	}

	@Override
	public void setBackground(Drawable drawable) {
		if (isActionbarValid()) getActionBar().setBackgroundDrawable(drawable);
	}

	@Override
	public void setBackgroundColor(int colour) {
		if (isActionbarValid()) {
			// The colour is recorded only when the bar is valid, so getActionbarCurrentColour
			// keeps its old value otherwise.
			mActionbarCommonLogic.setActionbarCurrentColour(colour);
			getActionBar().setBackgroundDrawable(new ColorDrawable(colour));
		}
	}

	@Override
	public void setBackgroundToTransparent() {
		if (isActionbarValid()) setBackground(mActivity.getResources().getDrawable(R.drawable.action_bar_bg_transparent));
	}

	@Override
	public void setTitle(CharSequence title) {
		if (isActionbarValid()) {
			// With white text, "Agenda" becomes <font color='#FFFFFF'>Agenda</font>. A null title
			// is shown as the text null.
			getActionBar().setTitle(Html.fromHtml("<font color='" + mTitleTextColor + "'>" + title + "</font>"));
		}
	}

	@Override
	public void setTitle(int resId, Object... formatArgs) {
		if (isActionbarValid()) {
			String stringValue = getActivity().getString(resId);
			// Formatting is skipped when no arguments are passed, so a resource string with a
			// literal % is shown as is.
			if ((formatArgs != null) && (formatArgs.length != 0)) {
				stringValue = String.format(stringValue, formatArgs);
			}

			setTitle(stringValue);
		}
	}

	/**
	 * Applies the initial look in this order: background, window title, event-name title for the
	 * home activity, then either hiding the home button or setting a logo. Later steps can
	 * overwrite earlier ones.
	 */
	private void setupActionBarCommon(int defaultColour) {
		// If the ActionBar is not valid, there is no point in trying any of this 'fancy-stuff'
		if (!isActionbarValid()) return;

		if (isProoferAppSelectionActivity()) {
			Drawable d = mActivity.getResources().getDrawable(R.drawable.proofer_screen_navbar_logo);
			setBackground(d);
			// Both calls set the background drawable, so the lanyon_blue ColorDrawable replaces
			// the logo drawable and is also recorded as the current colour.
			setBackgroundColor(getActivity().getResources().getColor(R.color.lanyon_blue));
		}
		else {
			setBackgroundColor(defaultColour);
		}

		// Use the window title by default
		setTitle(getWindowTitle());

		// Display the application name
		if (isMarkedAsHomeActivity() && !isProoferAppSelectionActivity()) {
			// On the home activity the event name replaces the window title when there is no
			// nav-bar logo artwork or when live artwork is requested.
			if (!getConfig().getArtwork().hasNavBarLogoArtwork() || mActionbarCommonLogic.isGetLiveArtwork()) {
				setTitle(getConfig().getEventName());
			}

			if (mActionbarCommonLogic.isGetLiveArtwork()) {
				ProoferUtils.getApplicationArtwork(getActivity(), getConfig(), true, false, false);
			}
		}

		// Hiding the home button takes priority and skips the logo step. Otherwise a logo is set
		// only when proofer mode or multi-event mode is active.
		if (mActionbarCommonLogic.shouldIHideHome()) {
			// Hide the home button.
			displayHome(false);
		}
		else if (isActionbarValid() && (isProoferEnabled() || getDatastore().isMultiEventActive())) {
			// Use the app icon artwork as the ActionBar logo if there is one
			if (getConfig().getArtwork().hasAppIconArtwork()) {
				// The icon path depends on screen density and the long-screen flag. The config
				// namespace goes to the task as its event id.
				String appIcon = getConfig().getArtwork().getAppIcon(getScreenDensity(), isScreenLong());

				final long eventId = getConfig().getNamespace();

				// Get the bitmap
				GetBitmapTask getBitmapTask = new GetBitmapTask(getActivity(), eventId, true) {
					@Override
					protected void onPostExecute(Bitmap result) {
						// A null bitmap leaves the current logo unchanged.
						if (result != null) {
							// Display the event logo at the current screen density
							ProoferUtils.setBitmapDensity(result, GenieAbc.this.getScreenDensity());
							GenieAbc.this.getActionBar().setLogo(new BitmapDrawable(GenieAbc.this.mActivity.getResources(), result));
						}
					}
				};

				AsyncTaskUtils.execute(getBitmapTask, new String[]{appIcon});
			} else {
				// Fall back to the launcher icon
				getActionBar().setLogo(R.drawable.ic_launcher);
			}

		}
	}

	@Override
	public void setVisibility(boolean value) {
		// Unlike the other setters this does not check isActionbarValid, so it needs the activity
		// to have a support action bar.
		if (value) {
			getActionBar().show();
		} else {
			getActionBar().hide();
		}
	}

	/**
	 * Enables the home button on the native ActionBar from API 14, otherwise on the support one.
	 */
	@TargetApi(14)
	private static void enableActionbarHomeButton(ActionBarActivity activity) {
		// From API 14 this changes the framework bar from getActionBar(), not the support bar used
		// elsewhere in this class.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.getActionBar().setHomeButtonEnabled(true);
		} else {
			activity.getSupportActionBar().setHomeButtonEnabled(true);
		}
	}
}
