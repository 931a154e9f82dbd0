package com.allerio.android.activities.gamification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.allerio.android.R;
import com.allerio.android.activities.products.FullScreenCarousel;
import com.allerio.android.adapters.base.ViewPagerAdapter;
import com.allerio.android.fragments.utils.DetailsViewHelper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.rpc.PlayerGameArrayRpcModel;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.net.providers.NetworkGamification;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.platform.json.IJsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One game ("entity_id"), as the CMS has it: its picture, name and description, and its
 * leaderboard. Tapping a player compares the visitor's scores with theirs.
 */
public class GameDetailsActivity extends GamificationBaseDetailsScreen {

    public static final String ENTITY_KIND = "games";
    public static final Noun.NounKey ENTITY_NOUN_KEY = Noun.NounKey.GAMES;

    private String mDescription;
    private final List<PlayerGameGsonModel> mPlayers = new ArrayList<PlayerGameGsonModel>();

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
            new LoadTask().execute();
        } else {
            UserNotificationManager.showToastNoNetwork(this);
            finish();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(this);
        if (creds != null) {
            navigateTo(GenieIntentFactory.getPlayerComparisorIntent(this, getEntityName(), ENTITY_KIND, getEntityId(),
                    creds.getUserId(), mPlayers.get(position).getVisitor().getId()));
        }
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

        final List<String> rows = new ArrayList<String>();
        for (PlayerGameGsonModel player : mPlayers) {
            rows.add((rows.size() + 1) + ". " + player.getVisitor().getFullName(false) + " - " + player.getTotalGamePoints());
        }
        pages.addView(rows.isEmpty() ? helper.getText(R.string.no_data, true) : helper.createListView(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows), getString(R.string.game_leaderboard)),
                getString(R.string.game_leaderboard));

        getViewPager().setAdapter(pages);
        final PagerSlidingTabStrip indicator = getTabPageIndicator();
        indicator.setViewPager(getViewPager());
    }

    private class LoadTask extends AsyncTask<Void, Void, NetworkResultJsonContent> {

        private NetworkResultGsonContent mLeaderboard;

        @Override
        protected NetworkResultJsonContent doInBackground(final Void... params) {
            mLeaderboard = new NetworkGamification(GameDetailsActivity.this).getLeaderboard(ENTITY_KIND, getEntityId());
            return new NetworkDownloader(GameDetailsActivity.this).getEntity(GenieEntity.GAME, getEntityId());
        }

        @Override
        protected void onPostExecute(final NetworkResultJsonContent result) {
            if (!result.isSuccesful() || result.getJsonObject() == null) {
                UserNotificationManager.showToast(GameDetailsActivity.this,
                        UserNotificationManager.getNetworkResultError(GameDetailsActivity.this, result),
                        UserNotificationManager.ToastType.FAILURE);
                finish();
                return;
            }
            final IJsonObject game = result.getJsonObject();
            setEntityName(game.optString("name"));
            setEntityImage(game.optString("imageUrl"));
            mDescription = game.optString("fullDescription");

            if (mLeaderboard.isSuccesful() && mLeaderboard.getPayload() != null
                    && ((PlayerGameArrayRpcModel) mLeaderboard.getPayload()).getData() != null) {
                for (PlayerGameGsonModel player : ((PlayerGameArrayRpcModel) mLeaderboard.getPayload()).getData()) {
                    if (!player.wasIncludedVisitorInitiallyNull()) {
                        mPlayers.add(player);
                    }
                }
            }
            populateUI();
        }
    }
}
