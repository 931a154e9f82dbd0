package com.allerio.android.activities.gamification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.R;
import com.allerio.android.activities.products.FullScreenCarousel;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.platform.json.IJsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * One trophy ("entity_id"), as the CMS has it: its picture, name and description, and the
 * scores it is won at, as kept in the game store.
 */
public class TrophyDetailsActivity extends GamificationBaseDetailsScreen {

    public static final String ENTITY_KIND = "trophies";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.TROPHIES;

    private String mDescription;
    private EasyCursor mThresholds;
    private LoadTask mLoadTask;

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
        setContentView(R.layout.activity_gamification_default);

        setEntityId(getIntent().getLongExtra("entity_id", -1));
        getActionbarCommon().setTitle(R.string.details_title_format, getConfig().getNoun(ENTITY_NOUN_KEY, Noun.NounType.SINGULAR));
        showAdvert(getWidgetConfig().getGamification());

        if (isConnected()) {
            mLoadTask = new LoadTask();
            mLoadTask.execute();
        } else {
            UserNotificationManager.showToastNoNetwork(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        close(mThresholds);
        super.onDestroy();
    }

    public void onMugshotClick(final View v) {
        if (StringUtils.has(getEntityImage())) {
            final Intent intent = new Intent(this, FullScreenCarousel.class);
            final ArrayList<String> urls = new ArrayList<String>();
            urls.add(getEntityImage());
            intent.putExtra("photo", urls);
            intent.putExtra("photoset_desc_1", getEntityName());
            startActivityCarefully(intent);
        }
    }

    @Override
    protected void populateHeader(final View header) {
        header.setVisibility(View.VISIBLE);
        ((TextView) header.findViewById(R.id.visitor_name)).setText(getEntityName());
        if (StringUtils.has(getEntityImage())) {
            ImageLoader.getInstance().displayImage(getEntityImage(), (ImageView) header.findViewById(R.id.photo));
        }
    }

    private void populateUI() {
        populateHeader(findViewById(R.id.header_gamification));

        final DetailsViewHelper helper = new DetailsViewHelper(this);
        final ViewPagerAdapter pages = new ViewPagerAdapter();
        pages.addView(helper.getText(StringUtils.pickFirstNonEmpty(mDescription,
                getString(R.string.description_not_available)), true), getString(R.string.info));

        mThresholds = getDatabase().getTrophies().getThresholdsForTrophy(getEntityId());
        if (mThresholds.getCount() > 0) {
            final String title = getString(R.string.targets_trophy_levels);
            pages.addView(helper.createListView(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mThresholds,
                    new String[]{"name", "thresholdValue"}, new int[]{android.R.id.text1, android.R.id.text2}, 0), title), title);
        }

        getViewPager().setAdapter(pages);
        final PagerSlidingTabStrip indicator = getTabPageIndicator();
        indicator.setViewPager(getViewPager());
        if (pages.shouldHideIndicator()) {
            indicator.setVisibility(View.GONE);
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            return new NetworkDownloader(TrophyDetailsActivity.this).getEntity(GenieEntity.TROPHY, getEntityId());
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            if (!result.isSuccesful() || result.getJsonObject() == null) {
                UserNotificationManager.showToast(TrophyDetailsActivity.this,
                        UserNotificationManager.getNetworkResultError(TrophyDetailsActivity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
                finish();
                return;
            }
            final IJsonObject trophy = result.getJsonObject();
            setEntityName(trophy.optString("name"));
            setEntityImage(trophy.optString("imageUrl"));
            mDescription = trophy.optString("fullDescription");
            populateUI();
        }
    }
}
