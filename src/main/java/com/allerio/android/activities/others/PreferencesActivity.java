/*
 * Builds the settings screen from the preferences XML resource and wires each entry to its action.
 * onCreate applies the app locale, inflates the XML, looks up every preference by key, and
 * attaches click listeners that read the stored value and push it to Urban Airship, services or
 * navigation. It then removes categories or entries that do not fit the build flags, the login
 * config or the package name, and writes diagnostic text into summaries. Sign-out and login
 * results rebuild the screen by restarting this activity with its own intent. A hotspot broadcast
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.allerio.android.activities.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.developer.DeveloperOptionsActivity;
import com.allerio.android.push.UrbanAirshipControl;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.constants.IfDefs;
import com.allerio.android.utils.help.BuildInfo;
import com.allerio.android.utils.help.MultiEventHelper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.LocaleManager;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.bl.hotspots.HotspotActionBroadcastReceiver;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.ffq.FireAndForgetQueueService;
import com.ixnelio.android.services.ibeacon.BLEScanService;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.urbanairship.UAirship;

import java.io.IOException;

public class PreferencesActivity extends PreferenceActivity {

	/*
	 * Widgets to change in onCreate() -----------------------------------------
	 */
	private SharedPreferences mDefaultPrefs;

	/**
	 * Handles looked up by key in onCreate; some are later removed from their category, but the
	 * fields keep pointing at the removed objects.
	 */
	private Preference mCheckNowPreference;
	private Preference mLastCheckedPreference;
	private Preference mPrimaryVersionPreference;
	private Preference mSecondaryVersionPreference;
	private Preference mNotificationVibratePreference;
	private Preference mNotificationLedPreference;
	private Preference mPushEnabledPreference;
	private Preference mNotificationSoundPreference;
	private Preference mSignOutPreference;
	private Preference mSignInPreference;
	private Preference mSignOutProoferPreference;
	private Preference mAppVersionPreference;
	private Preference mBuildFlagsPreference;
	private Preference mUaAlias;
	private Preference mCurrentServer;
	private Preference mFireFfqPreference;
	private ListPreference mPreferedLanguagePreference;
	private Preference mLocaleUsed;
	private Preference mWifiInformation;
	private Preference mBeaconScanForeverPreference;

	/*
	 * Class members
	 * -------------------------------------------------------------
	 */

	private static final int DEV_OPTIONS_CLICK_THRESHOLD = 5;
	/**
	 * Counts taps on the version entry for the life of this activity instance and is never reset,
	 * so a reload starts it again at zero.
	 */
	private int mDevOptionsClickCount = 0;
	/**
	 * These three flags are cached in onCreate and read by doBuildInfoStuff and doLoginPrefsStuff,
	 * so both helpers must run after they are set.
	 */
	private boolean mIsLoginEnabled;
	private boolean mIsProoferAvailable;
	private boolean mIsDevEnabled;
	/**
	 * Set first in onCreate; onConfigurationChanged and the sign-out dialog also depend on it
	 * being non-null.
	 */
	private Datastore mDataStore;
	/**
	 * Created lazily on the first onResume and reused afterwards, so onPause always unregisters
	 * the same instance that was registered.
	 */
	private HotspotActionBroadcastReceiver mHotspotActionReceiver;

	/**
	 * Shows the build_flags entry only when dev mode or proofer is on; for proofer true and dev
	 * false the summary reads "P: true D: false", a newline, "IFDEFS:", a newline, then the
	 * "Games: " flag.
	 */
	private void doBuildInfoStuff() {
		// Change details description in build_flags, and hide if necessary
		if (!mIsDevEnabled && !mIsProoferAvailable) {
			PreferenceCategory category
			= (PreferenceCategory) findPreference("info_build");
			// Assumes build_flags sits inside the info_build category; removing it from any other
			// parent would have no effect.
			category.removePreference(mBuildFlagsPreference);
		} else {
			String proofer = "P: " + mIsProoferAvailable;
			String dev = " D: " + mIsDevEnabled;
			String games = ("Games: "
					+ IfDefs.isGamificationEnabled());
			mBuildFlagsPreference.setSummary(proofer + dev + "\nIFDEFS:\n"
					+ games);
		}
	}

	/**
	 * Decides which account entries appear: visitor sign-in/out when login is enabled or a visitor
	 * is already authenticated, and proofer sign-out when the build has proofer support.
	 */
	private void doLoginPrefsStuff() {

		PreferenceCategory accountsCategory = (PreferenceCategory)
				findPreference("user_accounts");

		Log.info("^ PREFS: L: " + mIsLoginEnabled);
		Log.info("^ PREFS: P: " + mIsProoferAvailable);
		Log.info("^ PREFS: D: " + mIsDevEnabled);

		// A visitor who is already authenticated keeps the section even if login is switched off
		// in the config, so they can still sign out.
		boolean showUserLoginSection = mIsLoginEnabled
				|| VisitorLoginManager.isVisitorAuthenticated(this);

		// With neither case true, the whole accounts category is removed and none of the
		// individual entries below are configured.
		if (!mIsProoferAvailable && !showUserLoginSection) {
			// this does not need i8n
			Preference cat = getPreferenceScreen().findPreference(
					"user_accounts");
			getPreferenceScreen().removePreference(cat);
			Log.debug("^ PREFS: Hiding login section");
		} else {
			if (showUserLoginSection) {
			// If visitor is not logged in, remove sign out preference
				mSignInPreference.setOnPreferenceClickListener(
						new OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(
									Preference preference) {
								VisitorLoginManager.doGenericVisitorLogin(
										PreferencesActivity.this);
								return true;
							}
						});
				// Signing out asks for confirmation first; on OK a secure app goes home, and any
				// other app reloads this screen so that Sign in replaces Sign out.
				mSignOutPreference.setOnPreferenceClickListener(
						new OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(
									Preference preference) {
								AlertDialog alertDialog
								= new AlertDialog.Builder(
										PreferencesActivity.this)
								.setIcon(R.drawable.ic_launcher)
								.setTitle(R.string.signout_title)
								.setMessage(R.string.signout_msg)
								.setPositiveButton(
										R.string.alert_dialog_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												VisitorLoginManager
												.signOut(
														PreferencesActivity
														.this);
												// The config is read again at click time rather than
												// taken from onCreate, so it reflects the state
												// after sign-out.
												if (mDataStore
														.getConfig(
																PreferencesActivity
																.this,
																false)
																.isSecureApp()) {
													Navigation
													.goHome(PreferencesActivity.this);
												} else {
													reloadActivity();
												}
											}
										})
										.setNegativeButton(
												R.string.alert_dialog_cancel,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														/*
														 * User clicked Cancel
														 * button
														 */
													}
												}).create();
								alertDialog.show();
								return true;
							}
						});
				/*
				 * Only show Sign out or In, not both
				 */
				if (VisitorLoginManager.getVisitorCredentials(this) == null) {
					accountsCategory.removePreference(mSignOutPreference);
				} else {
					accountsCategory.removePreference(mSignInPreference);
					mSignOutPreference.setSummary(
							getString(R.string.label_current_user) + " "
									+ VisitorLoginManager
									.getVisitorCredentials(this)
									.getUsername());
				}
			} else {
				// Reached only when the proofer is available but visitor login is not shown, so
				// both visitor entries go and only the proofer entry can remain.
				accountsCategory.removePreference(mSignInPreference);
				accountsCategory.removePreference(mSignOutPreference);
			}
			// If proofer is not available, remove authenticated user pref
			if (mIsProoferAvailable) {
				// Captured as final so the click listener signs out the same manager that was
				// queried for the summary here.
				final CmsLoginManager cmsLogin
				= CmsLoginManager.getCurrentCmsLoginManager(this);
				mSignOutProoferPreference
				.setOnPreferenceClickListener(
						new OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(
									Preference preference) {
								cmsLogin.signOut();
								// Disabling the entry before navigating home prevents a second
								// sign-out tap while the screen is still visible.
								mSignOutProoferPreference.setEnabled(false);
								Navigation.goHome(PreferencesActivity.this);
								return true;
							}
						});
				// An unauthenticated proofer user still sees the entry, but greyed out, instead of
				// having it removed.
				if (!cmsLogin.isCMSUserAuthenticated()) {
					mSignOutProoferPreference.setEnabled(false);
				} else {
					mSignOutProoferPreference.setSummary(
							getString(R.string.label_current_user) + " "
									+ cmsLogin
									.getCMSUserCredentials()
									.getUsername());
				}
			} else {
				accountsCategory.removePreference(mSignOutProoferPreference);
			}
		}
	}

	/**
	 * The same config lookup used throughout, with false passed as the second argument in every
	 * call here.
	 */
	private AppConfig getConfig() {
		return mDataStore.getConfig(this, false);
	}

	public LocaleManager getLocaleManager() {
		return AlleRioApplication.getLocaleManager();
	}

	/**
	 * The shared login handler decides whether the login result changed anything; if it did, the
	 * screen is rebuilt, which also finishes this instance.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		final boolean reload =
				GenieActivityStaticMethods.doLoginActivityResult(this,
						requestCode, resultCode);
		if (reload) {
			reloadActivity();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Re-applies the app's chosen locale after the system reports a configuration change, so later
	 * string lookups follow the configured locale.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getLocaleManager().updateLocale(
				newConfig,
				mDataStore.getConfig(this, false),
				getBaseContext());
	}

	/**
	 * Order matters: the datastore is needed for the locale update, and the locale is updated
	 * before the XML is inflated and strings are read.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataStore = DataStoreSingleton.getInstance(this);
		Configuration configuration =
				getBaseContext().getResources().getConfiguration();
		getLocaleManager().updateLocale(
				configuration,
				mDataStore.getConfig(this, false),
				getBaseContext());

		addPreferencesFromResource(R.xml.preferences);
		setTitle(R.string.settings_title);

		// Cached before any helper or listener uses them; doBuildInfoStuff and doLoginPrefsStuff
		// at the end of this method read these values.
		mIsLoginEnabled = getConfig().isLoginEnabled();
		mIsProoferAvailable
		= AlleRioApplication.getBuildInfo().isProoferAvailable();
		mIsDevEnabled
		= AlleRioApplication.getBuildInfo().isDevModeEnabled();
		mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// findPreference returns null for a missing key, and the calls below dereference these
		// fields without checks, so every key must exist in the XML.
		mCheckNowPreference
		= getPreferenceScreen().findPreference("check_now");

		mLastCheckedPreference
		= getPreferenceScreen().findPreference("last_checked");

		mPrimaryVersionPreference
		= getPreferenceScreen().findPreference("current_version");

		mSecondaryVersionPreference
		= getPreferenceScreen().findPreference(
				"current_version_secondary");

		mPushEnabledPreference
		= getPreferenceScreen().findPreference("allow_push");

		mNotificationSoundPreference
		= getPreferenceScreen().findPreference("enable_sounds");

		mNotificationVibratePreference
		= getPreferenceScreen().findPreference("enable_vibration");

		mNotificationLedPreference
		= getPreferenceScreen().findPreference("enable_leds");

		mSignOutPreference
		= getPreferenceScreen().findPreference("sign_out");

		mSignInPreference
		= getPreferenceScreen().findPreference("sign_in");

		mSignOutProoferPreference
		= getPreferenceScreen().findPreference("sign_out_proofer");

		mAppVersionPreference
		= getPreferenceScreen().findPreference("version_info");

		mBuildFlagsPreference
		= getPreferenceScreen().findPreference("build_flags");

		mUaAlias
		= getPreferenceScreen().findPreference("ua_alias");

		mCurrentServer
		= getPreferenceScreen().findPreference("current_server");

		mFireFfqPreference
		= getPreferenceScreen().findPreference("fire_ffq");

		mPreferedLanguagePreference
		= (ListPreference) getPreferenceScreen()
		.findPreference("prefered_language");

		mLocaleUsed
		= getPreferenceScreen().findPreference("locale_used");

		mWifiInformation
		= getPreferenceScreen().findPreference("wifi_info");

		mBeaconScanForeverPreference
		= getPreferenceScreen().findPreference("beacon_scan_forever");

		// Fills the language list's labels and values before the change listener is attached
		// further down.
		setupPreferedLanguageListPreferenceData(mPreferedLanguagePreference);

		// Set onPreferenceClick actions
		mNotificationVibratePreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Reads the stored flag under the same key with a default of true, passes
						// it to the push manager, and gives a 300 ms vibration as feedback when it
						// is on.
						boolean enabled
						= mDefaultPrefs.getBoolean("enable_vibration", true);
						UAirship.shared().getPushManager()
						.setVibrateEnabled(enabled);
						if (enabled) {
							Vibrator vibrator = (Vibrator)
									PreferencesActivity.this
									.getSystemService(VIBRATOR_SERVICE);
							vibrator.vibrate(300);
							Log.debug("^ PREFS: Vibrate ENABLED");
						} else {
							Log.debug("^ PREFS: Vibrate DISABLED");
						}
						return true;
					}
				});

		mNotificationLedPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// LED setting is only logged here; nothing else is told about it.
						boolean enabled
						= mDefaultPrefs.getBoolean("enable_leds", true);
						if (enabled) {
							Log.debug("^ PREFS: LED ENABLED");
						} else {
							Log.debug("^ PREFS: LED DISABLED");
						}
						return true;
					}
				});

		mFireFfqPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						Log.debug("^ PREFS: Firing FFQ");
						// Starts the fire-and-forget queue service with action extra 1, which that
						// service interprets.
						Intent myIntent = new Intent(
								PreferencesActivity.this,
								FireAndForgetQueueService.class);
						myIntent.putExtra(
								"com.allerio.android.EXTRA_ACTION",
								1);
						startService(myIntent);
						return true;
					}
				});

		mAppVersionPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(final Preference preference) {

						// Taps one to five do nothing; because the check is strictly greater than
						// 5, tap six opens developer options and so does every later tap.
						mDevOptionsClickCount++;

						if (mDevOptionsClickCount > DEV_OPTIONS_CLICK_THRESHOLD) {
							final Intent intent = new Intent(
									PreferencesActivity.this,
									DeveloperOptionsActivity.class);
							Navigation.startActivityCarefully(
									PreferencesActivity.this,
									intent);
						}
						return true;
					}
				});

		mNotificationSoundPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Mirrors the sound flag into the push manager and, when enabled, plays
						// the default notification sound once as a preview.
						boolean enabled
						= mDefaultPrefs.getBoolean("enable_sounds", true);
						UAirship.shared().getPushManager()
						.setSoundEnabled(enabled);
						if (enabled) {
							final Uri alert
							= RingtoneManager.getDefaultUri(
									RingtoneManager.TYPE_NOTIFICATION);
							// getDefaultUri can return null, for example when no notification
							// sound is set, and then no preview is played.
							if (alert != null) {
								MediaPlayer mMediaPlayer = new MediaPlayer();
								boolean playing = false;
								try {
									mMediaPlayer.setDataSource(
											getApplicationContext(),
											alert);
									final AudioManager audioManager
									= (AudioManager)
									getSystemService(
											AUDIO_SERVICE);
									// With the notification stream muted nothing is started,
									// playing stays false, and the finally block releases the
									// player.
									if (audioManager.getStreamVolume(
											AudioManager.STREAM_NOTIFICATION) != 0) {
										mMediaPlayer.setAudioStreamType(
												AudioManager.STREAM_NOTIFICATION);
										mMediaPlayer.setLooping(false);
										mMediaPlayer.setOnCompletionListener(
												new MediaPlayer.OnCompletionListener() {
													@Override
													public void onCompletion(MediaPlayer mp) {
														// A player that started is released here when it
														// finishes; the finally block releases only players
														// that never started, so each is released once.
														mp.release();
													}
												});
										mMediaPlayer.prepare();
										mMediaPlayer.start();
										playing = true;
									}
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (!playing) {
										mMediaPlayer.release();
									}
								}
							}
							Log.debug("^ PREFS: Sound ENABLED");
						} else {
							Log.debug("^ PREFS: Sound DISABLED");
						}
						return true;
					}
				});

		mPushEnabledPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Turning push on starts Urban Airship and then enables push on its
						// manager; turning it off stops Urban Airship.
						boolean pushEnabled
						= mDefaultPrefs.getBoolean("allow_push", true);
						if (pushEnabled) {
							UrbanAirshipControl
							.startUrbanAirship(PreferencesActivity.this);
							UAirship.shared().getPushManager()
							.setPushEnabled(true);
						} else {
							UrbanAirshipControl
							.stopUrbanAirship(PreferencesActivity.this);
						}
						return true;
					}
				});

		mCheckNowPreference.setOnPreferenceClickListener(
				new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Only starts the update check while a network is available; otherwise the
						// user gets a no-network toast.
						if (NetworkUtils.isConnected(PreferencesActivity.this)) {
							GenieBaseActivity.serviceIntent(
									PreferencesActivity.this,
									0,
									null);
						} else {
							UserNotificationManager.showToastNoNetwork(
									PreferencesActivity.this);
						}
						return true;
					}
				});

		// These menu entries are only relevant if this is the development app
		if (!AlleRioApplication.getBuildInfo().isDevModeEnabled()) {
			Preference cat1
			= getPreferenceScreen().findPreference("dev_category");
			getPreferenceScreen().removePreference(cat1);
			Log.debug("^ PREFS: Development menu unavailable!");
		}

		// These menu entries are only relevant to the development app
		if (!getAppBinaryInfo().getPackageName()
				.equals("com.allerio.android.devapp")) {
			Preference cat2
			= getPreferenceScreen().findPreference("ui_preferences");
			getPreferenceScreen().removePreference(cat2);
		}

		// Diagnostic summary with three lines: the locale in use, the locale from the config, and
		// the language_file string resource.
		mLocaleUsed.setSummary("Current Locale: "
				+ getLocaleManager().getCurrentLocale()
				+ "\nConfig Locale: "
				+ mDataStore.getConfig(this, false).getLocale()
				+ "\nLanguage File: "
				+ getString(R.string.language_file));

		// Shows the stored last-check text, or the checked_never string when nothing has been
		// stored yet.
		mLastCheckedPreference.setSummary(mDefaultPrefs.getString(
				"last_checked", getString(R.string.checked_never)));

			// Check that UA is running and we have an alias, and write that out
			if (UAirship.isFlying()) {
				// The alias is wrapped in single quotes, so a missing alias shows as 'n/a'.
				String alias = UrbanAirshipControl
						.getUrbanAirshipAlias(this);
				mUaAlias.setSummary("'" + ((alias == null) ? "n/a" : alias)
						+ "'");
			} else {
				mUaAlias.setSummary("UA is not flying");
			}

			String server = extractUsefulServerUrlPart(ReachabilityManager
					.getInstance().getServer(this));
			if (server != null && server.length() > 0) {
				mCurrentServer.setSummary(server);
			} else {
				mCurrentServer.setSummary("No current server!");
			}

			// Show the primary and secondary versions of the event
			// Primary:
			String dataVersion
			= getString(R.string.prefs_current_data_version_title)
			+ " ";
			String summary;

			// When updates can be received, the primary version is the stored value for event
			// index 0, falling back to the packaged data version string; otherwise it shows LIVE.
			if (DeltaUtils.canRecieveUpdates(this)) {
				dataVersion += mDefaultPrefs
						.getString(
								MultiEventHelper.getCurrentVersionPrefsKey(this,
										0),
										getString(R.string
												.event_packaged_data_version));
			} else {
				// Disable "check now"- not needed for LIVE events
				mCheckNowPreference.setEnabled(false);
				dataVersion += "LIVE";
			}

			// Summary format is the namespace, a comma, then the title and version, such as
			// "<namespace>, <title> LIVE".
			summary = mDataStore.getPrimaryConfig(this, false)
					.getNamespace() + ", " + dataVersion;
			mPrimaryVersionPreference.setSummary(summary);

			// Secondary (if set):
			if (mDataStore.isMultiEventActive()) {
				// The secondary event uses index 1 and falls back to "N/A" rather than the
				// packaged version.
				dataVersion
				= getString(R.string.prefs_current_data_version_title)
				+ " ";
				if (DeltaUtils.canRecieveUpdates(this)) {
					dataVersion += mDefaultPrefs
							.getString(
									MultiEventHelper.getCurrentVersionPrefsKey(this,
											1),
											"N/A");
				} else {
					dataVersion += "LIVE";
				}
				summary = mDataStore.getSecondaryConfig(this, false)
						.getNamespace() + ", " + dataVersion;
				mSecondaryVersionPreference.setSummary(summary);
			} else {
				mSecondaryVersionPreference.setSummary("N/A");
			}

			// Shows the version name on one line, then the package name and version code separated
			// by a comma.
			mAppVersionPreference.setSummary(
					getAppBinaryInfo().getVersionName() + "\n"
							+ getAppBinaryInfo().getPackageName() + ", "
							+ getAppBinaryInfo().getVersionCode());

			// Returning true accepts the change so the list stores the new value, and going home
			// gets the app to rebuild its screens in the new language.
			mPreferedLanguagePreference.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(
								final Preference preference,
								final Object newValue) {
							Navigation.goHome(PreferencesActivity.this);
							return true;
						}
					});

			// Set up Wifi information
			final long wifiInfoPageId
			= getConfig().getSetup().getWifiInstructionsInfopage();
			// A positive id opens that infopage's details; zero or a negative id removes only this
			// entry and keeps the advanced category.
			if (wifiInfoPageId > 0) {
				mWifiInformation.setOnPreferenceClickListener(
						new OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(
									final Preference preference) {
								final NavigationIntent navIntent
								= GenieIntentFactory.getEntityDetailsIntent(
										PreferencesActivity.this,
										GenieEntity.INFOPAGE,
										wifiInfoPageId,
										null);
								Navigation.navigateTo(PreferencesActivity.this,
										navIntent);
								return true;
							}
						});
			} else {
				// no Wifi details, remove the pref, group is still useful
				final PreferenceCategory category
				= (PreferenceCategory)
				findPreference("advanced_preferences");
				category.removePreference(mWifiInformation);
				Log.debug("^ PREFS: Hiding Wifi info preference. Id = "
						+ wifiInfoPageId);
			}

			// Stops any running scan before asking the service to start again, so the new setting
			// applies to a fresh scan; the listener returns false.
			mBeaconScanForeverPreference
			.setOnPreferenceClickListener(
					new OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(
								final Preference preference) {
							if (BLEScanService.getInstance() != null) {
								BLEScanService.getInstance().stopScanning();
							}
							BLEScanService.startServiceConditionally(
									PreferencesActivity.this);
							return false;
						}
					});

			// Run last because they rely on the cached flags and on the preference fields found
			// above.
			doBuildInfoStuff();
			doLoginPrefsStuff();
	}

	/**
	 * Undoes the onResume registration so the receiver does not stay registered while the screen
	 * is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AlleRioApplication.activityPaused();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mHotspotActionReceiver);

	}

	/**
	 * Tells the application this activity is in front and listens for local view-action broadcasts
	 * while visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AlleRioApplication.activityResumed();
		IntentFilter syncFilter = new IntentFilter();
		syncFilter.addAction(
				"com.allerio.android.BROADCAST_VIEW_ACTION");
		if (mHotspotActionReceiver == null) {
			mHotspotActionReceiver
			= new HotspotActionBroadcastReceiver(this);
		}
		LocalBroadcastManager.getInstance(this)
		.registerReceiver(
				mHotspotActionReceiver, syncFilter);
	}

	/**
	 * Restarts this activity with the intent it was launched with and finishes the current one, so
	 * onCreate rebuilds every entry from scratch.
	 */
	private void reloadActivity() {
		Navigation.startActivityCarefully(this, getIntent());
		finish();
	}

	/**
	 * Labels and values come from the locale manager for the same config, so each label is
	 * expected to line up with the value at the same index.
	 */
	private void setupPreferedLanguageListPreferenceData(
			final ListPreference listPreference) {
		CharSequence[] entries
		= getLocaleManager().getAvailableLocaleLabels(getConfig());
		CharSequence[] entryValues
		= getLocaleManager().getAvailableLocaleValues(getConfig());

		listPreference.setEntries(entries);
		listPreference.setDefaultValue("_default_locale_");
		listPreference.setEntryValues(entryValues);
	}

	/**
	 * Build information held by the application, used for the package-name check and the version
	 * summary.
	 */
	private static BuildInfo getAppBinaryInfo() {
		return AlleRioApplication.getBuildInfo();
	}

	private static String extractUsefulServerUrlPart(String url) {
		if (url == null || url.length() < 1) {
			url = "";
		} else {
			// split drops trailing empty strings, so a URL made only of dots yields an empty array
			// and is returned unchanged after the warning.
			String[] urlArray = url.split("\\.");
			if (urlArray.length > 0) {
				url = urlArray[0].replace("https://", "");
			} else {
				Log.warn("^ PREFS: URL array length: " + urlArray.length);
			}
		}
		return url;
	}

}
