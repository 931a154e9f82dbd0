/*
 * Builds and drives an activity's custom title bar: the constructor looks up the bar's views,
 * builds the notification and overflow popups, then styles the bar through setupActionBarCommon.
 * The constructor records whether the bar is usable in a flag; nearly every public method checks
 * that flag first and does nothing when it is false. The notification button pulses between two
 * fade animations whose listeners start each other in turn. The proofer popup is built lazily the
 * first time the proofer button is shown. Clicks on notification and proofer popup items come back
 * to onMenuItemClick, which needs a network connection before it acts.
 */
package com.allerio.android.ui.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allerio.android.R;
import com.allerio.android.activities.developer.DeveloperOptionsActivity;
import com.allerio.android.activities.mapping.Map2DActivity;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.activities.others.ProoferDownloadEntitySelectionActivity;
import com.allerio.android.activities.others.ProoferSelectDataversionActivity;
import com.allerio.android.activities.others.SplashPreviewActivity;
import com.allerio.android.ui.IconFriendlyPopupMenu;
import com.allerio.android.ui.help.PopupMenuActionHelper;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.GetBitmapTask;
import com.allerio.android.utils.asynctasks.LoadDataversionTask;
import com.allerio.android.utils.asynctasks.UpdateConfigTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.NetworkUtils;

/**
 * Implementation of {@link BaseGenieMobileActionbar} with additional features
 * specifically for the Event Genie app.
 *
 */
