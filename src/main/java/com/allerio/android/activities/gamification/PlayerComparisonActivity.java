/*
 * Shows a game-by-game score comparison between two players, with a header that has the logged-in
 * visitor on one side and the opponent on the other. onCreate exits when no visitor is logged in;
 * otherwise it reads the entity and player ids from the intent and hands the header to
 * PlayerComparisonActivityHelper. The opponent side can be filled from two places: a visitor
 * record fetched over the network, and the summed score and first row delivered by the loader.
 * App-level comparisons use a global loader and all others a scoped one, except when player 2 is
 * the visitor, where a message replaces the list.
 */
package com.allerio.android.activities.gamification;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.base.GenieTabActivity;
import com.allerio.android.adapters.gamification.GamificationAdapterManager;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.GetEntityTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.ixnelio.android.db.loaders.gamification.PlayerComparisonGlobalLoader;
import com.ixnelio.android.db.loaders.gamification.PlayerComparisonRow;
import com.ixnelio.android.db.loaders.gamification.PlayerComparisonScopedLoader;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultGsonContent;

import java.util.List;

/**
 * Compares the game scores of the logged in visitor with another player.
 * 
 */
public class PlayerComparisonActivity extends GenieBaseActivity implements LoaderManager.LoaderCallbacks<List<PlayerComparisonRow>> {

    /**
     * Internal loader ID
     */
    public static final int LOADER_ID = 1;
    
    /**
     * Key used to fetch this activity's entity name
     */
    public static final String ENTITY_NAME_EXTRA  = "entity_type_extra";
    
    /**
     * This key is used to identify the ID of the 1st player to use in the comparison.
     */
    public static final String PLAYER_1_ID        = "player_1_id_extra";

    /**
     * This key is used to identify the ID of the 2nd player to use in the comparison.
     */
    public static final String PLAYER_2_ID        = "player_2_id_extra";
    
    /**
     * Owns the header views; every header update in this activity goes through it.
     */
    private PlayerComparisonActivityHelper mComparisonHelper;
    
    private TextView mEmptyView;
    private ListView mListView;
    
    /**
     * Player ids default to 0 when the extras lack them; mEntityId comes from the entity_id extra.
     */
    private long mEntityId, mPlayer1, mPlayer2;
    private String mEntityName;
    
    private View mHeader;
    
    private LoginCredentials mLoginCredentials;
    
