package com.ixnelio.android.db.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.LabelAndNounConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

/**
 * Class for handling an application config file and easy accessing of object
 * members.
 */
public class AppConfig {

	/**
	 * Key used to store the app config locally in the shared preferences
	 */
	private static final String CONFIG_PREFS_PRIMARY = "app_config";
	/**
	 * Each data instance has its own preferences key: 0 uses the primary key and 1 uses the
	 * secondary key.
	 */
	private static final String CONFIG_PREFS_SECONDARY = "app_config_secondary";

	private final FeatureConfig mFeatureConfig;
	private final LabelAndNounConfig mLabelsAndNouns;
	private final SetupConfig mSetupConfig;
	private final ArtworkConfig mArtworkConfig;
	private final String mEventName;
	private final String mEventNameId;
	private final String mEventNameShort;
	private final WidgetConfig mWidgetConfig;
	private final long mNamespace;

	/**
	 * Default constructor. Builds this object from a given JSONObject
	 */
	public AppConfig(JSONObject appJsonContent) {
		// optLong yields 0 when "appId" is absent. optString yields an empty string when "title"
		// is absent.
		mNamespace = appJsonContent.optLong("appId");
		mEventName = appJsonContent.optString("title");
		mEventNameShort = BaseConfig.optString(appJsonContent,"shortName");
		mEventNameId = BaseConfig.optString(appJsonContent,"name");
		mSetupConfig = new SetupConfig(appJsonContent);
		mArtworkConfig = new ArtworkConfig(appJsonContent);
		mLabelsAndNouns = new LabelAndNounConfig(appJsonContent);
		// WidgetConfig and FeatureConfig receive this before construction completes. They run
		// after setup, artwork and labels are assigned, so those are readable from them, but
		// mFeatureConfig is still null while WidgetConfig is built.
		mWidgetConfig = new WidgetConfig(appJsonContent, this);
		mFeatureConfig = new FeatureConfig(appJsonContent, this);
	}

	/**
	 * @see SetupConfig
	 */
	public SetupConfig getSetup() {
		return mSetupConfig;
	}
	
	/**
	 * @see ArtworkConfig
	 */
	public ArtworkConfig getArtwork() {
		return mArtworkConfig;
	}
	
	/**
	 * @return the event expiry message configured for this event.
	 */
	public String getEventExpiryMessage() {
		return mSetupConfig.getEventExpiryMessage();
	}

	public String getEventName() {
		return mEventName;
	}

	public String getEventNameId() {
		return mEventNameId;
	}

	public String getEventNameShort() {
		return mEventNameShort;
	}

	/**
	 * @return time zone id string for this event
	 * 
	 * @see SetupConfig
	 */
	@Deprecated
	public String getEventTimeZone() {
		return mSetupConfig.getEventTimeZone();
	}

	/**
	 * @see FeatureConfig
	 */
	public FeatureConfig getFeatureConfig() {
		return mFeatureConfig;
	}

	/**
	 * @see SetupConfig
	 */
	public String getFeedbackEmail() {
		return mSetupConfig.getFeedbackEmail();
	}

	public String getLabel(Label key) {
		return mLabelsAndNouns.getLabel(key);
	}

	/**
	 * @return default locale for this event
	 * 
	 * @see SetupConfig
	 */
	public String getLocale() {
		return mSetupConfig.getLocale();
	}

	public long getNamespace() {
		return mNamespace;
	}

	public String getNoun(Noun.NounKey nounKey, Noun.NounType nounType) {
		return mLabelsAndNouns.getNoun(nounKey, nounType);
	}

	public String getNoun(GenieEntity nounEntity, Noun.NounType nounType) {
		return mLabelsAndNouns.getNoun(nounEntity, nounType);
	}

	/**
	 * @return the url for this event's registration page
	 */
	public String getRegistrationUrl() {
		return mSetupConfig.getRegistrationUrl();
	}

	/**
	 * @see SetupConfig
	 */
	public String getTwitterKey() {
		return mSetupConfig.getTwitterKey();
	}
	
	/**
	 * @see SetupConfig
	 */
	public String getTwitterSecret() {
		return mSetupConfig.getTwitterSecret();
	}
	
