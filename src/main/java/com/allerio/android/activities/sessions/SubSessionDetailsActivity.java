/*
 * Shows the detail screen for one subsession, whose id comes from the "entity_id" extra. onCreate
 * reads data straight from the database as EasyCursors: the subsession row, key speakers, speakers
 * and downloadables. These cursors stay open for the activity's life and are closed in onDestroy.
 * populateUI fills the header from the subsession cursor. setupTabs then builds Info, Speakers and
 * Downloads pages in a ViewPagerAdapter, each backed by its own MergeAdapter. Taps on downloadable
 * rows open a download dialog when the new downloadables mode is off; other taps go to the base
 * class.
 */
package com.allerio.android.activities.sessions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.fragments.utils.SessionDetailsViewHelper;
import com.allerio.android.ui.help.SessionHelper;
import com.allerio.android.utils.DownloadAlertDialogUtils;
import com.allerio.android.utils.ValueCheck;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.dateutils.AndroidTimeFormatter;
import com.allerio.android.utils.intents.ShareManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.allerio.android.utils.managers.feedback.FeedbackManager;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.repository.AgendaItemRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Speaker;
import com.ixnelio.common.utils.date.TimeFormatter;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * Display the details of one subsession
 * 
 */
public class SubSessionDetailsActivity extends GenieEntityDetailsActivity {

	/**
	 * Returned by getEntityKind and passed to the share call as the kind of item shared.
	 */
	public static final String ENTITY_KIND = "subsessions";
	public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.SUBSESSIONS;
	public static final GenieWidget ENTITY_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ENTITY_WIDGET_FAV = GenieWidget.MY_AGENDA;
	public static final GenieWidget ANALYTICS_WIDGET = GenieWidget.SCHEDULE;
	public static final GenieWidget ANALYTICS_WIDGET_FAV = GenieWidget.MY_AGENDA;

	private GenieConnectDatabase mDb;
	/**
	 * Single-row cursor whose columns populateUI reads by name.
	 */
	private EasyCursor mSubsession;
	private EasyCursor mSpeakersKey;
	private EasyCursor mSpeakers;
	private EasyCursor mDownloadables;

	/**
	 * Each merge adapter collects the sections of one tab; the speaker adapter receives two
	 * sections.
	 */
	private MergeAdapter mInfoMergeAdapter;
	private MergeAdapter mSpeakerMergeAdapter;
	private MergeAdapter mDownloadableMergeAdapter;

	private TextView mTvName;
	private TextView mTvDay;
	private TextView mTvStart;
	private TextView mTvEnd;

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mIndicator;
	private ViewPagerAdapter mViewAdapter;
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

