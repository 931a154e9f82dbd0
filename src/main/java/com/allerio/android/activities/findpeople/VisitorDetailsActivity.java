/*
 * Shows one visitor's profile: the visitor comes as JSON in the launch intent, or GetVisitorTask
 * downloads it by id when no usable JSON was passed. Both paths end in updateUI, which fills the
 * header, sets up the bottom bar and builds the info, contact and interests sections into one
 * MergeAdapter, shown as the single page of the view pager. mVisitorObject and mVisitorId are
 * shared by the click handlers, persistVisitor and the download task. The meeting and message
 * handlers need a network connection and signed-in credentials with isShowMe set. The favourite
 * and note handlers write the visitor to the local database and string cache.
 */
package com.allerio.android.activities.findpeople;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.ui.help.VisitorHelper;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.MapUtils;
import com.allerio.android.utils.help.NetworkingUtils;
import com.allerio.android.utils.help.PersonContactUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.caching.PSCGroups;
import com.ixnelio.android.db.caching.PersistentStringCache;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.features.NetworkingFeatures;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Visitor details activity. Uses the visitor passed in the intent or gets it from the network, gets the
* parent groups of the visitor's interests from the local DB and then populates the info, contact and
* interests sections accordingly. Sections with nothing to show are left out. The interest list is
* sorted by parent group name.
*/
public class VisitorDetailsActivity extends GenieEntityDetailsActivity {
	
	/*
	 * Instance variables
	 */
	private JSONObject mVisitorObject;
	/**
	 * Maps each upper-cased parent group name to a TreeSet of that group's interest names. It
	 * stays null until addInterestsListSection finds an interests array.
	 */
	private Map<String,Set<String>> mInterestListTree;		
	private ImageView mPhoto;
	private NetworkingFeatures mNetworkingFeatures;
	private DetailsViewHelper mDetailsHelper;
	private ViewPagerAdapter mViewAdapter;
	private ViewPager mViewPager;
	private MergeAdapter mInfoMergeAdapter;
	private PagerSlidingTabStrip mIndicator;
	
	// Field constants
	public static final String VISITOR_JSON_EXTRA = "visitor_json";
	/**
	 * Intent extra flag. When true, onCreate hides the whole bottom action bar.
	 */
	public static final String VISITOR_IS_NON_INTERACTABLE = "disable_interaction";
	
	@Override
	public String getEntityKind() {
	    return ENTITY_KIND;
	}

	@Override
	public Noun.NounKey getEntityNounKey() {
	    return ENTITY_NOUN_KEY;
	}
	
	private boolean mHideButtons = false;
	
	public static final GenieWidget ENTITY_WIDGET = GenieWidget.FIND_PEOPLE;
	public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_VISITORS;
	public static final String ENTITY_KIND = "visitors";
	/**
	 * Marker text. addInterestsListSection swaps it for the interests label wherever it occurs in
	 * a parent group name.
	 */
	private static final String TAGS_WITH_NO_PARENT_GROUP = "      ==  ==  NO PARENT ##*";
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.VISITORS;
	/**
	 * Taken from the "entity_id" extra and never changed by the passed JSON. It is the id used for
	 * the download, the favourite lookup and the cache key.
	 */
	private long mVisitorId;
	
	// Analytics
	public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.FIND_PEOPLE;
	public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_VISITORS;
	
	/**
	 * Only valid once mVisitorObject is set: setupBottomBar calls it from updateUI after that
	 * assignment. A missing "id" reads as -1, so it does not match a real user id.
	 */
	private boolean isThisVisitorMe() {
		LoginCredentials cred = VisitorLoginManager.getVisitorCredentials(this);
		return (cred != null && cred.getUserId() == mVisitorObject.optLong("id", -1));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_entity);
				
		mViewAdapter = new ViewPagerAdapter();
		
		mViewPager = getViewPager();
		mIndicator = getTabPageIndicator();
		
		mViewPager.setAdapter(mViewAdapter);
		mIndicator.setViewPager(getViewPager());
		mIndicator.notifyDataSetChanged();
		
		mNetworkingFeatures = getConfig().getFeatureConfig().getNetworkingFeatures();
		mDetailsHelper = new DetailsViewHelper(this);

		setHeader((ViewGroup)findViewById(R.id.header_visitor));
		getHeader().setVisibility(View.VISIBLE);
		
		// Photo
		mPhoto = (ImageView)getHeader().findViewById(R.id.photo);
		
