/*
 * Decides whether feedback can be given for a session, subsession or product, and opens the
 * matching feedback screen. The constructor reads the item's database row once, copies its
 * feedback URL override and (for sessions) its track, then closes the row. Both public methods
 * branch on the stored entity. Sessions go to an override URL, an offline HTML form extracted from
 * bundled assets, a configured external URL, or the built-in feedback activity. Products go to an
 * override or configured URL in the in-app browser, and every online path checks connectivity
 * first, showing a toast when offline.
 */
package com.allerio.android.utils.managers.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allerio.android.activities.sessions.SessionFeedbackActivity;
import com.allerio.android.activities.sessions.SessionFeedbackOfflineActivity;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.allerio.android.utils.intents.NavigationIntent;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.widgets.ProductConfig;
import com.ixnelio.android.db.config.widgets.ScheduleConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.net.updaters.FeedbackFormUpdater;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.io.File;

import uk.co.alt236.easycursor.EasyCursor;

public class FeedbackManager {

	/**
	 * Query parameter names appended by constructExternalProductFeedbackIntent.
	 */
	private static final String EXTERNAL_FEEDBACK_PRODUCT_PARAM_TITLE = "product_name";
	private static final String EXTERNAL_FEEDBACK_PRODUCT_PARAM_ID    = "product_id";

	/**
	 * Query parameter names appended by constructExternalSessionFeedbackIntent.
	 */
	private static final String EXTERNAL_FEEDBACK_SESSION_PARAM_TITLE = "session_title";
	private static final String EXTERNAL_FEEDBACK_SESSION_PARAM_ID    = "session_id";

	/**
	 * Subfolders under the updater's local base directory; getPreferedPath appends the entity and
	 * an item-specific folder after them.
	 */
	private static final String FEEDBACK_DIRECTORY = "feedback/";
	private static final String THANKYOU_DIRECTORY = "feedback_confirmation/";

	/**
	 * Page name and fallback folder used when no session- or track-specific form exists.
	 */
	private static final String DEFAULT_PAGENAME = "index.html";
	private static final String DEFAULT_DIRECTORY = "__default/";

	private final Context mContext;
	private final AppConfig mConfig;
	private final GenieEntity mFeedbackEntity;
	private final long mItemId;
	private final String mItemName;
	private final String mEntityFeedbackOverrideUrl;
	/**
	 * Track of a SESSION row, used to pick a track_ form folder; null for every other entity.
	 */
	private final String mOtherFilter;

	public FeedbackManager(final Context context, final AppConfig config, final GenieEntity entity, final long itemId, final String itemName){

		// The row is read only here and closed at the end of the constructor, so all later methods
		// depend on the copied fields.
		final EasyCursor row = DataStoreSingleton.getInstance(context).getDB().getEntityRow(entity.getEntityName(), itemId);

		// Only SESSION keeps a track filter; SUBSESSION shares the session paths but skips the
		// track fallback.
		if(entity == GenieEntity.SESSION){
			this.mFeedbackEntity = GenieEntity.SESSION;
			this.mOtherFilter = row.getString("track");
		} else if(entity == GenieEntity.SUBSESSION){
			this.mFeedbackEntity = GenieEntity.SUBSESSION;
			this.mOtherFilter = null;
		} else {
			this.mFeedbackEntity = entity;
			this.mOtherFilter = null;
		}

		// When non-empty, this per-item URL wins over the configured URL in both
		// isFeedbackAvailable and navigation.
		this.mEntityFeedbackOverrideUrl = row.optString("feedbackUrl");
		this.mContext = context;
		this.mConfig = config;
		this.mItemId = itemId;
		this.mItemName = itemName;

		DbHelper.close(row);
	}

	/**
	 * Appends the id and URL-encoded name, choosing '&' if baseUrl already has a query. Example:
	 * base "form", id 7, name "Tea" gives "form?product_id=7&product_name=Tea"; base "form?a=1"
	 * gives "form?a=1&product_id=7&product_name=Tea".
	 */
	private NavigationIntent constructExternalProductFeedbackIntent(final String baseUrl) {
		final StringBuilder sb = new StringBuilder();

		sb.append(baseUrl);

		if(baseUrl.contains("?")){
			sb.append('&');
		} else {
			sb.append('?');
		}

		sb.append(EXTERNAL_FEEDBACK_PRODUCT_PARAM_ID + "=" + this.mItemId);
		sb.append('&');
		sb.append(EXTERNAL_FEEDBACK_PRODUCT_PARAM_TITLE + "=" + StringUtils.urlEncode(this.mItemName));

		return this.getInAppBrowserIntent(sb.toString());
	}

