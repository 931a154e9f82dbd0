package com.allerio.android.activities.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.activities.others.ProoferAppSelection;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.container.gson.entities.AppGsonModel;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.prefs.NamespacedPreferences;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.security.CmsLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.platform.json.IJsonObject;

public class DashboardCommonFunctions {

	/**
	 * Opens DataUpdateWaitActivity only when the namespaced preferences flag a download and the
	 * app entity can be fetched. If the fetch fails nothing starts and the flag is left as is. The
	 * fetch runs in the background, and the screen is started on the UI thread.
	 */
	public void downloadDataIfNecessary(final Activity activity, final AppConfig appConfig)
	{
		final NamespacedPreferences prefs = PreferencesManager.getNamespacedPreferences(activity, appConfig.getNamespace());

		if (prefs.isDataDownloadRequired()) {

			Log.info("^ Data download required - starting DataUpdateWaitActivity");

			final Intent i = new Intent(activity, DataUpdateWaitActivity.class);

			AsyncTaskUtils.execute(new AsyncTask<Void, Void, AppGsonModel>() {
				@Override
				protected AppGsonModel doInBackground(Void... params) {
					return getFullEvent(activity, appConfig.getNamespace());
				}

				@Override
				protected void onPostExecute(AppGsonModel proofedEvent) {
					if (proofedEvent != null) {

						final Bundle data = new Bundle();
						// A Handler made here binds to the UI thread's looper, so the started
						// activity can message back to that thread.
						data.putParcelable("com.allerio.android.EXTRA_MESSENGER", new Messenger(new Handler()));
						data.putInt("com.allerio.android.EXTRA_ACTION", 2);
						data.putString("com.allerio.android.EXTRA_VERSION", proofedEvent.getLiveVersion());

						i.putExtras(data);
						activity.startActivity(i);
					}
				}
			});
		}
	}

	/**
	 * The namespace is used as the app entity id. Returns null when the request fails or carries
	 * no JSON object.
	 */
	private AppGsonModel getFullEvent(Activity activity, long id) {

		CmsLoginManager.getCurrentCmsLoginManager(activity);

		NetworkDownloader downloader = new NetworkDownloader(activity);
		NetworkResultJsonContent result = downloader.getEntity(GenieEntity.APP, id);
		if (result.isSuccesful()) {
			IJsonObject jsonObject = result.getJsonObject();
			if (jsonObject != null) {
				return ProoferAppSelection.populateProoferEvent(jsonObject);
			}
		}
		return null;
	}
}