		getActionbarCommon().setTitle(getString(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR)));
				
		// Hide photo overlay
		findViewById(R.id.photo_overlay).setVisibility(View.GONE);
		
        getBottomActionbar().changeFavIcons(R.drawable.ic_action_blue_person, R.drawable.ic_action_light_add_person);
		
		// The entity id is first set from the extra. A parsable JSON extra then overrides it with
		// the JSON's "id" (-1 if absent), while mVisitorId keeps the extra's value. A parse
		// failure leaves mVisitorObject null, which sends control to the download branch below.
		Bundle b = getIntent().getExtras();
        if (b != null) {
        	String passedVisitor = b.getString(VISITOR_JSON_EXTRA);
        	mVisitorId = b.getLong("entity_id");
        	mHideButtons = b.getBoolean(VISITOR_IS_NON_INTERACTABLE, false);

			this.setEntityId(b.getLong("entity_id"));
			if (StringUtils.has(passedVisitor)) {
				try {
					mVisitorObject = new JSONObject(passedVisitor);
					this.setEntityId(mVisitorObject.optLong("id", -1));
				} catch (Exception e) {
					mVisitorObject = null;
					Log.warn("^ VISITOR: Error parsing passed object: "+e.getMessage());
				}
			}
		}
        
		if (mHideButtons) {
			getBottomActionbar().setVisibility(false);
		}
		
		// Without a usable passed object, the progress indicator is shown and the download runs.
		// GetVisitorTask.onPostExecute hides the indicator again.
		if (mVisitorObject == null) {
			Log.debug("^ VISITOR: Need to download Visitor...");
			showIndicator(true,false);
			AsyncTaskUtils.execute(new GetVisitorTask());
		} else {
			Log.debug("^ VISITOR: Already have an object, will not re-download.");
			updateUI(mVisitorObject);
		}
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public void onFavouriteClick(View v) {
        super.onFavouriteClick(v);
        // The favourite flag is read after the superclass handler runs, so the visitor is
        // persisted only when the resulting state is favourite.
        if (getIsFavourite()) persistVisitor(mVisitorObject);
    }

    @Override
    public void onNoteClick(View v) {
        super.onNoteClick(v);
        // Same pattern as onFavouriteClick: the visitor is stored only when a note exists after
        // the superclass handler.
        if (getHasNote()) persistVisitor(mVisitorObject);
    }
	
	
	/**
	 * Navigates to the compose meeting activity.
	 * 
	 * @param v View for the current UI element that was clicked.
	 */
	public void onMeetingClick(View v) {
		// Offline taps only show a toast. Online taps need stored credentials with isShowMe true;
		// otherwise the enable-networking dialog is shown instead of navigating.
		if (!isConnected()) {
			UserNotificationManager.showToastNetworkRequired(this);
		} else {

			LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
			// Check to see if visitor has signed in, and the user enabled the start network enabled menu alert
			if (creds != null && creds.isShowMe()) {
				Bundle b = new Bundle();
				// The recipient's id, full name, photo URL and company travel in the bundle. The
				// name is firstNames and lastNames joined with one space.
				b.putLong("message_to_id", mVisitorObject.optLong("id", -1));
				b.putString("message_to_name", UIUtils.optString(mVisitorObject, "firstNames")+" "+UIUtils.optString(mVisitorObject, "lastNames"));
				b.putString("message_to_photo", UIUtils.optString(mVisitorObject, "mugShotUrl"));
				b.putString("message_to_company", UIUtils.optString(mVisitorObject, "companyName"));
				navigateTo(GenieIntentFactory.getMeetingComposeIntent(this, mVisitorObject.optLong("id", -1), 0, b));
			} else {
				UserNotificationManager.createEnableNetworkingDialog(this, false).show();
			}

		}

	}
	
	/**
	 * Navigates to the compose message activity.
	 * 
	 * @param v View for the current UI element that was clicked.
	 */
	public void onMessageClick(View v) {
		
		// Mirrors onMeetingClick: same network and credentials checks, same bundle. Only the
		// target intent differs.
		if (!isConnected()) {
			UserNotificationManager.showToastNetworkRequired(this);
		}
		else {
			
			LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
			// Check to see if visitor has signed in, and the user enabled the start network enabled menu alert
			if (creds != null && creds.isShowMe()) {
				Bundle b = new Bundle();
				b.putLong("message_to_id", mVisitorObject.optLong("id", -1));
				b.putString("message_to_name", UIUtils.optString(mVisitorObject, "firstNames")+" "+UIUtils.optString(mVisitorObject, "lastNames"));
				b.putString("message_to_photo", UIUtils.optString(mVisitorObject, "mugShotUrl"));
				b.putString("message_to_company", UIUtils.optString(mVisitorObject, "companyName"));
				navigateTo(GenieIntentFactory.getMessageComposeIntent(this, mVisitorObject.optLong("id", -1), b));
			} else {
				UserNotificationManager.createEnableNetworkingDialog(this, false).show();
			}
			
		}
		
	}
	//<editor-fold desc="Database">
	/**
	 * Persists a visitor object to the database
	 * 
	 * @param object
	 */
	private void persistVisitor(JSONObject object) {
        // Writes the visitor both as a syncable SQLite entity under the config namespace and as
        // raw JSON in the persistent string cache. The cache key is the visitors group for that
        // namespace plus mVisitorId as a string.
        EGEntity entity = (new EGEntityFactory()).createSyncableInstance(GenieEntity.VISITOR, GenieJsonObject.fromRaw(object));
		entity.doSQLiteUpdates(getDatabase().getDatabaseWrapper(), null, getConfig().getNamespace());
		PersistentStringCache.getInstance(this).put(PSCGroups.getGroupForEntity(getConfig().getNamespace(), ENTITY_KIND), String.valueOf(mVisitorId), object);
	}
	//</editor-fold>
	
	
	private void populateInternalInterestsListTree(JSONArray array) {

		// A null array leaves mInterestListTree unchanged. Otherwise a new map is built on each
		// call.
		if(array!=null) {
			JSONObject tmpObject;

			GenieConnectDatabase db = getDatabase();

			String tmpTag, tmpParent;
			mInterestListTree = new LinkedHashMap<String,Set<String>>();

			for (int i = 0; i < array.length(); i++) {
				tmpObject = array.optJSONObject(i);

				if(tmpObject!=null) { 


					tmpTag = tmpObject.optString("name", null);
					if(StringUtils.has(tmpTag)) {



						// Interests whose parent lookup returns an empty value are dropped, so
						// they never appear in the list.
						tmpParent = db.getVisitorsDb().getParentForInterest(tmpTag);
						if(StringUtils.has(tmpParent)) {
							// this moves all parents to upper case
							tmpParent = tmpParent.toUpperCase();
							// Groups merge regardless of the parent's case. Example: tags Jazz and
							// Rock under "Music" and Chess under "Games" give {MUSIC=[Jazz, Rock],
							// GAMES=[Chess]}. Each TreeSet keeps its tags in natural String order
							// and collapses duplicate names.
							if(mInterestListTree.containsKey(tmpParent)) {
								mInterestListTree.get(tmpParent).add(tmpTag);
							} else {
								SortedSet<String> newSet = new TreeSet<String>();
								newSet.add(tmpTag);
								mInterestListTree.put(tmpParent, newSet);
							}
						}
					} // tmptag is not null
				} // tmpObject not null
			} // for each interest
			// crucial that the results are sorted!
			mInterestListTree = MapUtils.sortByKey(mInterestListTree, true);
		} // if array != null
	}
	
	private void addContactListSection(JSONObject visitorObject, String headerString, MergeAdapter mergeAdapterObject) {
		if (visitorObject != null) {
			// The contact block is inflated and filled first. The returned flag decides whether
			// anything is added, so an empty block adds neither the block nor its header.
			final Integer titleColour = this.getActionbarCommon().getDetailsTitleColour();

			View infoView = this.getLayoutInflater().inflate(R.layout.contact_details_block, null);
			boolean visible = PersonContactUtils.populateContactDetails(this, infoView, visitorObject, mNetworkingFeatures, titleColour);

			if (visible) {
				// populate header
				if (headerString.length() > 0) {
					mergeAdapterObject.addView(UIUtils.getListSectionHeader(headerString, this));
				}
				mergeAdapterObject.addView(infoView);
			}

		}
	}
	
	private void addInfoListSection(JSONObject visitorObject, String headerString, MergeAdapter mergeAdapterObject) {
		
		VisitorHelper vUtils = new VisitorHelper(this, mNetworkingFeatures);
		
		View info_block = this.getLayoutInflater().inflate(R.layout.visitor_info_block, null);
		
		View blockBio = info_block.findViewById(R.id.bio_layout);
		View blockReason = info_block.findViewById(R.id.reason_layout);
		TableLayout tableOrganisation = (TableLayout)info_block.findViewById(R.id.tableOrganisation);
		// The organisation table's flag, together with the visibility of the bio and reason
		// blocks, decides below whether the info block is added at all.
		boolean isOrganisationVisible = vUtils.populateTable(tableOrganisation, null, visitorObject, true, getActionbarCommon().getDetailsTitleColour());
		vUtils.toggleHeader(isOrganisationVisible, info_block.findViewById(R.id.header_organisation), R.string.contact_details_organisation, tableOrganisation);
		
		setVisitorInfoItem((TextView)info_block.findViewById(R.id.bio), "fullDescription", blockBio, visitorObject, mNetworkingFeatures);
		setVisitorInfoItem((TextView)info_block.findViewById(R.id.reasonForAttending), "reasonForAttending", blockReason, visitorObject, mNetworkingFeatures);
		
		// Each sub-header follows its block: hidden when setVisitorInfoItem has set the block to
		// GONE, otherwise given its label text.
		if (blockReason.getVisibility() == View.GONE) {
			UIUtils.setHeaderVisibility(info_block.findViewById(R.id.reason_header), View.GONE, this);
		} else {
			UIUtils.setHeaderText(info_block.findViewById(R.id.reason_header), R.string.reason_for_attending_label, this);
		}
		
		if (blockBio.getVisibility() == View.GONE) {
			UIUtils.setHeaderVisibility(info_block.findViewById(R.id.biography_header), View.GONE, this);
		} else {
			UIUtils.setHeaderText(info_block.findViewById(R.id.biography_header), R.string.bio_label, this);
		}
		
		// The info block is added only if at least one of organisation, bio or reason is showing.
		if (isOrganisationVisible || blockBio.getVisibility() != View.GONE || blockReason.getVisibility() != View.GONE)
			mergeAdapterObject.addView(info_block);
	}
	
	private void addInterestsListSection(JSONObject visitorObject, MergeAdapter mergeAdapterObject) {
		// The interests section needs the "interests" field to be visible under the networking
		// features and present as an array.
		if (PersonContactUtils.isFieldVisible("interests", visitorObject, mNetworkingFeatures)) {
			JSONArray a = visitorObject.optJSONArray("interests");
			if (a != null) {
				populateInternalInterestsListTree(a);

				if (mInterestListTree != null && mInterestListTree.size() > 0) {
					// one header per parent group, followed by its interests

					Iterator<Map.Entry<String, Set<String>>> it = mInterestListTree.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Set<String>> pairs = it.next();
						// Each group adds one header row, then one text row per interest. The
						// map's iteration order therefore sets the on-screen order.
						mergeAdapterObject.addView(UIUtils.getListSectionHeader(pairs.getKey().replace(TAGS_WITH_NO_PARENT_GROUP, getString(R.string.visitor_tab_interests)), this));
						Iterator<String> iter = pairs.getValue().iterator();
						while (iter.hasNext()) {
							String tagName = iter.next();
							mergeAdapterObject.addView(mDetailsHelper.getText(tagName,false));
						}
					}

				}
			}
		}
	}
	
	private void updateUI(JSONObject visitorObject) {
		VisitorHelper vUtils = new VisitorHelper(this, mNetworkingFeatures);
		
		// On the download path mVisitorObject is still null, so the downloaded object is kept for
		// the click handlers and isThisVisitorMe. A passed object is never replaced.
		if (mVisitorObject == null) mVisitorObject = visitorObject;
		
		vUtils.populateVisitorHeader(getHeader(), visitorObject, false);
		// The favourite state is looked up by mVisitorId, while the note is looked up by kind and
		// the current entity id. A note id of -1 means no note.
		setupCommonUi(getConfig(), false, getDatabase().getVisitorsDb().isVisitorFavourited(mVisitorId), getDatabase().getNotes().getNoteId(getEntityKind().toString(), getEntityId()) != -1);
		setEntityName(NetworkingUtils.getVisitorFullName(visitorObject));

		mInfoMergeAdapter = new MergeAdapter();
		
		setLogoUrl(NetworkingUtils.optString(visitorObject, "mugShotUrl"));
		// The photo is loaded only when a URL exists and the mugShotUrl field is visible under the
		// networking features.
		if (StringUtils.has(getLogoUrl()) && PersonContactUtils.isFieldVisible("mugShotUrl", visitorObject, mNetworkingFeatures)) {
			ImageLoader.getInstance().displayImage(getLogoUrl(), mPhoto);		
		}
		setupBottomBar();
		// The sections are added in this order: info, contact, interests. Any section with nothing
		// to show adds no views.
		addInfoListSection(visitorObject, getString(R.string.info), mInfoMergeAdapter);
		addContactListSection(visitorObject, getString(R.string.visitor_tab_contact), mInfoMergeAdapter);
		addInterestsListSection(visitorObject, mInfoMergeAdapter);

		// With no rows at all, a single placeholder text page replaces the list, and the pager is
		// given its adapter again.
		if(mInfoMergeAdapter.getCount()==0) {
			// nobody has said anything about themself
			mViewAdapter.addView(mDetailsHelper.getText(R.string.this_visitor_has_not_shared_any_information,true),  getString(R.string.details_label));
			mViewPager.setAdapter(mViewAdapter);
		} else {
			mViewAdapter.addView(mDetailsHelper.createListView(mInfoMergeAdapter, getString(R.string.details_label)), getString(R.string.details_label));
		}
		
		// The tab strip is hidden when the adapter says so. Both notify calls then refresh the tab
		// strip and the pager.
		if (mViewAdapter.shouldHideIndicator()) {
			mIndicator.setVisibility(View.GONE);
		}
		mIndicator.notifyDataSetChanged();
		mViewAdapter.notifyDataSetChanged();
	}

	private void setupBottomBar() {
		// On your own profile the note and favourite actions are hidden and a full-width notice
		// replaces them. Other profiles show the meeting and message actions only as the
		// networking config enables them.
		if (isThisVisitorMe()) {
			// Your own profile, hide the note and favourite actions
			getBottomActionbar().showActionNote(false, getHasNote());
			getBottomActionbar().showActionFavourite(false, getIsFavourite());
			getBottomActionbar().setFullLengthText(getString(R.string.visitor_this_is_your_profile));
			getBottomActionbar().setFullLengthTextVisibility(true);
		} else {
			getBottomActionbar().setFullLengthTextVisibility(false);
			NetworkingFeatures cfg = getConfig().getFeatureConfig().getNetworkingFeatures();			
			getBottomActionbar().showAction(GenieBottomActionbar.ACTION.MEETING, cfg.isEnableMeetings());
			getBottomActionbar().showAction(GenieBottomActionbar.ACTION.MESSAGE, cfg.isEnableMessages());
		}		
	}

	/*
	 * Private inner classes
	 */
	
	/**
	 * Async task that downloads a visitor in the background as not to lock up the UI thread.
	 */
	class GetVisitorTask extends AsyncTask<Void, Integer, NetworkResultJsonContent> {

		@Override
		protected NetworkResultJsonContent doInBackground(Void... arg0) {
			
			// Runs off the UI thread. It downloads the visitor by mVisitorId, not by the entity
			// id.
			Log.debug("^ VISITOR: Is fav? " + getIsFavourite());
			
			NetworkDownloader net = new NetworkDownloader(VisitorDetailsActivity.this);
			return net.getEntity(GenieEntity.VISITOR, mVisitorId);
		}
		
		@Override
		protected void onPostExecute(NetworkResultJsonContent result) {
						
			// Runs on the UI thread and always clears the indicator that onCreate showed.
			showIndicator(false,false);
			
			if (result.isSuccesful()) {
				
				JSONObject jsonObj = ((GenieJsonObject)result.getJsonObject()).getRawObject();
				// The downloaded copy is written locally only when the visitor is already a
				// favourite or has a note.
				if (getIsFavourite() || getHasNote()) persistVisitor(jsonObj);
				updateUI(jsonObj);
				
			} else {
				// A 401 response gets its own permission-denied toast; any other failure shows a
				// message derived from the result. Either way the activity closes.
				if (result.getResponseCode() == 401) {
					UserNotificationManager.showToast(VisitorDetailsActivity.this, getString(R.string.visitor_permission_denied), UserNotificationManager.ToastType.FAILURE);
				} else {
					UserNotificationManager.showToast(VisitorDetailsActivity.this, UserNotificationManager.getNetworkResultError(VisitorDetailsActivity.this, result), UserNotificationManager.ToastType.FAILURE);
				}
				finish();
			}
			
		}
	}
	
	/**
	 * Set a visitor text item in the UI, hiding its block if the field is not visible or empty
	 * @param tv TextView to show text in
	 * @param key The JSON key for the visitor field
	 * @param layoutBlock Parent view which may need to be toggled
	 * @param visitorObject
	 * @param networkingFeatures
	 */
	private static void setVisitorInfoItem(TextView tv, String key, View layoutBlock, JSONObject visitorObject, NetworkingFeatures networkingFeatures) {
		// Static helper: it only ever hides the block, either when the field is not visible or
		// when its text is empty. Otherwise the block keeps the visibility it was inflated with,
		// and the text is filled in.
		boolean visible = PersonContactUtils.isFieldVisible(key, visitorObject, networkingFeatures);
		if (visible) {
			String text = NetworkingUtils.optString(visitorObject, key);
			if (StringUtils.has(text))
				tv.setText(text);
			else
				layoutBlock.setVisibility(View.GONE);
			
		} else {
			layoutBlock.setVisibility(View.GONE);
		}
	}
}
