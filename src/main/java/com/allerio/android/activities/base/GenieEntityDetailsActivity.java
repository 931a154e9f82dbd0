package com.allerio.android.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.activitystream.activities.ActivityStreamPostActivity;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.notes.NoteEditActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.activities.products.FullScreenCarousel;
import com.allerio.android.adapters.base.EntityAdaptorUtils;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.container.CursorEntityWrapper;
import com.allerio.android.fragments.activitystream.ActivityStreamHostFragment;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.OpenMapLocationTask;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.bl.favourites.FavouriteManager;
import com.ixnelio.android.bl.favourites.FavouriteUpdatedListener;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.features.ActionsAllowed;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.db.datastore.acl.AclPermissionGroup;
import com.ixnelio.android.db.datastore.acl.PermissionGroupAction;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.interfaces.Favouritable;
import com.ixnelio.common.db.model.interfaces.Notable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Base class for entity details activities, handling sharing, favourites, notes and activity stream posts
 */
public abstract class GenieEntityDetailsActivity extends GenieViewPagerActivity
		implements AdapterView.OnItemClickListener {

	public static final String ENTITY_KIND = "YOU FORGOT TO OVERRIDE";
	private static final String PLACEHOLDER = "YOU FORGOT TO OVERRIDE";
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.NONE;

	protected ViewConfigurationPagerAdapter mViewAdapter;

	private String mCurrentShareUrl;
	private long mCurrentEntityId = -1;
	private String mCurrentEntityName;
	private String mLogoUrl;
	private boolean mIsFavourite;
	private boolean mFavouriteActionAvailable;
	private boolean mHasNote;
	private boolean mFavouriteDeletable;
	private boolean mNoteActionAvailable;

	private AclPermissionGroup mPermissionGroup;

	private ViewGroup mHeader;

	private String mAddToFavouritesMessage;
	private boolean mInteractiveMapsPresent = false;

	protected void displayFavButtonIfApplicable(boolean visible) {
		// The favourite button appears only when favouriting is allowed for this entity kind, or
		// when the entity is already a favourite, so the star stays visible and can be turned off.
		// If the action is not allowed and the entity is not a favourite, the button is hidden
		// even when visible is true.
		boolean isFavouriteActionAllowed = (isFavouriteActionAvailable()) ? visible : (getIsFavourite()) ? visible
				: false;
		getBottomActionbar().showActionFavourite(isFavouriteActionAllowed, mIsFavourite);
	}

	protected void displayNoteButtonIfApplicable(boolean visible) {
		// This follows the same rule as the favourite button. An existing note keeps the note
		// button visible even when adding notes is not allowed.
		boolean isNoteActionAllowed = (isNoteActionAvailable()) ? visible : (mHasNote) ? visible : false;
		getBottomActionbar().showActionNote(isNoteActionAllowed, mHasNote);
	}

	public abstract String getEntityKind();

	public abstract Noun.NounKey getEntityNounKey();

	/**
	 * This is -1 until a subclass calls setEntityId.
	 */
	public long getEntityId() {
		return mCurrentEntityId;
	}

	public String getEntityName() {
		final String entityName;
		// When entity IDs are set to be shown, the returned name has the ID joined to it. The
		// stored name itself is never changed.
		if (IfDefs.isShowEntityIdsEnabled()) {
			// Entity IDs have been enabled, so add them in!
			entityName = EntityAdaptorUtils.joinIdAndName(mCurrentEntityId, mCurrentEntityName, true);
		} else {
			entityName = mCurrentEntityName;
		}
		return entityName;
	}

	public boolean getHasNote() {
		return mHasNote;
	}

	protected ViewGroup getHeader() {
		return mHeader;
	}

	public boolean getIsFavourite() {
		return mIsFavourite;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	protected AclPermissionGroup getmPermissionGroup() {
		return mPermissionGroup;
	}

	public String getShareUrl() {
		return mCurrentShareUrl;
	}

	protected boolean isCursorValid(Cursor cursor) {
		boolean requestComplete = false;

		// A null or empty cursor, one with no columns, or one positioned past its last row counts
		// as "nothing found". The user gets a failure toast, a warning is logged, and false is
		// returned.
		if (cursor == null || cursor.getCount() < 1 || cursor.getColumnCount() < 1 || cursor.isAfterLast()) {
			UserNotificationManager.showToast(GenieEntityDetailsActivity.this, R.string.sorry_nothing_found,
					UserNotificationManager.ToastType.FAILURE);
			Log.warn("^ ENTITY: Was asked to open invalid " + getEntityKind() + ": " + getEntityId());
			requestComplete = false;
		} else {
			requestComplete = true;
		}
		return requestComplete;
	}

	protected boolean isFavouriteActionAvailable() {
		return mFavouriteActionAvailable;
	}

	protected boolean isFavouriteDeletable() {
		return mFavouriteDeletable;
	}

	protected boolean isNoteActionAvailable() {
		return mNoteActionAvailable;
	}

	@SuppressWarnings("javadoc")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code ACTION_EDIT_NOTE matches the one onNoteClick uses to open the note screen.
		// Result RESULT_NOTE_SAVED marks that a note now exists and RESULT_NOTE_DISCARDED that it
		// is gone; any other result leaves the note state as it was.
		if (requestCode == NoteEditActivity.ACTION_EDIT_NOTE) {
			// We must update buttons for changes to favourites and notes
			// following with interactions between the two activities
			Log.debug("^ ENTITY: onActivityResult(" + requestCode + "," + resultCode + ")");
			switch (resultCode) {
			case NoteEditActivity.RESULT_NOTE_SAVED:
				mHasNote = true;
				getBottomActionbar().toggleNote(mHasNote);
				break;
			case NoteEditActivity.RESULT_NOTE_DISCARDED:
				mHasNote = false;
				getBottomActionbar().toggleNote(mHasNote);
				break;
			default:
			}
		} else if (requestCode == ActivitystreamActivity.POST_REQUEST_CODE && resultCode == RESULT_OK) {
			// We must update the activity stream for changes in activity stream posts
			ActivityStreamHostFragment fragment = findActivityStreamFragment();
			// Results from the post screen (code POST_REQUEST_CODE) refresh the stream only on
			// RESULT_OK, and only if a host fragment is currently attached.
			if (fragment != null)
				fragment.refresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    private ActivityStreamHostFragment findActivityStreamFragment() {
        // This returns the first ActivityStreamHostFragment found, or null when none is attached.
        // Null entries fail instanceof and are skipped.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag instanceof ActivityStreamHostFragment)
                return (ActivityStreamHostFragment) frag;
        }
        return null;
    }

	/**
	 * Provides a generic entity handler that can be added to the properties of a button declared with an XML layout file
	 * 
	 * @param v
	 */
	public void onActivityStreamPost(View v) {

        // Visitors who are not logged in are sent to login with request code
        // LOGIN_REQUEST_ACTIVITY. onActivityResult does not match that code, so its result goes to
        // the superclass.
        if (!VisitorLoginManager.isVisitorAuthenticated(this)) {
            // redirect to login
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("is_home", false);
            startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_ACTIVITY);
        } else {
            EasyCursor c = null;
            GenieEntity entityType = null;
            Intent i = new Intent(this, ActivityStreamPostActivity.class);
            if (this.getEntityKind() == "exhibitors") {
                entityType = GenieEntity.EXHIBITOR;
                c = getDatabase().getExhibitorsDb().getExhibitorDetails(this.getEntityId());
            } else if (this.getEntityKind() == "visitors") {
                entityType = GenieEntity.VISITOR;
                c = getDatabase().getVisitorsDb().getVisitors(this.getEntityId(), null, false, -1);
            } else if (this.getEntityKind() == "products") {
                entityType = GenieEntity.PRODUCT;
                c = getDatabase().getProductsDb().getById(this.getEntityId());
            } else if (this.getEntityKind() == "poi") {
                entityType = GenieEntity.POI;
                c = getDatabase().getPoisDb().getById(this.getEntityId());
            } else if (this.getEntityKind() == "downloadables") {
                entityType = GenieEntity.DOWNLOADABLE;
                c = getDatabase().getDownloadablesDb().getDownloadable(this.getEntityId());
            } else if (this.getEntityKind() == "sessions") {
                entityType = GenieEntity.SESSION;
                c = getDatabase().getSessionsDb().getSession(this.getEntityId());
            } else if (this.getEntityKind() == "subsessions") {
                entityType = GenieEntity.SUBSESSION;
                c = getDatabase().getSubSessions().getById(this.getEntityId());
            } else if (this.getEntityKind() == "speakers") {
                entityType = GenieEntity.SPEAKER;
                c = getDatabase().getSpeakersDb().getById(this.getEntityId());
            }
            // The post screen opens only when the entity kind is one of those listed and its row
            // was found. Otherwise the click does nothing and shows no message.
            if (c != null && c.getCount() > 0 && entityType != null) {
                i.putExtra("ENTITY_EXTRA", new CursorEntityWrapper(this, entityType, c));
                this.startActivityForResult(i, ActivitystreamActivity.POST_REQUEST_CODE);
            }
            if (c != null) {
                c.close();
            }
        }

    }

	/**
	 * Provides a generic entity handler that can be added to the properties of a button declared with an XML layout file
	 * 
	 * @param v
	 */
	public void onFavouriteClick(View v) {
		// This toggles from the locally held state; nothing is re-read from the database first.
		setFavourite(!mIsFavourite);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Navigation.onEntityItemClick(this, parent, v, position, id);
	}

	/**
	 * Handles a click on the entity's mugshot, launching the {@link FullScreenCarousel} with its logo
	 */
	public void onMugshotClick(View v) {
		showFullScreenImage(getLogoUrl(), getEntityName(), "");
	}

	/**
	 * Provides a generic note handler that can be added to the properties of a button declared with an XML layout file
	 * 
	 * @param v
	 */
	public void onNoteClick(View v) {
		final Bundle b = new Bundle();
		// The note screen reports back with request code ACTION_EDIT_NOTE, which onActivityResult
		// uses to update the note button.
		final long noteId = getDataStore().getDB().getNotes().getNoteId(getEntityKind(), getEntityId());

		b.putString("NOTE_ASSOC_ENTITY_NAME", getEntityName());
		b.putString("NOTE_ASSOC_ENTITY_IMAGEURL", getLogoUrl());
		b.putString("NOTE_ASSOC_ENTITY_TYPE", getEntityKind());
		b.putLong("NOTE_ASSOC_ENTITY_ID", getEntityId());
		b.putBoolean("NOTE_ASSOC_ENTITY_IS_FAV", mIsFavourite);
		b.putBoolean("NOTE_ASSOC_ENTITY_HAS_NOTE", mHasNote);
		final NavigationIntent navIntent = GenieIntentFactory.getEntityDetailsIntent(this, GenieEntity.NOTE, noteId,
				b);
		startActivityForResult(navIntent.getIntent(), NoteEditActivity.ACTION_EDIT_NOTE);
	}

	public void onViewMapClick(View v) {
		if (mInteractiveMapsPresent) {
			// The clicked view's tag must hold the location as a String, otherwise the cast
			// throws.
			AsyncTaskUtils.execute(new OpenMapLocationTask(this, (String) v.getTag()));
		} else {
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
					.setTitle(getConfig().getNoun(Noun.NounKey.FLOORPLANS, Noun.NounType.PLURAL))
					.setMessage(R.string.maps_uninimplemented_msg)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		}
	}

	protected void setEntityId(long id) {
		mCurrentEntityId = id;
	}

	protected void setEntityName(String name) {
		mCurrentEntityName = name;
	}

	public void setFavourite(final boolean fav) {
		setFavourite(fav, true);
	}

	/**
	 * The order matters. The login/security check runs first, and because of short-circuiting the
	 * subclass hook is only asked if that check passes. The permission-group ACL check comes last.
	 */
	public void setFavourite(final boolean fav, boolean showLoginDialog) {
		if (VisitorLoginManager.doCheckFavouriteSecurity(this, GenieEntity.fromString(getEntityKind()),
				showLoginDialog) && onCheckAllowedToChangeFavourite(fav)) {
			boolean isAllowed = Acl.getInstance(this).canPerformAction(VisitorLoginManager.getVisitorCredentials(this),
					PermissionGroupAction.FAVOURITE, mPermissionGroup);
			if (!isAllowed) {
				String message;
				// The permission group's own failure message is used when it is non-empty.
				// Otherwise a generic message is built from the singular noun for this entity
				// kind.
				if (StringUtils.has(mPermissionGroup.getPermissionFailureMessage()))
					message = mPermissionGroup.getPermissionFailureMessage();
				else
					message = getString(
							R.string.msg_no_permissions_to_favourite,
							getConfig().getNoun(getEntityNounKey(),
									Noun.NounType.SINGULAR));
				UserNotificationManager.createDialogueOk(this, message).show();
			} else {
				final FavouriteManager favManager = getProvider(FavouriteManager.class);
				final FavouriteUpdatedListener listener = new FavouriteUpdatedListener() {

					public void favouritingFailed() {
					}

					// Local state and the button follow the requested value once the manager
					// reports it has finished. A failure leaves both unchanged.
					public void favouritingFinished(boolean isFavourited) {
						mIsFavourite = fav;
						getBottomActionbar().toggleFavourite(mIsFavourite);
						onFavouriteSet(fav);
					}
				};

				// Confirmation is asked for only when adding a favourite and a non-empty message
				// was configured. Removing a favourite never prompts, and cancelling adds nothing.
				if (!mIsFavourite && StringUtils.has(mAddToFavouritesMessage)) {

					// Have a confirm message to add to agenda - show the dialogue before adding
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage(mAddToFavouritesMessage);
					dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							favManager.setEntityFavourited(GenieEntityDetailsActivity.this, listener,
									GenieEntity.fromString(getEntityKind()), getEntityId(), fav);
						}
					});
					dialog.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int whichButton) {
							return;
						}
					});
					dialog.show();
				} else {
					favManager.setEntityFavourited(GenieEntityDetailsActivity.this, listener,
							GenieEntity.fromString(getEntityKind()), getEntityId(), fav);
				}
			}
		}
	}

	/**
	 * Override to customise the security behaviour when setting a favourite
	 * 
	 * @param fav
	 * @return
	 */
	protected boolean onCheckAllowedToChangeFavourite(boolean fav) {
		// This returns true so the base class never blocks a change. A subclass can return false
		// to stop the favourite change before the ACL check runs.
		return true;
	}

	protected void onFavouriteSet(boolean isFavourite) {
	};

	protected void setHeader(ViewGroup header) {
		mHeader = header;
	};

	public void setLogoUrl(String url) {
		mLogoUrl = url;
	}

	protected void setShareUrl(String url) {
		mCurrentShareUrl = url;
	}

	/**
	 * Shows the details layout's header with the entity's name and picture (none when there is no
	 * logo URL).
	 */
	protected void showHeader(String name, String logoUrl) {
		final View header = findViewById(R.id.header_logo);
		header.setVisibility(View.VISIBLE);
		setEntityName(name);
		setLogoUrl(logoUrl);

		final ImageView logo = (ImageView) header.findViewById(R.id.logo);
		if (StringUtils.has(getLogoUrl())) {
			ImageLoader.getInstance().displayImage(getLogoUrl(), logo);
		} else {
			logo.setVisibility(View.GONE);
		}
		((TextView) header.findViewById(R.id.title)).setText(getEntityName());
	}

	/** Adds the description to the info rows and shows them as the one page. */
	protected void showInfoPage(DetailsViewHelper helper, MergeAdapter info, String description) {
		info.addView(helper.getText(StringUtils.pickFirstNonEmpty(description,
				getString(R.string.description_not_available)), false));

		final ViewPagerAdapter pages = new ViewPagerAdapter();
		pages.addView(helper.createListView(info, getString(R.string.info)), getString(R.string.info));
		getViewPager().setAdapter(pages);
		final PagerSlidingTabStrip indicator = getTabPageIndicator();
		indicator.setViewPager(getViewPager());
		if (pages.shouldHideIndicator()) {
			indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Explicitly sets up the fav/note/share buttons manually
	 * 
	 * @param config
	 * @param enableSharing
	 * @param isFavourite
	 * @param hasNote
	 */
	protected void setupCommonUi(AppConfig config, boolean enableSharing, boolean isFavourite, boolean hasNote) {
		// We have a valid share url
		if (StringUtils.has(getShareUrl()) && enableSharing) {
			getActionbar().showAction(GenieActionbar.ACTION.SHARE, true);
		}

		GenieEntity entity = GenieEntity.fromString(getEntityKind());
		// Both availability flags are read per entity kind from the feature config. They must be
		// set before the display calls below, which depend on them.
		mNoteActionAvailable = getFeatureConfig().getMyEventFeatures().getAllowedActions()
				.isActionAllowed(entity, ActionsAllowed.Action.NOTES);
		mFavouriteActionAvailable = getFeatureConfig().getMyEventFeatures().getAllowedActions()
				.isActionAllowed(entity, ActionsAllowed.Action.FAVOURITE_STAR);

		mIsFavourite = isFavourite;
		mHasNote = hasNote;

		displayFavButtonIfApplicable(true);
		displayNoteButtonIfApplicable(true);
	}

	/**
	 * Unpacks the relevant information from the supplied cursor to set up the action bars based on the relevant
	 * details it finds.
	 * 
	 * @param config
	 * @param enableSharing
	 * @param cursor
	 */
	protected void setupCommonUi(AppConfig config, boolean enableSharing, EasyCursor cursor) {
		// We have a valid share url
		if (StringUtils.has(getShareUrl()) && enableSharing) {
			getActionbar().showAction(GenieActionbar.ACTION.SHARE, true);
		}

		// Check whether any interactive maps exist, and set flag accordingly
		final Cursor mapsCursor = getDatabase().getMaps().getMaps(1);
		mInteractiveMapsPresent = (mapsCursor.getCount() > 0);
		mapsCursor.close();

		// Various custom values
		mAddToFavouritesMessage = cursor.optString("addToAgendaMessage");
		mPermissionGroup = Acl.getInstance(this).getPermissionGroup(
				cursor.optLong("permissionGroup"));
		mIsFavourite = cursor.optBoolean("isFavourite");
		mHasNote = cursor.optBoolean("hasNote");

		// The values read from the cursor are passed to the overload, which stores them again and
		// also computes the action flags and shows the buttons.
		setupCommonUi(config, enableSharing, mIsFavourite, mHasNote);
	}

	/**
	 * Unpacks the relevant information from the supplied entity to set up the action bars based on the relevant
	 * details it finds.
	 * 
	 * @param config
	 * @param enableSharing
	 * @param entity
	 */
	protected void setupCommonUi(AppConfig config, boolean enableSharing, EGEntity entity) {
		// We have a valid share url
		if (StringUtils.has(getShareUrl()) && enableSharing) {
			getActionbar().showAction(GenieActionbar.ACTION.SHARE, true);
		}

		// Check whether any interactive maps exist, and set flag accordingly
		final Cursor mapsCursor = getDatabase().getMaps().getMaps(1);
		mInteractiveMapsPresent = (mapsCursor.getCount() > 0);
		mapsCursor.close();

		// Various custom values
		if (entity instanceof Session) {
			Session session = (Session) entity;
			mAddToFavouritesMessage = session.addToAgendaMessage;
			mPermissionGroup = Acl.getInstance(this).getPermissionGroup(session.permissionGroup);
		} else if (entity instanceof Subsession) {
			Subsession subsession = (Subsession) entity;
			mAddToFavouritesMessage = subsession.addToAgendaMessage;
		}

		// Entities that are not Favouritable or Notable keep the current flags, which are false
		// unless they were set earlier.
		if (entity instanceof Favouritable) {
			mIsFavourite = ((Favouritable) entity).getIsFavourite();
		}

		if (entity instanceof Notable) {
			mHasNote = ((Notable) entity).getHasNote();
		}

		setupCommonUi(config, enableSharing, mIsFavourite, mHasNote);
	}

	/**
	 * Open the {@link FullScreenCarousel} with a single URL
	 * 
	 * @param url
	 * @param line1
	 * @param line2
	 */
	protected void showFullScreenImage(String url, String line1, String line2) {
		// A null or empty URL opens nothing. Null captions are replaced with "" so the carousel
		// always receives strings.
		if (StringUtils.has(url)) {
			if (line1 == null)
				line1 = "";
			if (line2 == null)
				line2 = "";

			Intent intent = new Intent(this, FullScreenCarousel.class);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(url);
			intent.putExtra("photo", urls);
			// Index 0 selects the single URL placed in the list above.
			intent.putExtra("photo_number", 0);
			intent.putExtra("photoset_desc_1", line1);
			intent.putExtra("photoset_desc_2", line2);
			intent.putExtra("extra_hide_view_original", true);
			startActivityCarefully(intent);
		}
	}

}
