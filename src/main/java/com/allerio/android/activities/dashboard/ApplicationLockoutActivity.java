/*
 * Shows the event-expiry lockout screen and wipes locally stored event data. onCreate fills in the
 * expiry message, picks the button, title or logo, and then starts CleanEvent in the background.
 * Back and home presses are swallowed, so the screen cannot be left that way.
 */
package com.allerio.android.activities.dashboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.ui.actionbar.GenieActionbar;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.ixnelio.android.db.caching.PSCGroups;
import com.ixnelio.android.db.caching.PersistentStringCache;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.security.VisitorLoginManager;

public class ApplicationLockoutActivity extends GenieBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_application_lockout);

		Button button = (Button) findViewById(R.id.button);
		TextView textView = (TextView) findViewById(R.id.textView1);

		textView.setText(getConfig().getEventExpiryMessage());

		getActionbar().showAction(GenieActionbar.ACTION.MULTIEVENT_RETURN, false);

		final boolean hasNavBarLogo = getConfig().getArtwork().hasNavBarLogoArtwork();
		final boolean proofer = AlleRioApplication.getBuildInfo().isProoferAvailable();

		// Only multi-event mode keeps the button, labelled with the plural multi-event noun.
		// Otherwise the button is hidden, and the action bar shows either the bundled logo or the
		// event name.
		if (getDataStore().isMultiEventActive()) {
			button.setText(getConfig().getNoun(Noun.NounKey.MULTIEVENT, Noun.NounType.PLURAL));
			getActionbarCommon().setTitle(getConfig().getEventName());
		} else if (hasNavBarLogo && !proofer) {
			button.setVisibility(View.GONE);
			getActionbar().setLogo(R.drawable.custom_logo);
		} else {
			button.setVisibility(View.GONE);
			getActionbarCommon().setTitle(getConfig().getEventName());
		}

		// Cleanup starts after the screen is built, and its work runs off the UI thread.
		AsyncTaskUtils.execute(new CleanEvent());
	}

	@Override
	protected boolean shouldMakeLockoutCheck() {
		//No lockout check on the lockout screen itself
		return false;
	}

	@Override
	public void onBackPressed() {
		//Disabled. You can't just go back to the event.
	}

	@Override
	public void onHomeClick(View v) {
		//Home is disabled on this screen.
	}

	private class CleanEvent extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			//Remove cached visitor data, all entities and the stored visitor credentials.

			PersistentStringCache
				.getInstance(ApplicationLockoutActivity.this)
					.deleteGroup(PSCGroups.getGroupForEntity(getConfig().getNamespace(), "visitors"));

			// The visitor cache group is removed before all database entities are deleted.
			getDatabase().deleteAllEntities();

			// Clearing the stored credentials comes last, after the cached and stored data are
			// gone.
			VisitorLoginManager.setVisitorCredentials(ApplicationLockoutActivity.this, null);

			Log.debug("^ LOCKOUT: Cleanup complete");

			return null;
		}
	}
}