	/**
	 * @see SetupConfig
	 */
	public String getUrbanAirshipAppSecret() {
		return mSetupConfig.getUrbanAirshipAppSecret();
	}
	
	/**
	 * @see SetupConfig
	 */
	public String getUrbanAirshipKey() {
		return mSetupConfig.getUrbanAirshipKey();
	}
	
	/**
	 * @see SetupConfig
	 */
	public String getUrbanAirshipMasterSecret() {
		return mSetupConfig.getUrbanAirshipMasterSecret();
	}

	public WidgetConfig getWidgets() {
		return mWidgetConfig;
	}

	/**
	 * Called to determine whether the event has expired.
	 * 
	 * @return true if the event has expired.
	 */
	public boolean hasEventExpired() {
		return mSetupConfig.hasEventExpired();
	}

	/**
	 * @return true if continue as guest button should be shown.
	 * 
	 * @see SetupConfig
	 */
	public boolean isContinueAsGuestEnabled() {
		return mSetupConfig.isContinueAsGuestEnabled();
	}

	/**
	 * @see SetupConfig
	 */
	@Deprecated
	public boolean isFavouritesEnabled() {
		return mSetupConfig.isFavouritesEnabled();
	}

	/**
	 * @see SetupConfig
	 */
	public boolean isForgottenPasswordEnabled() {
		return mSetupConfig.isForgottenPasswordEnabled();
	}

	/**
	 * @see SetupConfig
	 */
	public boolean isLoginEnabled() {
		return mSetupConfig.isLoginEnabled();
	}

	/**
	 * @return true if marked as new sponsorship model
	 * 
	 * @see SetupConfig
	 */
	public boolean isNewSponsorship() {
		return mSetupConfig.isNewSponsorship();
	}

	/**
	 * @see SetupConfig
	 */
	@Deprecated
	public boolean isNotesEnabled() {
		return mSetupConfig.isNotesEnabled();
	}

	/**
	 * @see SetupConfig
	 */
	public boolean isPleaseRegisterEnabled() {
		return mSetupConfig.isPleaseRegisterEnabled();
	}

	/**
	 * @return true if the app is secure
	 * 
	 * @see SetupConfig
	 */
	public boolean isSecureApp() {
		return mSetupConfig.isSecureApp();
	}
	
	/**
	 * @see SetupConfig
	 */
	public boolean isSecureFavourites() {
		return mSetupConfig.isSecureFavourites();
	}

	/**
	 * @see SetupConfig
	 */
	public boolean isUseEventSelectorAsHomescreen() {
		return mSetupConfig.isUseEventSelectorAsHomescreen();
	}

	/**
	 * Gets the contents of the JSON config, either from the shared preferences
	 * or from the bundled raw resource.
	 * 
	 * @param c
	 *            Context where to retrieve the file
	 * @param dataInstance
	 *            data instance (0 primary, 1 secondary)
	 * @return String value of the JSON object file
	 */
	public static synchronized String getLocalConfigJSON(Context c, int dataInstance) {
		// Static synchronized, so concurrent calls for either instance serialise on the class.
		final int FILE_ID = R.raw.config;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		boolean fromLocal = false;
		String configPrefsKey;
		switch (dataInstance) {
			case 0:
				// Only the primary instance honours "package_was_updated", which forces the
				// bundled file over the stored copy. The flag is not cleared here, so every call
				// re-reads the bundled file while it is set.
				fromLocal = prefs.getBoolean("package_was_updated", false);
				configPrefsKey = CONFIG_PREFS_PRIMARY;
				break;
			case 1:
				configPrefsKey = CONFIG_PREFS_SECONDARY;
				break;
			// Only 0 and 1 are valid instances. Any other value throws before preferences are
			// read.
			default:
				throw new IllegalStateException("Datastore getDB() requested instance " + dataInstance);
		}
		String result = null;
		if (fromLocal) {
			Log.info("^ CONFIG: Force Reading bundled Config for instance: " + dataInstance);
		} else {
			result = prefs.getString(configPrefsKey, null);
		}
		// A missing stored config falls back to the bundled raw resource. The result is then
		// stored under the instance key, so later calls read preferences instead.
		if (result == null) {
			InputStream raw = null;
			try {
				raw = c.getResources().openRawResource(FILE_ID);
				if (raw != null) {
					final Writer writer = new StringWriter();
					final char[] buffer = new char[1024];
					try {
						// Decodes explicitly as UTF-8 rather than the platform default.
						final Reader reader = new BufferedReader(new InputStreamReader(raw, "UTF-8"));
						int n;
						while ((n = reader.read(buffer)) != -1) {
							writer.write(buffer, 0, n);
						}
					} finally {
						raw.close();
					}
					result = writer.toString();
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(configPrefsKey, result);
					// apply writes asynchronously. The returned string does not wait for the write
					// to land.
					edit.apply();
					Log.info("^ CONFIG: Config from file " + dataInstance);
				} else {
					final String msg = "^ CONFIG: Problem opening the file";
					UserNotificationManager.showToast(c, msg, UserNotificationManager.ToastType.FAILURE);
				}
			} catch (Throwable t) {
				final String msg = "^ CONFIG: Exception: " + t.toString();
				UserNotificationManager.showToast(c, msg, UserNotificationManager.ToastType.FAILURE);
			} finally {
				StreamUtils.close(raw);
			}
		} else {
			Log.info("^ CONFIG: Config from prefs " + dataInstance);
		}
		return result;
	}

