/*
 * Shows the detail screen for one session, whose id comes from the launching intent's "entity_id"
 * extra. onCreate loads the session from the SessionRepository and builds a fragment factory and
 * view configuration. If no session is found it finishes; otherwise populateUI fills the header
 * and setupTabs builds the pages. The tab fragments call back into getData, which hands out the
 * loaded Session or a cursor loader chosen by a numeric request type. mSession and mLeadChairId,
 * both set in onCreate, are the state those loaders read. Agenda removal is checked against the
 * agenda repository, and share and feedback reuse the name and share URL stored during population.
 */
package com.allerio.android.activities.sessions;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.fragment.ViewConfigurationPagerAdapter;
import com.allerio.android.fragments.base.FragmentDataProvider;
import com.allerio.android.fragments.factory.EntityDetailsFragmentFactory;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.actionbar.GenieBottomActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.dateutils.AndroidTimeFormatter;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.allerio.android.viewconfig.SessionDetailViewConfiguration;
import com.allerio.android.viewconfig.ViewConfigurationFactory;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.WidgetLink;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.ScheduleConfig;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.android.repository.SessionRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.utils.date.TimeFormatter;

/**
 * Implements FragmentDataProvider so the fragments built by the factory can pull the session and
 * their loaders through getData.
 */
