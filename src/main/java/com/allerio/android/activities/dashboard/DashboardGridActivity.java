/*
 * Builds the home dashboard: a grid of module icons from the widget configuration, an optional
 * latest-message panel and an optional sponsor advert. Two local broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. One finishes the screen. The other
 * refreshes badges, reloads the latest message or requests a message sync. Each onResume shows the
 * busy indicator, loads the latest message through UpdateMessageTask and requests a message sync.
 * The task hides the indicator when it finishes. onCreate also checks whether a full data download
 * is pending.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.other.DashboardIconAdapter;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.date.TimeFormatter;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;

public class DashboardGridActivity extends GenieBaseActivity implements AdapterView.OnItemClickListener 
{

	private GridView mGrid1;
	private DashboardIconAdapter mGridAdapter;
	private ArrayList<GenieMobileModule> mModules;
	/**
	 * Passed to the adapter twice. Multiplied by 0 it gives 0 for one argument, and on its own it
	 * gives 9 for the next.
	 */
	private final int ICONS_PER_GRID = 9;
	/**
	 * Density-independent pixels, converted at use. It is applied only as top padding when the
	 * message panel is hidden.
	 */
	private final int PADDING_FOR_GRID = 25;
	private View mMsgContainer;
	private TextView msgSubject;
	private TextView msgTime;
	private TextView msgBody;
	private TextView msgAuthor;
	/**
	 * Zero means no message has been loaded yet. onMessageClick ignores taps until
	 * UpdateMessageTask stores a positive id.
	 */
	private long mLatestMessageId = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dashboard);		
		getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);
		buildGridUI();

		//Finish this screen when the home-finish broadcast arrives.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.allerio.android.FINISH_HOME");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

		// Reads mModules, so it must run after buildGridUI has filled that list.
		jumpToMultiEventSelector(mModules);

		//Register for sync completed broadcasts
		final IntentFilter syncFilter = new IntentFilter();
		syncFilter.addAction("com.allerio.android.REFRESH_BADGES");
		syncFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
		syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
		LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, syncFilter);

		new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three checks are independent, and at most one matches a given action.
			if (intent.getAction().equals("com.allerio.android.REFRESH_BADGES"))
			{
				mGridAdapter.notifyDataSetChanged();
			}
			
			//Message list has changed, ensure gui is updated
			if(intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED"))
			{
				showIndicator(true);
				AsyncTaskUtils.execute(new UpdateMessageTask());			
			}
			
			//Request a messages only update when check for server updates has completed
			if(intent.getAction().equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED"))
			{
				// A message sync is requested only when neither the live sync service is running
				// nor the data sync is updating. Otherwise the indicator is left as it is.
				if(!ServiceManager.isLiveSyncServiceRunning(DashboardGridActivity.this) && !ServiceManager.isDataSyncServiceUpdating()) {
					showIndicator(true);					
					ServiceManager.doSyncMessages(DashboardGridActivity.this);
				}
			}
		}
	};

	private void buildGridUI(){		

		final LinearLayout win = (LinearLayout) findViewById(R.id.dashboard_window);
		final ImageView bg = (ImageView) findViewById(R.id.bg_image);		

		//Show live artwork if in multi-event or in proofer
		boolean getLiveArtwork = getBuildInfo().isProoferAvailable() || getDataStore().isMultiEventActive();

		mGrid1 = (GridView) findViewById(R.id.dashboard_grid_1);		

		// A plain background colour is used when no bundled background exists or live artwork is
		// expected. Only otherwise is the bundled drawable shown.
		if(!getConfig().getArtwork().hasDashboardBackgroundArtwork() || getLiveArtwork) {
			win.setBackgroundColor(getConfig().getArtwork().getBackgroundColour().getColour());
		}
		else
		{
			bg.setImageResource(R.drawable.custom_background); 
		}

		if(!getConfig().getArtwork().hasNavBarLogoArtwork() || getLiveArtwork) {
			getActionbarCommon().setTitle(getConfig().getEventName());
		}
		else
		{
			getActionbar().setLogo(R.drawable.custom_logo);
		}

		//Fetch the live artwork when in proofer or multi-event
		if (getLiveArtwork) ProoferUtils.getApplicationArtwork(this, getConfig(), false, true, false);	

		// Must be filled before the adapter is built, and before onItemClick and
		// jumpToMultiEventSelector use it.
		mModules = getWidgetConfig().getModules(this, getWidgetConfig().getDashboard().getWidgets(), getConfig().getArtwork().getPrimaryIconSet());		

		mGridAdapter =	new DashboardIconAdapter(this, mModules, getConfig().getArtwork().getDashboardWidgetFontColour(this, getConfig().getArtwork().getPrimaryIconSet()), ICONS_PER_GRID * 0, ICONS_PER_GRID,getWidgetConfig().getDashboard().hasWidget(GenieWidget.MY_INBOX));		

		mGrid1.setAdapter(mGridAdapter); //Set the adapter
		mGrid1.setOnItemClickListener(this);
		
		msgSubject = (TextView) findViewById(R.id.message_subject);
		msgTime = (TextView) findViewById(R.id.message_timestamp);
		msgBody = (TextView) findViewById(R.id.message_body);
		msgAuthor = (TextView) findViewById(R.id.message_author);
		mMsgContainer = findViewById(R.id.dashboard_message_container);

		// Hiding the panel also adds 25dp of top padding to the grid, keeping its left, right and
		// bottom padding.
		if(!getWidgetConfig().getDashboard().isLatestMessageDisplayed())
		{
			mMsgContainer.setVisibility(View.GONE);
			mGrid1.setPadding(mGrid1.getPaddingLeft(), UIUtils.dipToPixels(PADDING_FOR_GRID, this), mGrid1.getPaddingRight(), mGrid1.getPaddingBottom());
		}
		
		//Show the advert if flagged to do so
		if (getWidgetConfig().getDashboard().isSponsorDisplayed())
		{
			showAdvert(); 
		}		
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = new MenuInflater(this);
		// Proofer builds get the home_dev menu, and all other builds get the home menu.
		if (getBuildInfo().isProoferAvailable()) {
			inflater.inflate(R.menu.home_dev, menu);
		} else {
			inflater.inflate(R.menu.home, menu);		
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Both receivers are unregistered before super.onDestroy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The module is looked up by the adapter's item id, not by position, cast to an index into
		// mModules.
		openWidget(mModules.get((int) id));
	}

	public void onMessageClick(View v) {
		if (mLatestMessageId > 0) {					
			navigateTo(
					GenieIntentFactory.getEntityDetailsIntent(
							this, GenieEntity.MESSAGE, mLatestMessageId, null));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Navigation.onMenuItemClick(this, item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Turned off again in UpdateMessageTask.onPostExecute, whether or not a message was found.
		showIndicator(true);
		BLEScanService.startServiceConditionally(this);
		AsyncTaskUtils.execute(new UpdateMessageTask());	
		ServiceManager.doSyncMessages(DashboardGridActivity.this);
	}

	public void showIndicator(boolean show)
	{
		getActionbar().displayAppropriateIndicator(show, false);
	}

	class UpdateMessageTask extends AsyncTask<Void, Integer, EasyCursor>	{

		@Override
		protected EasyCursor doInBackground(Void... params) {
			return getDatabase().getUdm().messagesGetForDashboard();			
		}

		@Override
		protected void onPostExecute(EasyCursor result)
		{	
			// An empty cursor leaves the previous panel text and mLatestMessageId unchanged.
			if(result.getCount() > 0){	
				msgSubject.setText(result.getString(result.getColumnIndexOrThrow("subject")));
				final String datetime = TimeFormatter.formatMediumDateShortTime(
						TimeFormatter.INPUT.SQLITE,
						result.getString("timestamp"), false);
				result.getString(result.getColumnIndexOrThrow("timestamp"));

				// Time and author views may be absent from the layout, so they are null-checked,
				// while subject and body are not.
				if(msgTime != null) {
					msgTime.setText(datetime);
				}
				msgBody.setText(result.getString(result.getColumnIndexOrThrow("body")));
				if(msgAuthor != null) msgAuthor.setText(result.getString(result.getColumnIndexOrThrow("author")));
				// Saved so that onMessageClick can open this message's details.
				mLatestMessageId = result.getLong(result.getColumnIndexOrThrow("id"));
			}

			showIndicator(false);
			// The cursor is closed on every path, after the indicator is hidden.
			close(result);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		Bundle appDataBundle = new Bundle();
		appDataBundle.putInt("search_target", 0);
	    // Starts the search UI with no initial query, no preselected text and not as a global
	    // search. The bundle goes along as app search data.
	    startSearch(null, false, appDataBundle, false);
	    return true;
	}
}