	/**
	 * On a failed download the stored config is left as it was and false is returned. The two
	 * shorter overloads pass -1 as the namespace.
	 */
	public static boolean updateRemoteConfig(Context c, int dataInstance, long namespace, String version) {
		boolean success = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Log.info(String.format("^ CONFIG: updateRemoteConfig() for instance %s, namespace=%s, version=%s", dataInstance, namespace, version));
		String configPrefsKey;
		switch (dataInstance) {
			case 0:
				configPrefsKey = CONFIG_PREFS_PRIMARY;
				break;
			case 1:
				configPrefsKey = CONFIG_PREFS_SECONDARY;
				break;
			default:
				throw new IllegalStateException("AppConfig updateRemoteConfig() requested instance " + dataInstance);
		}
		NetworkDownloader net = new NetworkDownloader(c, "Basic YW5vbnltb3VzOmd1ZXN0");
		String appJson = net.getConfig(namespace, version);
		if (appJson != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(configPrefsKey, appJson);
			edit.apply();
		} else {
			success = false;
		}
		return success;
	}
	
	/**
	 * Updates the remote JSON config into the appropriate SharedPreferences field
	 *
	 * @param c context
	 * @param dataInstance data instance (0 primary, 1 secondary)
	 * @param version version of event to store
	 * @return true if update succeeded
	 */
	public static boolean updateRemoteConfig(Context c, int dataInstance, String version) {
		return updateRemoteConfig(c, dataInstance, -1L, version);
	}
	
	public static boolean updateRemoteConfig(Context c, String version) {
		// Targets whichever data instance the datastore currently reports as active.
		return updateRemoteConfig(c, DataStoreSingleton.getInstance(c).getActiveDataInstance(), -1L, version);
	}
	
	/**
	 * Writes a string to a local file.
	 * 
	 * @param c
	 * @param data
	 *            string to write
	 * @param outputName
	 *            String value of the name of the file to save the data to.
	 */
	public static void writeToFile(Context c, String data, String outputName) {
		FileOutputStream fos = null;
		try {
			String path = c.getFilesDir().getAbsolutePath();
			// Any existing file of that name in the app files directory is overwritten.
			File f = new File(path + File.separator + outputName);
			fos = new FileOutputStream(f);
			// getBytes uses the platform default charset.
			fos.write(data.getBytes());
			fos.close();
			Log.warn("^ File write ok: " + f.getAbsolutePath());
		} catch (IOException e) {
			Log.err("^ File write failed: " + e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.err("^ File close failed: " + e.toString());
				}
			}
		}
	}

	@Override
	public String toString() {
		return "AppConfig [mArtworkConfig=" + mArtworkConfig + ", mFeatureConfig="
				+ mFeatureConfig + ", mLabelsAndNouns=" + mLabelsAndNouns
				+ ", mSetupConfig=" + mSetupConfig + ", mEventName="
				+ mEventName + ", mEventNameId=" + mEventNameId
				+ ", mEventNameShort=" + mEventNameShort + ", mWidgetConfig="
				+ mWidgetConfig + ", mNamespace=" + mNamespace + "]";
	}

}