	/**
	 * Same construction as the product variant, but with the session_id and session_title
	 * parameters.
	 */
	private NavigationIntent constructExternalSessionFeedbackIntent(final String baseUrl) {
		final StringBuilder sb = new StringBuilder();

		sb.append(baseUrl);

		if(baseUrl.contains("?")){
			sb.append('&');
		} else {
			sb.append('?');
		}

		sb.append(EXTERNAL_FEEDBACK_SESSION_PARAM_ID + "=" + this.mItemId);
		sb.append('&');
		sb.append(EXTERNAL_FEEDBACK_SESSION_PARAM_TITLE + "=" + StringUtils.urlEncode(this.mItemName));

		return this.getInAppBrowserIntent(sb.toString());
	}

	private void doFeedbackForProducts() {
		final ProductConfig cfg = this.mConfig.getWidgets().getProducts();
		Log.debug("^ MANAGER_FB: Using URL: " + cfg.getExternalFeedbackURL());

		final String url;

		// A non-empty override replaces the product widget's configured URL.
		if(StringUtils.has(this.mEntityFeedbackOverrideUrl)){
			url = this.mEntityFeedbackOverrideUrl;
		} else {
			url = cfg.getExternalFeedbackURL();
		}

		final NavigationIntent naviIntent = this.constructExternalProductFeedbackIntent(url);

		// Analytics is recorded only when navigation is attempted, which needs a connection.
		if(NetworkUtils.isConnected(this.mContext)){
			// getIntent may return null, so the extra that hides sharing is set only when an
			// intent exists.
			if(naviIntent.getIntent() != null) {
				naviIntent.getIntent().putExtra("disable_share", true);
			}
			Analytics.notifyFeedbackSent(this.mContext, "products", this.mItemId);

			Navigation.navigateTo(this.mContext, naviIntent);

		} else {
			UserNotificationManager.showToastNetworkRequired(this.mContext);
		}

	}

	private void doFeedbackForSessions() {
		final ScheduleConfig cfg = this.mConfig.getWidgets().getScheduleCfg();

		// An override URL bypasses the external/internal choice completely and always opens in the
		// in-app browser.
		if(StringUtils.has(this.mEntityFeedbackOverrideUrl)) {
			Log.debug("^ MANAGER_FB: Using feedback URL Override!");

			if(NetworkUtils.isConnected(this.mContext)){
				final NavigationIntent naviIntent = this.constructExternalSessionFeedbackIntent(this.mEntityFeedbackOverrideUrl);
				if(naviIntent.getIntent() != null) {
					naviIntent.getIntent().putExtra("disable_share", true);
				}
				Analytics.notifyFeedbackSent(this.mContext, "sessions", this.mItemId);

				Navigation.navigateTo(this.mContext, naviIntent);
			} else {
				UserNotificationManager.showToastNetworkRequired(this.mContext);
			}

		} else {
			// External feedback prefers the offline form; the configured URL is used only when no
			// offline form path resolves.
			if(cfg.useExternalFeedback()){
				Log.debug("^ MANAGER_FB: Using external feedback!");

				final String formPath = this.getOfflinePath(FEEDBACK_DIRECTORY);
				// May be null when no confirmation page exists; it is passed on unchanged.
				final String thankYouPath = this.getOfflinePath(THANKYOU_DIRECTORY);

				Log.debug("^ MANAGER_FB: Opening offline form with path " + formPath);
				if(formPath != null && formPath.length() > 0){

					final Intent i = new Intent(this.mContext, SessionFeedbackOfflineActivity.class);
					final Bundle book = new Bundle();
					book.putString("item_title", this.mItemName);
					book.putLong("entity_id", this.mItemId);
					book.putString("form_path", formPath);
					book.putString("thankyou_path", thankYouPath);
					i.putExtras(book);

					Navigation.startActivityCarefully(this.mContext, i);
				} else if(cfg.getExternalFeedbackURL() != null){
					Log.debug("^ MANAGER_FB: Using URL: " + cfg.getExternalFeedbackURL());

					if(NetworkUtils.isConnected(this.mContext)){
						Analytics.notifyFeedbackSent(this.mContext, "sessions", this.mItemId);

						Navigation.navigateTo(this.mContext, this.constructExternalSessionFeedbackIntent(cfg.getExternalFeedbackURL()));

					} else {
						UserNotificationManager.showToastNetworkRequired(this.mContext);
					}
				}
			} else {
				Log.debug("^ MANAGER_FB: Using internal feedback!");

				// The built-in activity receives the name under "session_title", whereas the
				// offline activity reads it as "item_title".
				final Intent i = new Intent(this.mContext, SessionFeedbackActivity.class);
				final Bundle book = new Bundle();
				book.putString("session_title", this.mItemName);
				book.putLong("entity_id", this.mItemId);
				i.putExtras(book);
				Navigation.startActivityCarefully(this.mContext, i);

			}
		}
	}

	private NavigationIntent getInAppBrowserIntent(final String url) {
		return new IntentFactory(this.mContext).getInAppBrowserIntent(url);
	}