    /**
     * True when player 2 is the logged-in user. It selects the header branch that skips the
     * opponent fetch and keeps the loader from starting.
     */
    private boolean mAmIComparingWithMyself;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_gamification_compare_players);
        
        mLoginCredentials = VisitorLoginManager.getVisitorCredentials(this);
        
        mHeader = findViewById(R.id.header_player_compare);
        
        // The list views, the ids and the helper are set only in the else branch, so every later
        // use of them assumes a logged-in visitor.
        if (mLoginCredentials == null || mLoginCredentials.getVisitor() == null) {
            Log.warn("^ PLAYERCOMPARE: User not logged in! - Exiting...");
            finish();
        } else {
            
            mListView = (ListView) findViewById(android.R.id.list);
            mEmptyView = (TextView) findViewById(android.R.id.empty);
            mListView.setEmptyView(mEmptyView);
            
            // Get local variables from intent
            
            mEntityName   = getIntent().getExtras().getString(ENTITY_NAME_EXTRA);
            // getExtras() must be non-null here; the activity relies on being started with these
            // extras.
            mEntityId     = getIntent().getExtras().getLong("entity_id"); 
            
            mPlayer1 = getIntent().getExtras().getLong(PLAYER_1_ID, 0);
            mPlayer2 = getIntent().getExtras().getLong(PLAYER_2_ID, 0);
            
            // Only player 2 is checked. For example, user 42 with player 2 set to 42 gets the
            // cannot-compare message whatever player 1 is.
            mAmIComparingWithMyself = mLoginCredentials.getUserId() == mPlayer2;
            
            // The helper must exist before populateUi, because populating the header goes through
            // it.
            mComparisonHelper = new PlayerComparisonActivityHelper(mHeader, mEntityName, mEntityId); 
            
            populateUi();
            
        }
    }
    
    /*****************************************************************************************
     *     METHODS THAT IMPLEMENT LoaderCallbacks<List<PlayerComparisonRow>>                 *
     ****************************************************************************************/
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int
     * , android.os.Bundle)
     */
    @Override
    public Loader<List<PlayerComparisonRow>> onCreateLoader(int loaderId, Bundle args) {
        // The loading text is given an empty string in place of a noun.
        showIndicator(true);
        mEmptyView.setText(getString(R.string.loading_format, ""));
        // App level comparisons use the global loader, everything else the scoped one
        return "apps".equals(mEntityName) ? 
                new PlayerComparisonGlobalLoader(this, getConfig().getNamespace(), mEntityName, mEntityId, mPlayer1, mPlayer2, false) : 
                    new PlayerComparisonScopedLoader(this, getConfig().getNamespace(), mEntityName, mEntityId, mPlayer1, mPlayer2, false);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android
     * .support.v4.content.Loader)
     */
    @Override
    public void onLoaderReset(Loader<List<PlayerComparisonRow>> loader) {
        mListView.setAdapter(null);
    }

    @Override
    public void onLoadFinished(Loader<List<PlayerComparisonRow>> loader, List<PlayerComparisonRow> data) {
        showIndicator(false);
        
        // An empty list shows the no-data message and skips the opponent's header update, so
        // calculateAppLevelScore never receives an empty list from here.
        if (data.size() == 0) {
            mEmptyView.setText(R.string.no_data);
        } else {
            // The opponent side gets the summed score and the first row with a null visitor; the
            // visitor details come from the separate fetch in populateHeader.
            mComparisonHelper.populateMyOpponentSide(null, calculateAppLevelScore(data), data.get(0));
        }
        // A new adapter is set on every load, including an empty one, which then shows the empty
        // view.
        mListView.setAdapter(GamificationAdapterManager.getPlayerComparisonAdapter(this, 
                                                                                   getConfig(),
                                                                                   data,
                                                                                   mEntityName));
    }
    /*****************************************************************************************
     *     END of METHODS THAT IMPLEMENT LoaderCallbacks<List<PlayerComparisonRow>>          *
     ****************************************************************************************/
    
    public void onMugshotClick(View view) {
        // Mugshot taps are delegated to the helper that owns the header.
        mComparisonHelper.onMugshotClick(view);
    }
    
    public void populateHeader() {
        
        // Clearing first removes values left from an earlier population.
        mComparisonHelper.clearHeader();
        
        if (mLoginCredentials != null && mLoginCredentials.getVisitor() != null) {
            // Both branches fill the visitor's own side; only a different opponent triggers a
            // network fetch by player 2's id.
            if (mAmIComparingWithMyself) {
                //My side of the header
                mComparisonHelper.populateMyVisitorSide(mLoginCredentials.getVisitor());
            } else {
                // My side of the header
                mComparisonHelper.populateMyVisitorSide(mLoginCredentials.getVisitor());
                // The other side
                AsyncTaskUtils.execute(new GetEntityTask(this, GenieEntity.VISITOR, mPlayer2, VisitorGsonModel.class) {
                    @Override
                    protected void onPostExecute(NetworkResultGsonContent result) {
                        super.onPostExecute(result);
                        // On a null or failed result, this task leaves the opponent side alone.
                        // -1L and null are passed because the score and row come from the loader.
                        if (result != null && result.isSuccesful()) {
                            mComparisonHelper.populateMyOpponentSide((VisitorGsonModel) result.getPayload(), -1L, null);
                        } 
                    }
                });

            }
        }
        
    }
    
    private void populateUi() {

        // The header is filled first, then the list is loaded, then the gamification advert is
        // shown.
        populateHeader();
        refreshList();
        showAdvert(getWidgetConfig().getGamification());
        
    }

    private void refreshList() {
        
        // When comparing with oneself, no loader is started, so onCreateLoader and onLoadFinished
        // never run.
        if (mAmIComparingWithMyself) {
            mEmptyView.setText(R.string.gamification_you_cannot_compare_yourself_with_yourself);
        } else {
            
            Loader<?> loader = getSupportLoaderManager().getLoader(LOADER_ID);
            
            // initLoader is used the first time, and restartLoader otherwise so earlier results
            // are discarded. forceLoad then starts loading at once.
            if (loader == null) {
                getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();
            } else {
                getSupportLoaderManager().restartLoader(LOADER_ID, null, this).forceLoad();
            }
        }
        
    }

    /**
     * Same routing as the other screens: own indicator with no parent, the parent's indicator
     * inside a GenieTabActivity, and nothing for other parents.
     */
    protected void showIndicator(boolean value) {
        Activity parent = getParent();
        if (parent == null) {
            showIndicator(value, false);
        } else if (parent instanceof GenieTabActivity) {
            GenieTabActivity parentActivity = (GenieTabActivity) parent;
            parentActivity.showIndicator(value);
        }
    }
    
    /**
     * Calculates the player's application level score by computing the sum of all 
     * the player's per-game score.
     * @param list the list of per-game scores
     * @return the player's application level score, or -1 if the list is null or empty
     */
    private static long calculateAppLevelScore(List<PlayerComparisonRow> list) {
        
        // Starting at -1 lets a missing list be told apart from a real total of 0.
        long result = -1;
        PlayerGameGsonModel obj;
        
        if (list != null && list.size() != 0) {
            // 0 by default
            result = 0;
            for (PlayerComparisonRow row : list) {
                obj = row.getRightPlayerGameObject();
                // Sums the right player's per-game totals, counting missing entries as 0. For
                // example, rows worth 10, none and 5 give 15.
                result += obj == null ? 0 : obj.getTotalGamePoints(); 
            }
        }
        
        return result;
        
    }
    
    
}