public class SessionDetailsActivity extends GenieEntityDetailsActivity
	implements FragmentDataProvider {

	/**
	 * Returned by getEntityKind and passed to the share call as the kind of item shared.
	 */
	public static final String ENTITY_KIND = "sessions";
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SESSIONS;
	public static final GenieWidget ENTITY_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_AGENDA;
	public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_AGENDA;

	// Stem name for the assets file.
	public static final String ASSETS_FOLDER = "sessions/";

	/**
	 * Stays null when no session matches the id, in which case onCreate finishes the activity
	 * instead of populating it.
	 */
	private Session mSession;
	private ScheduleConfig mScheduleConfig;
	private SessionDetailViewConfiguration mViewConfig;

	private TextView mTvName;
	private TextView mTvday;
	private TextView mTvstart;
	private TextView mTvend;

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mIndicator;
	private EntityDetailsFragmentFactory mFragmentFactory;
	/**
	 * Holds -1 until onCreate copies a non-null lead chair id; the lead-chair loader (request 105)
	 * queries the speakers table with whatever value it holds.
	 */
	private long mLeadChairId = -1;
	private FeedbackManager mFeedbackManager;

	@Override
	public String getEntityKind() {
		return ENTITY_KIND;
	}

	@Override
	public Noun.NounKey getEntityNounKey() {
		return ENTITY_NOUN_KEY;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_details_entity);
		getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));
		
		final Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when the "entity_id" key is absent, so a missing key becomes a
		// lookup for id 0.
		setEntityId(extras.getLong("entity_id"));

		Log.debug("^ SESSIONS: Opening session: " + getEntityId());

		// Extract the session from the database
		mSession = getProvider(SessionRepository.class).getById(getEntityId());

		mFragmentFactory = new EntityDetailsFragmentFactory(this, getEntityId(), GenieEntity.SESSION);
		
		// The view configuration is built before the null check, so it is created even for a
		// session that was not found.
		mViewConfig = getProvider(ViewConfigurationFactory.class).createSessionDetailViewConfiguration(mSession);
		if (mSession == null) {
			// The session could not be loaded, so close this activity.
			finish();
		} else {
			// The session could be accessed successfully, so populate the fields.
			if (null != mSession.leadChair) {
				// leadChair is only unboxed after the null check, because unboxing a null value
				// would throw a NullPointerException.
				mLeadChairId = mSession.leadChair;
			}
			// Must be assigned before populateUI, which reads enableSharing from this config.
			mScheduleConfig = getWidgetConfig().getScheduleCfg();
			populateUI();
		}

		// Shows the post action if any dashboard widget is an activity stream; repeated matches
		// just set the same action again.
		for(final WidgetLink widget : getWidgetConfig().getDashboard().getWidgets()) {
			if(widget.getType() == GenieWidget.ACTIVITYSTREAM) {
				getActionbar().showAction(GenieActionbar.ACTION.ACTIVITYSTREAM_POST, true);
			}
		}
		
		// Runs whether or not finish() was called above.
		updateFavouriteIcons();
	}

	/**
	 * Update the icons used to indicate whether the item should be added to the personal agenda, or removed.
	 */
	private void updateFavouriteIcons() {
		ImageButton favButton = (ImageButton) findViewById(R.id.btn_title_favourite);
		favButton.setImageResource(R.drawable.ic_action_add_to_agenda);
		
		ImageButton unfavButton = (ImageButton) findViewById(R.id.btn_title_unfavourite);
		unfavButton.setImageResource(R.drawable.ic_action_blue_remove_from_agenda);
	}

	/**
	 * Uses the FeedbackManager that populateUI creates.
	 */
	public void onFeedbackClick(final View view) {
		mFeedbackManager.showFeedback();
	}

	@Override
	protected boolean onCheckAllowedToChangeFavourite(final boolean favourite) {
		boolean allowed;
		if (!favourite) {
			allowed = getProvider(AgendaItemRepository.class).canRemoveSessionFromAgenda(this.getEntityId());
			if (!allowed) {
				final String message = getString(R.string.message_cannot_remove_from_agenda,
					             getConfig().getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR));
				UserNotificationManager.showToast(this, message);
			}
		} else {
			allowed = super.onCheckAllowedToChangeFavourite(favourite);
		}

		return allowed;
	}

	@Override
	protected void onFavouriteSet(final boolean isFavourite) {
		UserNotificationManager.showToast(this,
				isFavourite ? getConfig().getLabel(Label.AGENDA_SESSION_ADDED) : getConfig().getLabel(Label.AGENDA_SESSION_REMOVED),
				UserNotificationManager.ToastType.SUCCESS);
	}

	/**
	 * Do whatever is needed to share the details of this activity with the
	 * current user.
	 * 
	 * @param v
	 *            The view associated with this event.
	 */
	public void onShareClick(final View v) {
		// The title is share_noun_format filled with the singular noun and the entity name, then a
		// space and the short event name. If the format gave "Session: Keynote" and the short name
		// were "Expo", the title would be "Session: Keynote Expo"; data adds a blank line and the
		// share URL.
		final String title = String.format(getString(R.string.share_noun_format),
			    getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR),
			    getEntityName())
			    + " "
			    + getConfig().getEventNameShort();
		final String data = title + "\n\n" + getShareUrl();
		ShareManager sharer = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);
		sharer.share(v, title, data, getEntityKind(), getEntityId());
	}

	/**
	 * Fill the details in to the UI.
	 */
	private void populateUI() {
		
		// The header must be set first, because the view lookups below go through getHeader.
		setHeader((ViewGroup)findViewById(R.id.header_session));
		getHeader().setVisibility(View.VISIBLE);
		mTvName = (TextView) getHeader().findViewById(R.id.session_name);
		mTvday = (TextView) getHeader().findViewById(R.id.day);
		mTvstart = (TextView) getHeader().findViewById(R.id.start);
		mTvend = (TextView) getHeader().findViewById(R.id.end);
		
		// Store the entity name and Url for easier access.
		setShareUrl(mSession.shareUrl);
		setEntityName(mSession.name);

		mTvName.setText(getEntityName());
		// Start and end are formatted in the data time zone; the end time is wrapped in the
		// schedule_end_formatter string.
		mTvstart.setText(AndroidTimeFormatter.doFormatTime(getApplicationContext(), mSession.runningTime_from, TimeFormatter.getDataTimeZone()));
		mTvend.setText(getString(R.string.schedule_end_formatter,
				        AndroidTimeFormatter.doFormatTime(getApplicationContext(), mSession.runningTime_to, TimeFormatter.getDataTimeZone())));
		// The day text uses the shared dayFormat on the start time.
		final String day = TimeFormatter.dayFormat.format(mSession.runningTime_from);
		mTvday.setText(day);
		
		// Created after setEntityName so the manager receives the session name; the feedback
		// action is only shown when feedback is available.
		mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.SESSION, getEntityId(), this.getEntityName());
		if (mFeedbackManager.isFeedbackAvailable()) {
			getBottomActionbar().showAction(GenieBottomActionbar.ACTION.FEEDBACK, true);
		}

		// Whether sharing is enabled comes from the schedule widget config.
		setupCommonUi(getConfig(), mScheduleConfig.enableSharing(), mSession);

		setupTabs();
	}

	protected void setupTabs() {
		// The adapter builds its pages from the view configuration, creating their fragments
		// through the factory.
		mViewAdapter = new ViewConfigurationPagerAdapter(getSupportFragmentManager(), mViewConfig, mFragmentFactory);
		mViewPager = getViewPager();
		mIndicator = getTabPageIndicator();

		mViewPager.setAdapter(mViewAdapter);
		// The strip is bound after the adapter is set, so it can read the pages;
		// notifyDataSetChanged then refreshes the tabs.
		mIndicator.setViewPager(getViewPager());
		mIndicator.notifyDataSetChanged();

		if (mViewAdapter.shouldHideIndicator()) {
			mIndicator.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getData(final Class<T> dataClass, final int reqType) {

		Object data = null;

		if (dataClass == Session.class) {
			data = mSession;

		} else if (dataClass == Loader.class) {

			switch (reqType) {
			
			// Exhibitors
			case 108:
				// Lists exhibitors linked to this session id; the other filter arguments are
				// passed as null, false or 0.
				data = new AbstractCursorLoader(this) {
					@Override
					protected Cursor buildCursor() {
						return SessionDetailsActivity.this.getDatabase().getExhibitorsDb()
								.getExhibitorsWithSingleLineLocations(null, null, null, false, null, null, SessionDetailsActivity.this.getEntityId(),
										false, false, 0);
					}
				};
				break;

			// Speakers
			case 107:
				data = createSpeakerLoader(Speaker.SpeakerType.SPEAKER);
				break;

			// Co-chairs
			case 106:
				data = createSpeakerLoader(Speaker.SpeakerType.CO_CHAIR);
				break;

			// Lead chair
			case 105:
				// mLeadChairId is read when the cursor is built, not when the loader is created.
				data = new AbstractCursorLoader(this) {
					@Override
					protected Cursor buildCursor() {
						return SessionDetailsActivity.this.getDatabase().getSpeakersDb().getById(mLeadChairId);
					}
				};
				break;

			// Key speakers
			case 104:
				data = createSpeakerLoader(Speaker.SpeakerType.KEY_SPEAKER);
				break;
			}
		}

		return (T) data;
	}

	/**
	 * Each loader queries, on load, the speakers of the given type for this session id.
	 */
	private Loader<?> createSpeakerLoader(final Speaker.SpeakerType speakerType) {
		return new AbstractCursorLoader(SessionDetailsActivity.this) {
			@Override
			protected Cursor buildCursor() {
				return SessionDetailsActivity.this.getDatabase().getSpeakersDb().getSpeakersForSession(getEntityId(), speakerType);
			}
		};
	}
}
