/*
 * Shows one map entity fetched from the CMS. The id comes from the intent, LoadTask downloads the
 * record off the main thread, and populateUI turns the JSON into a header, an optional location
 * row and the description. getMapEntity picks which kind is requested, and getEntityKind and
 * getEntityNounKey name it. A subclass that overrides these three reuses the whole screen for
 * another kind. Without a network, or when the download fails, the activity shows a toast and
 * finishes instead of showing an empty page.
 */
package com.allerio.android.activities.mapping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.commonsware.cwac.merge.MergeAdapter;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityDetailsActivity;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.asynctasks.OpenMapLocationTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.platform.json.IJsonObject;

/**
 * One map facility (a cloakroom, a café...) ("entity_id"), as the CMS has it: picture, name, description and its location,
 * which opens the map showing it. {@link ZoneDetailsActivity} shows a zone the same way.
 */
public class FacilityDetailsActivity extends GenieEntityDetailsActivity {

    /**
     * The kind and noun key returned by getEntityKind and getEntityNounKey. Subclasses declare
     * their own pair and override those getters.
     */
    public static final String ENTITY_KIND = "mapfacilities";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.MAPFACILITIES;

    @Override
    public String getEntityKind() {
        return ENTITY_KIND;
    }

    @Override
    public Noun.NounKey getEntityNounKey() {
        return ENTITY_NOUN_KEY;
    }

    /** The kind the CMS is asked for. */
    protected GenieEntity getMapEntity() {
        return GenieEntity.MAPFACILITY;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_entity);

        // A missing extra leaves the id at -1, and that is the id requested from the CMS.
        setEntityId(getIntent().getLongExtra("entity_id", -1));
        // The title format is filled with the configured singular noun for this kind, so a
        // subclass's noun key changes the title as well.
        getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(getEntityNounKey(), Noun.NounType.SINGULAR));

        if (isConnected()) {
            new LoadTask().execute();
        } else {
            UserNotificationManager.showToastNoNetwork(this);
            finish();
        }
    }

    private void populateUI(final IJsonObject entity) {
        showHeader(entity.optString("name"), entity.optString("imageUrl"));

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final MergeAdapter info = new MergeAdapter();
        // The location row is added only when the record has a non-empty location. Clicking it
        // runs OpenMapLocationTask with that same location text, so the map opens at the place the
        // CMS named.
        final String location = entity.optString("location");
        if (StringUtils.has(location)) {
            final View row = helper.getText(location, false);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AsyncTaskUtils.execute(new OpenMapLocationTask(FacilityDetailsActivity.this, location));
                }
            });
            info.addView(row);
        }
        showInfoPage(helper, info, entity.optString("fullDescription"));
    }

    private class LoadTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            // Runs off the main thread. getMapEntity is called here, so an override changes which
            // CMS kind is fetched.
            return new NetworkDownloader(FacilityDetailsActivity.this).getEntity(getMapEntity(), getEntityId());
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            // A successful result with no JSON body is also treated as a failure: the user sees
            // the network error toast and the activity closes.
            if (result.isSuccesful() && result.getJsonObject() != null) {
                populateUI(result.getJsonObject());
            } else {
                UserNotificationManager.showToast(FacilityDetailsActivity.this,
                        UserNotificationManager.getNetworkResultError(FacilityDetailsActivity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
                finish();
            }
        }
    }
}