public class GenieActionbar extends BaseGenieMobileActionbar implements
ActionbarTopControls, View.OnClickListener, IconFriendlyPopupMenu.OnMenuItemClickListener {

    /**
     * When the fade-in ends, starts the fade-out on the notification button. Together with
     * animationOutListener this makes a loop that runs until showActionGenieNotification(false)
     * clears the animation. The fields it reads are assigned in the constructor, before either
     * animation can start.
     */
    final Animation.AnimationListener animationInListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            mButtonNotifications.startAnimation(animationFadeOut);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }
    };

    /**
     * Counterpart of animationInListener: when the fade-out ends, restarts the fade-in and so
     * keeps the pulse going.
     */
    final Animation.AnimationListener animationOutListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            mButtonNotifications.startAnimation(animationFadeIn);
        }
        public void onAnimationRepeat(Animation animation) {
        }
        public void onAnimationStart(Animation animation) {
        }
    };

	/**
	 * Actions that can be shown or hidden through showAction().
	 */
	public enum ACTION {

		/** Activitystream post. */
		ACTIVITYSTREAM_POST,
		/** agenda main button. */
		AGENDA,
		/** general category. */
		CATEGORY,
		/** closes the embedded browser. */
		CLOSE_BROWSER,
		/**
		 * Contacts button. When it is being shown, showAction also sets its text colour from the
		 * white-text setting.
		 */
		CONTACTS,
		/** small indicator on left. */
		INDICATOR_LEFT,
		/** small indicator on right. */
		INDICATOR_RIGHT,
		/** search box. */
		KEYWORD_SEARCH,
		/** Returns back to multievent list if multievent is active. */
		MULTIEVENT_RETURN,
		/** my location button. */
		MY_LOCATION,
		/** new client content */
		NEW_CONTENT,
		/** Genie Notification. */
		NOTIFICATION_GENIE,
		/**
		 * Soft overflow button. Its popup is built in setupGenericQuickActions and filled through
		 * addOverflowMenu and addOverflowAction.
		 */
		OVERFLOW,
		/**
		 * Place marker button.
		 */
		PLACEMARKER,
		/**
		 * Profile button.
		 */
		PROFILE,
		/** Proofer button. */
		PROOFER,
		/** QR Scan button. */
		QR_SCANNER,
		/**
		 * Refresh button. displayAppropriateIndicator may also hide it when it swaps in the
		 * right-hand progress indicator.
		 */
		REFRESH,
		/**
		 * Route button.
		 */
		ROUTE,
		/**
		 * Search button.
		 */
		SEARCH,
		/** Send button for compose views. */
		SEND,
		/**
		 * Server list button.
		 */
		SERVER_LIST,
		/**
		 * Settings button.
		 */
		SETTINGS,
		/** share button. */
		SHARE,
		/**
		 * Toggle button. switchToggleDrawable replaces its icon.
		 */
		TOGGLE,
		/**
		 * Tweet button.
		 */
		TWEET,
		/** view mode change. */
		VIEW
	}

	/**
	 * Filled by addOverflowMenu and addOverflowAction. Its item clicks go to the hosting activity,
	 * and only if that activity implements the listener. It is created only when the bar view
	 * exists.
	 */
	private IconFriendlyPopupMenu mPopupOverflow;
	/**
	 * Stays null until showActionProofer(true) runs with proofer enabled. The proofer button gets
	 * this class as its click listener only at that point, so onClick can only reach this popup
	 * once it has been built.
	 */
	private IconFriendlyPopupMenu mPopupMenuProofer;
	/**
	 * Holds the data-update item. Its clicks come back to onMenuItemClick.
	 */
	private IconFriendlyPopupMenu mPopupMenuNotifications;

    /**
     * Flipper with child 0 as the inactive filter icon and child 1 as the active one. mFilterCount
     * is the badge beside it.
     */
    private final ViewFlipper mFilterFlipper;
    private final TextView mFilterCount;
    private final ImageButton mButtonNotifications;
    private final ImageButton mButtonProoferOptions;
    private final ImageButton mButtonOverflow;

    /**
     * The two halves of the notification pulse. They are null when the activity has no bar.
     */
    private final Animation animationFadeIn;
    private final Animation animationFadeOut;

	/**
	 * Main constructor
	 * 
	 * @param activity the hosting activity.
	 */
	public GenieActionbar(final Activity activity) {
		super(activity, 0);

		// Collects the result of both checks below. setIsActionbarValid stores it, and every
		// isActionbarValid guard reads it.
		boolean actionbarIsValid = true;

        // check the activity is of the correct interface
        final Activity callingActivity = getActivity();
		// An activity without GenieActionbarControls still gets its views looked up below. The
		// flag is false, though, so the guarded methods do nothing.
		if (!(callingActivity instanceof GenieActionbarControls)) {
			Log.warn("^ ACTIONBAR: CALLING ACTIVITY NOT VALID! - " + activity.getClass());
			actionbarIsValid = false;
		}
		if (getActionbar() == null) {
			Log.warn("^ ACTIONBAR: Activity " + activity.getClass() + " has no actionbar");
            // Each final field must be assigned on every constructor path, so each one is set to
            // null when there is no bar.
            mButtonNotifications = null;
            mButtonProoferOptions = null;
            mButtonOverflow = null;
            animationFadeIn = null;
            animationFadeOut = null;
            mFilterFlipper = null;
            mFilterCount = null;
			actionbarIsValid = false;
		} else{
            mButtonNotifications = (ImageButton) getActionbar().findViewById(R.id.btn_title_notification);

            mButtonProoferOptions = (ImageButton) getActionbar().findViewById(R.id.btn_proofer);
            mButtonOverflow = (ImageButton) getActionbar().findViewById(R.id.btn_soft_overflow);
            // Must run after the notification and overflow buttons are assigned, because both
            // popups anchor to them and register click listeners on them.
            setupGenericQuickActions();

			mFilterFlipper = (ViewFlipper) getActionbar().findViewById(R.id.flipper_title_filter);
			mFilterCount = (TextView) getActionbar().findViewById(R.id.badge_title_filter);
            animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_long);
            animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_long);
            // Attaching the listeners here makes each animation start the other when it ends.
            animationFadeIn.setAnimationListener(animationInListener);
            animationFadeOut.setAnimationListener(animationOutListener);
        }

		// Must be set before setupActionBarCommon, because that method and every setter it calls
		// check this flag.
		setIsActionbarValid(actionbarIsValid);
		// set up the actionbar
		setupActionBarCommon(getActionbarDefaultColour());
	}

	/**
	 * {@inheritDoc}
	 */
    public void addOverflowAction(MenuItem item) {
        // Adds a single item to the overflow popup. The item is added through the helper, not
        // inflated from a menu resource.
        PopupMenuActionHelper.addCustomAction(getActivity(), mPopupOverflow, item);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addOverflowMenu(final int resId) {
        // Inflates a menu resource into the overflow popup. Each call appends its items to those
        // already there.
        mPopupOverflow.getMenuInflater().inflate(resId, mPopupOverflow.getMenu());
	}

    /**
     * Unlike setButtonColour, this looks only at the direct children of the bar. Image buttons get
     * their drawable tinted with SRC_ATOP, and text views get their text recoloured.
     */
    public void applyActionBarButtonImageColour(int imageFilterColour) {
        if (isActionbarValid() && getActionbar() != null) {
            for (int i = 0; i < getActionbar().getChildCount(); i++) {
                final View child = getActionbar().getChildAt(i);
                if (child instanceof ImageButton) {
                    final Drawable d = ((ImageButton) child).getDrawable();
                    d.setColorFilter(imageFilterColour, PorterDuff.Mode.SRC_ATOP);

                    ((ImageButton) child).setImageDrawable(d);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(imageFilterColour);
                } else if (child instanceof Button) {
                    ((Button) child).setTextColor(imageFilterColour);
                }
            }
        }
    }

    /**
     * Values above 99 are capped: 150 shows "99+", 5 shows "5". A count of zero or less hides the
     * badge instead of showing 0.
     */
    private void applyBadgeCount(final TextView badgeview, final int newCount) {
        if (isActionbarValid()) {
            if (newCount > 0) {
                if (newCount > 99) {
                    badgeview.setText("99+");
                } else {
                    badgeview.setText(String.valueOf(newCount));
                }
                badgeview.setVisibility(View.VISIBLE);
            } else {
                badgeview.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Walks the tree recursively and skips the home button, the logo image and the multi-event
	 * return button. Classes are compared exactly, so only plain ImageButton and ImageView
	 * instances are tinted, using MULTIPLY. Plain Buttons are left as they are.
	 */
	private void coloriseViewTree(final ViewGroup parent, final int filterColour) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			final View v = parent.getChildAt(i);
			// skip any uncolourable views.
			if (v.getId() == R.id.btn_title_home
				|| v.getId() == R.id.title_logo_img
				|| v.getId() == R.id.btn_title_multievent_return) {
				continue;
			}

			final Class<?> c = v.getClass();

			if (c == ImageButton.class) {
				((ImageButton) v).setColorFilter(filterColour, PorterDuff.Mode.MULTIPLY);
			} else if (c == Button.class) {
				// plain buttons keep their colour
			} else if (c == ImageView.class) {
				((ImageView) v).setColorFilter(filterColour, PorterDuff.Mode.MULTIPLY);
			} else {
				// Only containers are walked into. Other widgets, such as text views or subclasses
				// of the image classes, are left untouched.
				if (v instanceof ViewGroup) {
					coloriseViewTree((ViewGroup) v, filterColour);
				}
			}
		}
	}

	/**
	 * Shows or hides the progress indicator, on the right when home is hidden, otherwise on the left.
	 */
	public void displayAppropriateIndicator(final boolean display, final boolean hasRefreshButton) {
		// Chooses the side for the progress indicator depending on whether the home button is
		// hidden.
		if (!isActionbarValid()) {
			return;
		}

		// When home is hidden, the right indicator takes the refresh button's place. Hiding the
		// indicator makes refresh visible again, so a screen without a refresh button has it
		// hidden explicitly afterwards.
		if (shouldIHideHome()) {
			showActionIndicatorRight(display);
			if (!display && !hasRefreshButton) {
				showAction(ACTION.REFRESH, false);
			}
		} else {
			showActionIndicatorLeft(display);
		}
	}

	/**
	 * @return The colour currently set to the actionbar.
	 */
	public int getActionbarCurrentColour() {
        // The colour is kept in the common logic object, which setBackgroundColor updates.
        return getCommonLogic().getActionbarCurrentColour();
	}

    @Override
    public void onClick(final View v) {
        // Dispatches by view id to the popup anchored on that button.
        if (v.getId() == R.id.btn_title_notification) {
            mPopupMenuNotifications.show();
        } else if (v.getId() == R.id.btn_proofer) {
            mPopupMenuProofer.show();
        } else if (v.getId() == R.id.btn_soft_overflow) {
            mPopupOverflow.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // No item runs without a connection. Without one, a toast is shown and the method returns
        // false.
        if (NetworkUtils.isConnected(getActivity())) {
            Intent mIntent;
            switch (item.getItemId()) {
                // These are the ids PopupMenuActionHelper gives the items of the notification and
                // proofer popups. Any other id falls through to return false.
                case PopupMenuActionHelper.ACTION_ID_DATA_UPDATE_AVAILABLE: { // data update available
                    // The version is read from default preferences, with "" as the default. It is
                    // passed with a Messenger whose no-argument Handler is bound to the calling
                    // thread's looper.
                    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    final String version = sp.getString("data_update_version", "");

                    Intent intent = new Intent(getActivity(), DataUpdateWaitActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("com.allerio.android.EXTRA_MESSENGER", new Messenger(new Handler()));
                    b.putInt("com.allerio.android.EXTRA_ACTION", 1);
                    b.putString("com.allerio.android.EXTRA_VERSION", version);
                    intent.putExtras(b);

                    getActivity().startActivity(intent);
                    return true;
                }
                case PopupMenuActionHelper.ACTION_ID_PROOFER_LOAD_LIVE_DATA: { // load live data
                    // The task starts only when OK is pressed, and Cancel does nothing. The
                    // namespace is read from the config at the moment OK is clicked.
                    final AlertDialog.Builder b = UserNotificationManager.createDialogueBuilderOkCancel(getActivity(),
                            "Load Live Data",
                            "You are about to load the data as they currently appear on the CMS");

                    b.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                    AsyncTaskUtils.execute(
                                            new LoadDataversionTask(getActivity(), getDatastore()
                                                    .getConfig(getActivity(), false).getNamespace(),
                                                    LoadDataversionTask.Action.LOAD_LIVE, null));
                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {

                                }
                            }).show();

                    return true;
                }
                // Same confirmation flow as live data, but the task loads the last published
                // version.
                case PopupMenuActionHelper.ACTION_ID_PROOFER_LOAD_PUBLISHED_DATA: { // load last published data
                    final AlertDialog.Builder b = UserNotificationManager.createDialogueBuilderOkCancel(getActivity(),
                            "Load Publised Data",
                            "You are about to load the last published version for this Event");
                    b.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                    AsyncTaskUtils.execute(
                                            new LoadDataversionTask(getActivity(), getDatastore()
                                                    .getConfig(getActivity(), false).getNamespace(),
                                                    LoadDataversionTask.Action.LOAD_LAST_PUBLISHED,
                                                    null));

                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                }
                            }).show();
                    return true;
                }
                case PopupMenuActionHelper.ACTION_ID_PROOFER_LOAD_SPECIFIC_PUBLISH: // load a specific data version
                    // Opens the data-version picker through Navigation.startActivityCarefully
                    // instead of a direct startActivity.
                    mIntent = new Intent(getActivity(), ProoferSelectDataversionActivity.class);
                    Navigation.startActivityCarefully(getActivity(), mIntent);
                    return true;
                case PopupMenuActionHelper.ACTION_ID_PROOFER_SPLASH_PREVIEW: // preview splash screen
                    mIntent = new Intent(getActivity(), SplashPreviewActivity.class);
                    getActivity().startActivity(mIntent);
                    return true;
                case PopupMenuActionHelper.ACTION_ID_PROOFER_OPEN_MARKET: // open market page
                    // Opens the market page for the current config's namespace.
                    ProoferUtils.launchAppMarketIntent(getActivity(), getDatastore()
                            .getConfig(getActivity(), false).getNamespace());
                    return true;
                // The entity selection screen opens only after the user confirms the warning.
                case PopupMenuActionHelper.ACTION_ID_PROOFER_INIT_SPECIFIC_ENTITIES: { // reload specific entities
                    final AlertDialog.Builder b = UserNotificationManager.createDialogueBuilderOkCancel(getActivity(),
                            "Reload Specific Entities",
                            "You are about to selectively reload entities into the application.\nWarning: This option can break the app!");
                    b.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                    Navigation.startActivityCarefully(
                                            getActivity(),
                                            new Intent(getActivity(),
                                                    ProoferDownloadEntitySelectionActivity.class));
                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                }
                            }).show();
                    return true;
                }
                case PopupMenuActionHelper.ACTION_ID_PROOFER_OPEN_PROOFER_PAGE: // select another application
                    mIntent = new Intent(getActivity(), ProoferAppSelection.class);
                    getActivity().startActivity(mIntent);
                    return true;
                // On OK, starts UpdateConfigTask with a single true argument.
                case PopupMenuActionHelper.ACTION_ID_PROOFER_RELOAD_CONFIG: { // reload config
                    final AlertDialog.Builder bc = UserNotificationManager.createDialogueBuilderOkCancel(getActivity(),
                            "Reload Live Config",
                            "You are about to apply the latest live Config onto the event.");

                    bc.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                    AsyncTaskUtils.execute(new UpdateConfigTask(getActivity()), new Boolean[] {
                                            true
                                    });
                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                                    final int whichButton) {
                                }
                            }).show();
                    return true;
                }
                case PopupMenuActionHelper.ACTION_ID_PROOFER_DEBUG_MENU: // developer options
                    mIntent = new Intent(getActivity(), DeveloperOptionsActivity.class);
                    getActivity().startActivity(mIntent);
                    return true;
            }
        } else {
            UserNotificationManager.showToastNoNetwork(getActivity());
        }

        // Reached when there is no network or the item id has no case above.
        return false;
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	public void setBackgroundColor(int colour) {
		// The colour is recorded before it is painted, so getActionbarCurrentColour reports the
		// new value.
		if (isActionbarValid()) {
            getCommonLogic().setActionbarCurrentColour(colour);
            getActionbar().setBackgroundColor(colour);
		}
	}

	/**
	 * Applies a colour filter to the actionbar's image buttons and images.
	 */
	public void setButtonColour(final int colour) {
		if (isActionbarValid()) {
			// Tints the whole view tree, skipping the views listed in coloriseViewTree.
			coloriseViewTree(getActionbar(), colour);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLogo(final Bitmap image) {
		// The title text is made INVISIBLE rather than GONE, so it keeps its layout space. Later
		// setTitle calls still change its text, but it stays hidden.
		if (isActionbarValid()) {

			final TextView text = (TextView) getActionbar().findViewById(R.id.title_text);
			text.setVisibility(View.INVISIBLE);

			final ImageView logo = (ImageView) getActionbar().findViewById(R.id.title_logo_img);
			logo.setImageBitmap(image);

			getActionbar().findViewById(R.id.title_logo).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLogo(final int resource) {
		if (isActionbarValid()) {

			final TextView text = (TextView) getActionbar().findViewById(R.id.title_text);
			text.setVisibility(View.INVISIBLE);

			final ImageView logo = (ImageView) getActionbar().findViewById(R.id.title_logo_img);
			logo.setImageResource(resource);
			getActionbar().findViewById(R.id.title_logo).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Show logo on right side.
	 */
	public void showRightLogo() {
		// Nothing in this class hides the right logo again.
		if (isActionbarValid()) {
			final ImageView logo = (ImageView) getActionbar().findViewById(R.id.img_logo_right);
			logo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set action bar logo scale type.
	 * 
	 * @param scaleType ... ImageView.ScaleType image scale type.
	 */
	public void setLogoScaleType(final ImageView.ScaleType scaleType) {
		// Changes the scale type only on the left logo image, not the right one.
		if (isActionbarValid()) {
			final ImageView logo = (ImageView) getActionbar().findViewById(R.id.title_logo_img);
			logo.setScaleType(scaleType);
		}
	}

	/**
	 * Set option to logo width so it matches parent.
	 * 
	 * @param isMatchParent ... bool
	 */
	public void setLogoWidth(final boolean isMatchParent) {
		// Replaces the logo's layout params with LinearLayout ones. The height is always
		// MATCH_PARENT, and only the width changes.
		if (isActionbarValid()) {
			final ImageView logo = (ImageView) getActionbar().findViewById(R.id.title_logo_img);
			if (isMatchParent) {
				logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * Set text colour.
	 * 
	 * @param textViewId id of the text view to colour.
	 */
	private void setTextViewColor(final int textViewId) {
		// Sets the text to white or black depending on the common logic's white-text setting.
		final TextView text = (TextView) getActionbar().findViewById(textViewId);

        if (getCommonLogic().isWhiteText()) {
			text.setTextColor(getActivity().getResources()
				.getColor(android.R.color.white));
		} else {
			text.setTextColor(getActivity().getResources()
				.getColor(android.R.color.black));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(final int resource, final Object... args) {
		// With no args, the string is used as it is, so a literal '%' is not treated as a format
		// code. With args, a resource "%d items" and the argument 3 gives "3 items".
		if (isActionbarValid()) {
			final String v = getActivity().getString(resource);
			// check if just a normal title, or require %s replaces.
			if (args == null || args.length == 0) {
				((TextView) getActionbar().findViewById(R.id.title_text)).setText(v);
			} else {
				((TextView) getActionbar().findViewById(R.id.title_text)).setText(String.format(v, args));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(final CharSequence title) {
		// Sets the title text without changing its visibility.
		if (isActionbarValid()) {

			((TextView) getActionbar().findViewById(R.id.title_text)).setText(title);

		}
	}

	/**
	 * Set up the actionbar common elements.
	 * 
	 * @param defaultBackgroundColour the default colour for the background.
	 */
	private void setupActionBarCommon(final int defaultBackgroundColour) {
		// Runs once from the constructor. It sets the colours and title, then the home-activity
		// extras, then the home icon, in that order.
		if (isActionbarValid()) {
			// header styling (using the config)
			if (isProoferAppSelectionActivity()) {
				// The proofer app selection screen gets a fixed logo, background and white
				// buttons, and skips the default colour and window title.
				setLogo(R.drawable.proofer_screen_navbar_logo);
				setBackgroundColor(getActivity().getResources().getColor(R.color.lanyon_blue));
				setButtonColour(getActivity().getResources().getColor(android.R.color.white));
			} else {
				// Set the default colour
				setBackgroundColor(defaultBackgroundColour);

				setTitle(getWindowTitle());
			}

            // The title text colour follows the same white-or-black rule as setTextViewColor.
            if (getCommonLogic().isWhiteText()) {
				((TextView) getActionbar().findViewById(R.id.title_text))
					.setTextColor(getActivity().getResources()
						.getColor(android.R.color.white));
			} else {
				((TextView) getActionbar().findViewById(R.id.title_text))
					.setTextColor(getActivity().getResources()
						.getColor(android.R.color.black));
			}

			// if activity says if home then showActionProofer and showActionMultiEventReturn
			if (isMarkedAsHomeActivity() && !isProoferAppSelectionActivity()) {
				// Only home activities outside the proofer selection screen get the proofer and
				// multi-event return buttons.
				this.showActionProofer(true);
				this.showActionMultiEventReturn(true);

				// set image or title.
                if (getConfig().getArtwork().hasNavBarLogoArtwork() && !getCommonLogic().isGetLiveArtwork()) {
					// The bundled logo drawable is used only when the config has nav bar logo
					// artwork and live artwork is not requested. Otherwise the event name becomes
					// the title.
					setLogo(R.drawable.custom_logo);
				} else { // has text logo or nothing.
					this.setTitle(getConfig().getEventName());
				}

                // When live artwork is requested, the title set just above stays until the artwork
                // fetch does its work.
                if (getCommonLogic().isGetLiveArtwork()) {
					// get the artwork.
					ProoferUtils.getApplicationArtwork(getActivity(), getConfig(), true, false, false);
				}
			}

			// hide the home button, or set its icon.
			if (shouldIHideHome()) {
				showActionHome(false);
			} else {
				// For multi-event or proofer applications.
				if (isActionbarValid()
					&& (isProoferEnabled()
						|| getDatastore().isMultiEventActive())) {
						
						// With app icon artwork, the URL is chosen from the screen density and
						// whether the screen is long, and the image is fetched off the UI thread.
						// Without it, the launcher icon is used.
						if(getConfig().getArtwork().hasAppIconArtwork()){
						String imgUrlUpper = getConfig().getArtwork().getAppIcon(getScreenDensity(), isScreenLong());
						
						final long namespace = getConfig().getNamespace();

						// onPostExecute runs on the UI thread, after the bitmap's density is
						// adjusted. A null result leaves the current home icon in place.
						final GetBitmapTask task = new GetBitmapTask(getActivity(), namespace, true) {
							@Override
							protected void onPostExecute(final Bitmap result) {
								if (result != null) {
									ProoferUtils.setBitmapDensity(result, getScreenDensity());
									final ImageView bg = (ImageView) getActionbar()
										.findViewById(R.id.btn_title_home);

									if (bg != null) {
										bg.setImageBitmap(result);
									}
								}
							}
						};
						
						// Passes the single artwork URL as the task's argument.
						AsyncTaskUtils.execute(task, new String[] { imgUrlUpper });
						}else{
						
						((ImageView)getActionbar().findViewById(R.id.btn_title_home)).setImageResource(R.drawable.ic_launcher);
						}

				}
			}
		}
	}

    /**
     * The notification popup reports clicks to this class. The overflow popup reports them to the
     * activity only if it implements the listener; otherwise overflow item clicks are not handled.
     */
    private void setupGenericQuickActions() {
        // setup the popup notifications actions
        mPopupMenuNotifications = new IconFriendlyPopupMenu(getActivity(), mButtonNotifications, true);
        mPopupMenuNotifications.setOnMenuItemClickListener(this);
        PopupMenuActionHelper.addActionDataUpdateAvailable(getActivity(), mPopupMenuNotifications);
        mButtonNotifications.setOnClickListener(this);

        // setup the other second tier actions (only active in certain activities with this actionbar)
        mPopupOverflow = new IconFriendlyPopupMenu(getActivity(), mButtonOverflow);
        mButtonOverflow.setOnClickListener(this);
        if (getActivity() instanceof IconFriendlyPopupMenu.OnMenuItemClickListener) {
            mPopupOverflow.setOnMenuItemClickListener((IconFriendlyPopupMenu.OnMenuItemClickListener) getActivity());
        }
    }

    /**
     * Builds the proofer popup only when proofer is enabled. Otherwise mPopupMenuProofer stays
     * null and the proofer button gets no click listener.
     */
    private void setupProoferQuickActions() {
        if (isProoferEnabled()) {
            // setup the proofer actions
            mPopupMenuProofer = new IconFriendlyPopupMenu(getActivity(), mButtonProoferOptions, true);
            PopupMenuActionHelper.addProoferActionOpenProoferPage(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionLoadLiveData(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionLoadPublishedData(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionLoadSpecificPublish(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionReloadConfig(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionPreviewSpash(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionOpenMarketPage(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionInitialiseSpecificEntities(getActivity(), mPopupMenuProofer);
            PopupMenuActionHelper.addProoferActionDebugMenu(getActivity(), mPopupMenuProofer);

            // The listeners are registered only after every item is added, so a click can never
            // reach a half-built popup.
            mPopupMenuProofer.setOnMenuItemClickListener(this);
            mButtonProoferOptions.setOnClickListener(this);
        }
    }

	/**
	 * Hiding uses GONE, so hidden views give up their layout space.
	 */
	private void setViewVisibility(final int viewId, final boolean isVisible) {
		if (isActionbarValid()) {
			getActionbar().findViewById(viewId)
				.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisibility(final boolean visibility) {
		// Shows or hides the whole bar, using GONE to hide it.
		if (isActionbarValid()) {
			if (visibility) {
				getActionbar().setVisibility(View.VISIBLE);
			} else {
				getActionbar().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes a raw View visibility constant. The animation is started before the visibility
	 * changes.
	 */
	public void setVisibility(final int visibility, final Animation anim) {
		if (isActionbarValid()) {
			getActionbar().startAnimation(anim);
			getActionbar().setVisibility(visibility);
		}
	}

	/**
	 * Shows or hides the view belonging to the given action.
	 */
	public void showAction(final ACTION action, final boolean isShown) {
		// Maps the action to a view id. Actions with their own logic delegate and return early.
		if (!isActionbarValid()) {
			return;
		}

		// A value of 0 means no view. It stays 0 for SHARE when sharing is disabled, and then the
		// visibility is left unchanged.
		int viewId = 0;

		switch (action) {

			case TOGGLE:
				viewId = R.id.btn_title_toggle;
				break;
			case SERVER_LIST:
				viewId = R.id.btn_title_servers;
				break;
			case ROUTE:
				viewId = R.id.btn_title_route;
				break;
            case CATEGORY:
                viewId = R.id.btn_title_category;
                break;
			case PROFILE:
				viewId = R.id.btn_title_profile;
				break;
			case NEW_CONTENT:
				viewId = R.id.btn_title_content_new;
				break;
			case VIEW:
				viewId = R.id.btn_title_view;
				break;
			case REFRESH:
				viewId = R.id.btn_title_refresh;
				break;

			case AGENDA:
				viewId = R.id.btn_title_agenda;
				break;
			case SEARCH:
				viewId = R.id.btn_title_search;
				break;
			case ACTIVITYSTREAM_POST:
				viewId = R.id.btn_title_as_post;
				break;
			case SHARE:
				if (getCommonLogic().isShareDisabled()) {
					viewId = 0;
				} else {
					viewId = R.id.btn_title_share;
				}
				break;
			case KEYWORD_SEARCH:
				viewId = R.id.keyword_search;
				break;
			case CONTACTS:
				// The text colour is applied only when the button is being shown.
				if (isShown) {
					setTextViewColor(R.id.btn_title_contacts);
				}
				viewId = R.id.btn_title_contacts;
				break;

			case SETTINGS:
				viewId = R.id.btn_title_settings;
				break;
			case NOTIFICATION_GENIE:
				this.showActionGenieNotification(isShown);
				return;
			case SEND:
				this.showActionSend(isShown);
				return;
			case PROOFER:
				this.showActionProofer(isShown);
				return;
			case MULTIEVENT_RETURN:
				this.showActionMultiEventReturn(isShown);
				return;
			case TWEET:
				viewId = R.id.btn_tweet;
				break;
			case OVERFLOW:
				viewId = R.id.btn_soft_overflow;
				break;
			case PLACEMARKER:
				viewId = R.id.btn_title_place_marker;
				break;
			case INDICATOR_LEFT:
				this.showActionIndicatorLeft(isShown);
				return;
			case INDICATOR_RIGHT:
				this.showActionIndicatorRight(isShown);
				return;
			case QR_SCANNER:
				viewId = R.id.btn_qrscanner;
				break;
			case CLOSE_BROWSER:
				viewId = R.id.btn_browser_close;
				break;
			case MY_LOCATION:
				viewId = R.id.btn_title_my_location;
				break;
		}

		// Resource ids are positive, so 0 skips the call.
		if (viewId > 0) {
			setViewVisibility(viewId, isShown);
		}
	}

	/**
	 * For example, (true, true, 3) shows the active icon with badge "3" and makes the flipper
	 * visible. The flipper child is changed only when it differs from the wanted one.
	 */
	public void showActionFilter(final boolean isEnabled, final boolean isActive,
		final int filterCount) {
		if (isActionbarValid()) {
			if (isActive) {
				if (mFilterFlipper.getDisplayedChild() != 1) {
					mFilterFlipper.setDisplayedChild(1);
				}
			} else {
				if (mFilterFlipper.getDisplayedChild() != 0) {
					mFilterFlipper.setDisplayedChild(0);
				}
			}
			applyBadgeCount(mFilterCount, filterCount);

			mFilterFlipper.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing on the proofer selection screen and on Map2DActivity. Showing starts the fade
	 * loop, and hiding clears it.
	 */
	private void showActionGenieNotification(final boolean isShown) {
		if (isActionbarValid()) {

			if (!isProoferAppSelectionActivity()
				&& !(getActivity() instanceof Map2DActivity)) {
				mButtonNotifications.setVisibility(isShown ? View.VISIBLE : View.GONE);
				if (isShown) {
					mButtonNotifications.startAnimation(animationFadeIn);
				} else {
					mButtonNotifications.clearAnimation();
				}
			}
		}

	}

	/**
	 * The separator is always hidden, whichever value isShown has.
	 */
	private void showActionHome(final boolean isShown) {
		if (isActionbarValid()) {
			setViewVisibility(R.id.btn_title_home, isShown);

			getActionbar().findViewById(R.id.title_home_seperator).setVisibility(View.GONE);
		}
	}

	/**
	 * The left indicator and the home button share a place, so each is hidden while the other is
	 * shown.
	 */
	private void showActionIndicatorLeft(final boolean isShown) {
		if (isActionbarValid()) {
			setViewVisibility(R.id.btn_title_home, !isShown);
			setViewVisibility(R.id.title_refresh_progress, isShown);
		}
	}

	/**
	 * The right indicator takes the refresh button's place in the same way.
	 */
	private void showActionIndicatorRight(final boolean isShown) {
		if (isActionbarValid()) {
			setViewVisibility(R.id.btn_title_refresh, !isShown);
			setViewVisibility(R.id.title_refresh_progress_right, isShown);
		}
	}

	/**
	 * With no active data instance (0), the button and separator are hidden whatever isShown is.
	 * When multi-event is not active, nothing changes.
	 */
	private void showActionMultiEventReturn(final boolean isShown) {
		if (isActionbarValid()) {
			final Button b = (Button)getActionbar()
				.findViewById(R.id.btn_title_multievent_return);
			final View v = getActionbar().findViewById(R.id.title_home_seperator);
			// no active data instance: hide the return button and separator
			if (getDatastore().getActiveDataInstance() == 0) {
				b.setVisibility(View.GONE);
				getActionbar().findViewById(R.id.title_home_seperator).setVisibility(View.GONE);
			} else {

				// only shown while multi-event is active.
				if (getDatastore().isMultiEventActive()) {
					// The button's label is the configured singular noun for multi-event. Its text
					// and separator colours follow the white-text setting.
					b.setText(getConfig().getNoun(Noun.NounKey.MULTIEVENT, Noun.NounType.SINGULAR));

					if (getCommonLogic().isWhiteText()) {
						b.setTextColor(getActivity().getResources()
							.getColor(android.R.color.white));
						v.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.title_separator_dark));
					} else {
						b.setTextColor(getActivity().getResources()
							.getColor(android.R.color.black));
						v.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.title_separator_light));
					}

					b.setVisibility(isShown ? View.VISIBLE : View.GONE);
					v.setVisibility(isShown ? View.VISIBLE : View.GONE);

				}
			}
		}
	}

	/**
	 * Does nothing unless proofer is enabled and this is not the proofer selection screen. The
	 * first show builds the popup, and each show applies the white colour filter.
	 */
	private void showActionProofer(final boolean isShown) {
		if (isActionbarValid()) {
			if (isProoferEnabled() && !isProoferAppSelectionActivity()) {
				final ImageView button = (ImageView) getActionbar().findViewById(R.id.btn_proofer);
				if (isShown) {
					if (mPopupMenuProofer == null) {
						setupProoferQuickActions();
					}
					button.setColorFilter(UIUtils.calculateOverridingColorFilter(getActivity().getResources().getColor(android.R.color.white)));
				}
				button.setVisibility(isShown ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Colours the send button's text from the white-text setting before changing its visibility.
	 */
	private void showActionSend(final boolean isShown) {
		if (isActionbarValid()) {
			final Button btn = (Button) getActionbar().findViewById(R.id.btn_send);

            if (getCommonLogic().isWhiteText()) {
				btn.setTextColor(getActivity().getResources()
					.getColor(android.R.color.white));
			} else {
				btn.setTextColor(getActivity().getResources()
					.getColor(android.R.color.black));
			}

			btn.setVisibility(isShown ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets a single fixed icon. Nothing here switches it back.
	 */
	public void switchToggleDrawable() {
		if (isActionbarValid()) {
			final ImageButton ib = (ImageButton)getActionbar().findViewById(R.id.btn_title_toggle);
			ib.setImageResource(R.drawable.ic_action_dark_go_to_today);
		}

	}

	/**
	 * Switch between filter icons. Filter is enabled displays one icon.
	 * Filter not enabled displays another icon.
	 * 
	 * @param filtersEnabled ... boolean if filters are enabled.
	 */
	public void toggleFilter(final boolean filtersEnabled) {
		// Unlike showActionFilter, this always sets the child and leaves the badge and the
		// flipper's visibility alone.
		if (isActionbarValid()) {
			if (filtersEnabled) {
				mFilterFlipper.setDisplayedChild(1);
			} else {
				mFilterFlipper.setDisplayedChild(0);
			}
		}
	}
}