		final Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when the key is absent.
		setEntityId(extras.getLong("entity_id"));
		getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));
		mDb = getDatabase();
		mSubsession = mDb.getSubSessions().getById(getEntityId());
		// isCursorValid decides whether there is a row to show; if not, the activity finishes and
		// no other cursor is opened.
		if (!isCursorValid(mSubsession)) {
			// No data for this subsession, so close this activity.
			finish();
		} else {
			mFeedbackManager = new FeedbackManager(this, getConfig(), GenieEntity.SUBSESSION, getEntityId(), getEntityName());
			// The merge adapters and cursors are created before populateUI, because setupTabs
			// fills the tabs from them.
			mInfoMergeAdapter = new MergeAdapter();
			mSpeakerMergeAdapter = new MergeAdapter();
			mDownloadableMergeAdapter = new MergeAdapter();
			// Key speakers and plain speakers are queried separately by type, then shown together
			// in one tab.
			mSpeakersKey = mDb.getSpeakersDb().getSpeakersForSubSession(getEntityId(), Speaker.SpeakerType.KEY_SPEAKER);
			mSpeakers = mDb.getSpeakersDb().getSpeakersForSubSession(getEntityId(), Speaker.SpeakerType.SPEAKER);
			// This cursor feeds the Downloads tab and is also passed to the download dialog on a
			// row tap.
			mDownloadables = mDb.getDownloadablesDb().getDownloadablesForSubsession(getEntityId());
			populateUI();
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

	@Override
	protected void onDestroy() {
		// The cursors opened in onCreate are closed here before the base class teardown.
		close(mSubsession);
		close(mSpeakersKey);
		close(mSpeakers);
		close(mDownloadables);
		super.onDestroy();
	}

	public void onFeedbackClick(final View view) {
		mFeedbackManager.showFeedback();
	}

	/**
	 * Do what happens when an item in the list is clicked.
	 * 
	 */
	@Override
	public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id) {
		// A tap on a downloadable row in the old downloadables mode converts the row's tag text to
		// an id with ValueCheck.tryLong, using 0 as the second argument. The dialog is shown only
		// when the helper returns one; every other tap goes to the base class.
		if (v.getId() == R.id.downloadable_row && !IfDefs.isUseNewDownloadables()) {
			final long dlId = ValueCheck.tryLong(v.getTag().toString(), 0);
			final DownloadAlertDialogUtils dl = new DownloadAlertDialogUtils(dlId, this, mDownloadables);
			final AlertDialog d = dl.getProperAlertDialog();
			if (d != null) {
				d.show();
			}
		} else {
			super.onItemClick(l, v, position, id);
		}
	}

	/**
	 * Do the necessary when the share button is pressed in the action bar.
	 * 
	 * @param btn
	 *            The view that is associated with this event.
	 */
	public void onShareClick(final View btn) {
		// The title is share_noun_format filled with the singular subsession noun and the name,
		// then a space and the short event name; data adds a blank line and the share URL.
		final String title = String.format(getString(R.string.share_noun_format),
			    getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR),
			    getEntityName())
			    + " "
			    + getConfig().getEventNameShort();
		final String data = title + "\n\n" + getShareUrl();
		ShareManager sharer = new ShareManager(this, ShareManager.SHARE_TYPE.TEXT_PLAIN);
		sharer.share(btn, title, data, getEntityKind(), getEntityId());
	}

	@Override
	protected boolean onCheckAllowedToChangeFavourite(final boolean favourite) {
		boolean allowed;
		if (!favourite) {
			allowed = getProvider(AgendaItemRepository.class).canRemoveSubsessionFromAgenda(this.getEntityId());
			if (!allowed) {
				final String message = getString(R.string.message_cannot_remove_from_agenda,
					             getConfig().getNoun(Noun.NounKey.SUBSESSIONS, Noun.NounType.SINGULAR));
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
	 * Populate the UI from the data from the cursor.
	 * 
	 */
	private void populateUI() {
		setHeader((ViewGroup)findViewById(R.id.header_session));
		getHeader().setVisibility(View.VISIBLE);
		// Name and share URL are read by column name and stored before the title text and sharing
		// use them.
		setEntityName(mSubsession.getString("name"));
		setShareUrl(mSubsession.getString("shareUrl"));
		mTvName = (TextView) getHeader().findViewById(R.id.session_name);
		mTvName.setText(getEntityName());

		mTvDay = (TextView) getHeader().findViewById(R.id.day);
		mTvStart = (TextView) getHeader().findViewById(R.id.start);
		mTvEnd = (TextView) getHeader().findViewById(R.id.end);

		final String runningTimeFrom = mSubsession.getString("runningTime_from");
		final String runningTimeTo = mSubsession.getString("runningTime_to");

		// Times are filled only when both columns are non-null; otherwise the start, end and day
		// views are left as the layout sets them.
		if (runningTimeFrom != null && runningTimeTo != null) {
			mTvStart.setText(AndroidTimeFormatter.doFormatTime(getApplicationContext(), runningTimeFrom, TimeFormatter.getDataTimeZone()));
			mTvEnd.setText(getString(R.string.schedule_end_formatter,
					        AndroidTimeFormatter.doFormatTime(getApplicationContext(), runningTimeTo, TimeFormatter.getDataTimeZone())));

			// The day is formatted from the SQLite-format start string using the shared dayFormat.
			mTvDay.setText(TimeFormatter.doFormatFromSqlite(TimeFormatter.dayFormat, runningTimeFrom));
		}

		// Whether sharing is enabled is read from the schedule config in the widgets settings.
		setupCommonUi(getConfig(), getConfig().getWidgets().getScheduleCfg().enableSharing(), mSubsession);

		setupTabs();
	}

	/**
	 * Do the setup of the tabs inside the viewpager.
	 */
	protected void setupTabs() {

		// Tab order follows the order of the addView calls: Info, then Speakers, then Downloads.
		mViewAdapter = new ViewPagerAdapter();
		mViewPager = getViewPager();
		mIndicator = getTabPageIndicator();

		final DetailsViewHelper uih = new DetailsViewHelper(this);
		final SessionDetailsViewHelper dvh = new SessionDetailsViewHelper(this);

		// Add the Info tab
		mViewAdapter.addView(dvh.addSubSessionDetailsView(mSubsession, getString(R.string.info), mInfoMergeAdapter), getString(R.string.info));

		// Key speakers and speakers share one Speakers tab
		SessionHelper.addSpeakerListSection(mSpeakersKey,
			    getConfig().getNoun(Noun.NounKey.KEYSPEAKERS, Noun.NounType.PLURAL), 
			    mSpeakerMergeAdapter,
			    this,
			    getConfig());

		// Appended to the same merge adapter after the key speakers, so key speakers list first in
		// the Speakers tab.
		SessionHelper.addSpeakerListSection(mSpeakers,
			    getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL),
			    mSpeakerMergeAdapter,
			    this,
			    getConfig());

		// The Speakers tab is titled with the plural speakers noun.
		mViewAdapter.addView(
			    uih.createListView(mSpeakerMergeAdapter, getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL)),
			    getConfig().getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));

		// Builds the Downloads list from the downloadables cursor into its own merge adapter.
		final View downloadableList = uih.addDownloadableList(mDownloadables, getString(R.string.downloads), mDownloadableMergeAdapter);

		// Add the view to the pageview
		mViewAdapter.addView(downloadableList, getString(R.string.downloads));
		// The adapter is set only after all three views are added, so the pager and strip see the
		// full tab list.
		mViewPager.setAdapter(mViewAdapter);
		mIndicator.setViewPager(getViewPager());
		mIndicator.notifyDataSetChanged();

		// Hides the tab strip when the adapter reports it should be hidden.
		if (mViewAdapter.shouldHideIndicator()) {
			mIndicator.setVisibility(View.GONE);
		}
	}
}