	/**
	 * Checks the extracted archive's local path and, if it is missing, extracts from assets once
	 * and checks again. It returns null when the path is still missing; otherwise it returns the
	 * most specific existing index.html under baseDir.
	 */
	private String getOfflinePath(final String baseDir) {
		//Copy Assets if necessary
		final FeedbackFormUpdater updater = new FeedbackFormUpdater(this.mContext, this.mConfig);

		final String validatedPath;
		if(validatePath(updater.getLocalFilePath()) == null){
			updater.copyAndExtractAssetsFile();
			if(validatePath(updater.getLocalFilePath()) == null){
				validatedPath = null;
			} else {
				validatedPath = this.getPreferedPath(updater, baseDir);
			}
		} else {
			validatedPath = this.getPreferedPath(updater, baseDir);
		}

		return validatedPath;
	}

	// Tries the session specific form first, then the track form, then the default one
	private String getPreferedPath(final FeedbackFormUpdater updater, final String baseDir){
		// Candidates are tried in order under baseDir plus the entity's string form. Example: id
		// 42 and track "Main Hall" give "/session_42/index.html", then
		// "/track_Main+Hall/index.html", then "/__default/index.html". Any entity other than
		// SESSION or SUBSESSION returns null.
		String href = null;

		final String baseDirectory = updater.getLocalBaseDirectory() + baseDir + this.mFeedbackEntity;

		switch(this.mFeedbackEntity){
		case SESSION:
		case SUBSESSION:
			href = validatePath(baseDirectory + "/" + "session_" + this.mItemId + "/" + DEFAULT_PAGENAME);

			if(href == null){
				if(this.mOtherFilter != null && this.mOtherFilter.length() > 0) {
					href = validatePath(baseDirectory + "/" + "track_" + this.mOtherFilter.replace(" ", "+")  + "/" + DEFAULT_PAGENAME);
				}

				if(href == null){
					href = validatePath(baseDirectory + "/" + DEFAULT_DIRECTORY + DEFAULT_PAGENAME);
				}
			}
			break;
		}

		return href;
	}

	/**
	 * Delegates to per-entity calculators fed from the override and the widget config; only
	 * sessions also get the feedback email and the offline zip checksum. Every other entity
	 * reports false.
	 */
	public boolean isFeedbackAvailable() {
		final boolean res;

		switch(this.mFeedbackEntity){
		case SESSION:
		case SUBSESSION:
			final SessionFeedbackAvailabilityCalc sessionAvailability = new SessionFeedbackAvailabilityCalc();
			sessionAvailability.setOverrideFeedbackUrl(this.mEntityFeedbackOverrideUrl);
			sessionAvailability.setUseExternalFeedback(this.mConfig.getWidgets().getScheduleCfg().useExternalFeedback());
			sessionAvailability.setFeedbackEmail(this.mConfig.getFeedbackEmail());
			sessionAvailability.setFeedbackFileUrl(this.mConfig.getWidgets().getScheduleCfg().getExternalFeedbackURL());
			sessionAvailability.setOfflineFeedback(this.mConfig.getWidgets().getScheduleCfg().getFeedbackZipFileMd5());

			res = sessionAvailability.isAvailable();
			break;

		case PRODUCT:
			final ProductFeedbackAvailabilityCalc productAvailability = new ProductFeedbackAvailabilityCalc();
			productAvailability.setOverrideFeedbackUrl(this.mEntityFeedbackOverrideUrl);
			productAvailability.setUseExternalFeedback(this.mConfig.getWidgets().getProducts().useExternalFeedback());
			productAvailability.setExternalFeedbackUrl(this.mConfig.getWidgets().getProducts().getExternalFeedbackURL());

			res = productAvailability.isAvailable();
			break;

		default:
			res = false;
		}

		Log.debug("^ MANAGER_FB: isFeedbackAvailable(" + this.mFeedbackEntity.getEntityName() + ") Result: " +  res);

		return res;
	}


	/**
	 * Entities other than SESSION, SUBSESSION and PRODUCT do nothing, matching isFeedbackAvailable
	 * returning false for them.
	 */
	public void showFeedback() {
		switch(this.mFeedbackEntity){
		case SESSION:
		case SUBSESSION:
			this.doFeedbackForSessions();
			break;

		case PRODUCT:
			this.doFeedbackForProducts();
			break;

		default:
		}
	}

	/**
	 * Returns the path unchanged if the file exists, or null otherwise; callers use null to move
	 * on to the next candidate.
	 */
	private static String validatePath(String path){
		final File file = new File(path);
		final boolean res = file.exists();
		if(file.exists()){
			Log.info("^ MANAGER_FB: Exists: " + res + " : " + path);
		} else {
			Log.warn("^ MANAGER_FB: Exists: " + res + " : " + path);
			path = null;
		}

		return path;
	}
}
