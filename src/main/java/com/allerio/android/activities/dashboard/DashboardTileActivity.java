/*
 * Builds a portrait dashboard with one tappable tile per configured module, drawn over a
 * background and action-bar logo chosen from the artwork config. buildUI loads mModules and then
 * populateFlowLayout adds a DashboardTileView for each module. A tile uses an override icon bitmap
 * scaled to the screen width when one exists, and the module's default grid icon otherwise. Each
 * tile stores its module's position, so onClick maps a tap back to mModules. A finish broadcast
 * closes the screen, while local sync broadcasts set mGotMessages or start a message sync. That
 * flag survives configuration changes and is checked on every resume.
 */
package com.allerio.android.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.ui.tiledashboard.DashboardTileView;
import com.allerio.android.ui.tiledashboard.FlowLayout;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.ProoferUtils;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.ArtworkConfig;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.IconManager;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.android.utils.delegates.Delegates;
import com.ixnelio.common.utils.crypt.HashHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DashboardTileActivity extends GenieBaseActivity implements View.OnClickListener {

	private FlowLayout mFlowLayout;
	private ArrayList<GenieMobileModule> mModules;

	/**
	 * Reference layout width that icon artwork is designed against; scaleDesignerLayoutAsset
	 * multiplies it by the logical density of an override resolution to get the width an asset
	 * expects.
	 */
	private final int DESIGNER_LAYOUT_BASE_LINE_WIDTH = 320;

	/**
	 * Set to true only when a LIVE_SYNC_COMPLETED broadcast arrives; while it stays false, each
	 * onResume requests a message sync.
	 */
	private boolean mGotMessages = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_dashboard_tile_layout);

		getActionbar().showAction(GenieActionbar.ACTION.SEARCH, true);

		buildUI();

		// Holds the Boolean returned by onRetainCustomNonConfigurationInstance when the activity
		// is recreated after a configuration change, so the cast matches that value.
		Object restoredData = getLastCustomNonConfigurationInstance();
		if (restoredData != null) {
			mGotMessages = (Boolean) restoredData;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.allerio.android.FINISH_HOME");
		// This receiver is registered with the context rather than through LocalBroadcastManager,
		// so onDestroy must unregister each receiver through the same mechanism that registered
		// it.
		registerReceiver(mReceiver, filter);

		IntentFilter syncFilter = new IntentFilter();
		syncFilter.addAction("com.allerio.android.REFRESH_BADGES");
		syncFilter.addAction("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED");
		syncFilter.addAction("com.allerio.android.LIVE_SYNC_COMPLETED");
		LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver,
				syncFilter);

		// Runs after buildUI so that mModules is already filled in.
		jumpToMultiEventSelector(mModules);

		new DashboardCommonFunctions().downloadDataIfNecessary(this, getConfig());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
		super.onDestroy();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.allerio.android.REFRESH_BADGES")) {
			}

			if (intent.getAction().equals("com.allerio.android.LIVE_SYNC_COMPLETED")) {
				mGotMessages = true;
			} else if (intent
					.getAction()
					.equals("com.allerio.android.BROADCAST_SERVER_CHECK_COMPLETED")) {

					// A live message sync is started only when no live sync service is running and
					// the data sync is not updating, so a server check that completes during a
					// sync does not start a second one.
					if (!ServiceManager.isLiveSyncServiceRunning(DashboardTileActivity.this)
							&& !(ServiceManager.isDataSyncServiceUpdating())) {
						ServiceManager.doSyncLiveData(DashboardTileActivity.this, null,
								"messages");
					}
			}

		}
	};

	private void buildUI() {
		LinearLayout win = (LinearLayout) findViewById(R.id.dashboard_window);
		ImageView bg = (ImageView) findViewById(R.id.bg_image);

		// Live artwork is used when the proofer is available or multi-event is active
		final boolean getLiveArtwork = getBuildInfo().isProoferAvailable()
				|| getDataStore().isMultiEventActive();

		// When live artwork is in use, the bundled custom background and logo are ignored and the
		// configured colour and event name are used instead.
		if (getConfig().getArtwork().hasDashboardBackgroundArtwork() && !getLiveArtwork) {
			bg.setImageResource(R.drawable.custom_background);
		} else {
			win.setBackgroundColor(getConfig().getArtwork().getBackgroundColour()
					.getColour());
		}

		if (getConfig().getArtwork().hasNavBarLogoArtwork() && !getLiveArtwork) {
			getActionbar().setLogo(R.drawable.custom_logo);
		} else {
			getActionbarCommon().setTitle(getConfig().getEventName());
		}
		
		if (getLiveArtwork) {
			ProoferUtils.getApplicationArtwork(this, getConfig(), false, true, false);
		}

		// The order of this list defines the tile indexes: populateFlowLayout numbers tiles by
		// their position here, and onClick indexes back into the same list.
		mModules = getWidgetConfig().getModules(this,
				getWidgetConfig().getDashboard().getWidgets(),
				getConfig().getArtwork().getPrimaryIconSet());

		mFlowLayout = (FlowLayout) findViewById(R.id.dashboard_flowLayout);
		populateFlowLayout();

		if (getWidgetConfig().getDashboard().isSponsorDisplayed()) {
			showAdvert();
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof DashboardTileView) {
			final int index = ((DashboardTileView) v).getModuleIndex();
			// An index of -1 is ignored; the tile builders in this class always set the loop
			// counter, which is never less than 0.
			if (index != -1) {
				openWidget(mModules.get(index));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		BLEScanService.startServiceConditionally(this);

		// If we still haven't got messages after onCreate(), make sure we sync
		// them when we resume.
		if (!mGotMessages)
			ServiceManager.doSyncMessages(this);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mGotMessages;
	}

	@Override
	public boolean onSearchRequested() {
		final Bundle appDataBundle = new Bundle();
		// Passed as app data with the search request; startSearch is called with no initial query
		// and without global search.
		appDataBundle.putInt("search_target", 0);

		startSearch(null, false, appDataBundle, false);
		return true;
	}

	private void populateFlowLayout() {
		final Long namespaceToUseForIcons = IconManager.getNamespaceToUseForIcons(this);

		int counter = 0;
		final float density = getResources().getDisplayMetrics().density;
		final boolean isLongScreen = UIUtils.isLongScreen(this);
		final int smallestWidth = UIUtils.calculateSmallestWidth(this);

		for (final GenieMobileModule module : mModules) {
			// A resolution of -1 means there is no override icon for this module at this screen's
			// density, length and width, so the default grid icon is used.
			final int resolution = getConfig().getArtwork().getIconOverrideResolution(
					module.getIconName(), density, isLongScreen, smallestWidth);

			String imgUrl = null;
			if (resolution != -1) {
				imgUrl = getConfig().getArtwork().getIconOverrideUrl(
						module.getIconName(), resolution);
			}

			if (imgUrl != null) {
				// A bundled copy of an override icon is looked up by a resource named icon_
				// followed by the MD5 of its URL; getIdentifier returns 0 when no such drawable
				// exists.
				final String drawableName = String.format("icon_%s", HashHelper
						.md5(imgUrl));
				final int drawableId = getResources().getIdentifier(drawableName,
						"drawable", getPackageName());

				if (drawableId == 0) {
					// Not bundled: load the override icon, falling back to the default icon
					final Delegates.Action<Bitmap> callback = new Delegates.Action<Bitmap>() {
						// The loop counter changes on every iteration, so the anonymous class
						// cannot capture it; setCounter stores a copy of this module's index
						// instead.
						private int mCounter;

						public Delegates.Action<Bitmap> setCounter(int counter) {
							mCounter = counter;
							return this;
						}

						@Override
						public void execute(Bitmap param) {
							if (param != null) {
								final Bitmap bitmap = scaleDesignerLayoutAsset(param,
										resolution);
								createTileViewFromBitmap(bitmap, module, mCounter);
							} else {
								final Drawable drawable = getResources().getDrawable(
										module.getIcon(DashboardTileActivity.this,
												namespaceToUseForIcons, WidgetConfig.IconType.GRID)
												.getDrawableId());
								createTileViewFromDrawable(drawable, module, mCounter);
							}

						}
					}.setCounter(counter);

					// If this callback runs later, tiles are added in the order callbacks run, but
					// each tile still carries its own module index.
					IconManager.getIconOverrideBitmap(this, imgUrl,
							namespaceToUseForIcons, callback);
				} else {
					// Decoding the raw stream gives the bitmap at its stored size, which
					// scaleDesignerLayoutAsset then scales explicitly.
					final InputStream is = getResources().openRawResource(drawableId);
					final Bitmap originalImage = BitmapFactory.decodeStream(is);
					try {
						// A failure to close the stream is ignored, because the bitmap is already
						// decoded.
						is.close();
					} catch (IOException e) {
						// Nothing more to release.
					}

					final Bitmap image = scaleDesignerLayoutAsset(originalImage,
							resolution);
					createTileViewFromBitmap(image, module, counter);
				}
			} else {
				Drawable drawable = getResources().getDrawable(
						module.getIcon(this, namespaceToUseForIcons, WidgetConfig.IconType.GRID)
								.getDrawableId());
				createTileViewFromDrawable(drawable, module, counter);
			}

			// The counter advances for every module, even one whose tile is not added, so tile
			// indexes always match positions in mModules.
			counter++;
		}
	}

	private Bitmap scaleDesignerLayoutAsset(Bitmap asset, int resolution) {
		final float layoutExpectedWidth = ArtworkConfig
				.getLogicalDensityForResolution(resolution)
				* DESIGNER_LAYOUT_BASE_LINE_WIDTH;
		final float actualScreenWidth = UIUtils
				.calculateSmallestWidth(this);
		// For example, a logical density of 2.0 gives an expected width of 640; a smallest width
		// of 720 then gives a scalar of 1.125, so a 200 by 200 asset becomes 225 by 225.
		final float scalar = actualScreenWidth / layoutExpectedWidth;

		// Sizes are truncated to whole pixels by the int casts, and no filtering is applied while
		// scaling.
		final Bitmap image = Bitmap.createScaledBitmap(asset,
				(int) (asset.getWidth() * scalar), (int) (asset.getHeight() * scalar),
				false);
		return image;
	}

	private void createTileViewFromBitmap(Bitmap bitmap, GenieMobileModule module,
			int counter) {
		final DashboardTileView tileView = new DashboardTileView(this);
		tileView.setImageBitmap(bitmap);
		tileView.setModuleIndex(counter);
		tileView.setOnClickListener(this);

		Log.debug("^ DASH: Created new tile: " + module.getLabel() + " dimensions: "
				+ bitmap.getWidth() + "," + bitmap.getHeight());

		mFlowLayout.addView(tileView);
	}

	private void createTileViewFromDrawable(Drawable drawable, GenieMobileModule module,
			int counter) {
		Log.debug("^ DASH: Drawable size: " + drawable.getIntrinsicWidth() + ","
				+ drawable.getIntrinsicHeight());

		final DashboardTileView tileView = new DashboardTileView(this);
		UIUtils.setBackgroundDrawable(tileView, drawable);
		tileView.setModuleIndex(counter);
		tileView.setOnClickListener(this);

		// A tile is added only when a background drawable was actually set, so a module without
		// one gets no tile.
		if (tileView.getBackground() != null) {
			Log.debug("^ DASH: Created new tile: " + module.getLabel()
					+ " dimensions: " + tileView.getBackground().getIntrinsicWidth()
					+ "," + tileView.getBackground().getIntrinsicHeight());

			mFlowLayout.addView(tileView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds with the proofer available get the developer home menu; all other builds get the
		// standard one.
		if (getBuildInfo().isProoferAvailable()) {
			new MenuInflater(this).inflate(R.menu.home_dev, menu);
		} else {
			new MenuInflater(this).inflate(R.menu.home, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return Navigation.onMenuItemClick(this, item);
	}
}
