/*
 * Builds comparison rows for two players within one game or trophy. A single server call returns
 * both players' game records as a flat list. That list is cleaned by
 * ComparisonLoaderUtils.sanitiseList and grouped by game id into left/right pairs, kept in the
 * order each game first appears. Each pair becomes one PlayerComparisonRow. For the entity name
 * "trophies", progress is scaled against the trophy's highest threshold from the local database;
 * otherwise progress is the raw points.
 */
package com.ixnelio.android.db.loaders.gamification;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.rpc.PlayerGameArrayRpcModel;
import com.ixnelio.android.net.providers.NetworkGamification;
import com.ixnelio.common.net.container.NetworkResultGsonContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares two players within one entity (a game or a trophy): asks the server for both players'
 * game records and makes one row per game, the second player on the right. For a trophy the
 * progress is the share, in percent, of the trophy's highest threshold; otherwise the points.
 */
public class PlayerComparisonScopedLoader extends AsyncTaskLoader<List<PlayerComparisonRow>> {

    private final String mEntityName;
    private final long mEntityId;
    private final long mPlayer1;
    private final long mPlayer2;
    private final boolean mSortByProgress;

    /**
     * @param player1 the left player, or 0 for the signed-in visitor
     * @param sortByProgress order the rows by the left player's progress
     */
    public PlayerComparisonScopedLoader(final Context context,
                                        final long namespace,
                                        final String entityName,
                                        final long entityId,
                                        final long player1,
                                        final long player2,
                                        final boolean sortByProgress) {
        super(context);
        mEntityName = entityName;
        mEntityId = entityId;
        mPlayer1 = player1;
        mPlayer2 = player2;
        mSortByProgress = sortByProgress;
    }

    @Override
    public List<PlayerComparisonRow> loadInBackground() {
        final List<PlayerComparisonRow> rows = new ArrayList<PlayerComparisonRow>();
        final NetworkResultGsonContent result =
                new NetworkGamification(getContext()).getComparison(mEntityName, mEntityId, mPlayer1, mPlayer2);

        // A failed call or any other payload type gives an empty list.
        if (result.isSuccesful() && result.getPayload() instanceof PlayerGameArrayRpcModel) {
            final List<PlayerGameGsonModel> data = ((PlayerGameArrayRpcModel) result.getPayload()).getData();
            // A null data list is treated as empty, and sanitiseList receives a copy rather than
            // the payload's own list.
            final List<PlayerGameGsonModel> playerGames =
                    ComparisonLoaderUtils.sanitiseList(new ArrayList<PlayerGameGsonModel>(data == null ? new ArrayList<PlayerGameGsonModel>() : data));

            // per game: [left, right]
            final Map<Long, PlayerGameGsonModel[]> games = new LinkedHashMap<Long, PlayerGameGsonModel[]>();
            for (PlayerGameGsonModel playerGame : playerGames) {
                // A record without a game falls under id 0, so all such records share one row.
                final long gameId = playerGame.getGame() == null ? 0 : playerGame.getGame().getId();
                PlayerGameGsonModel[] pair = games.get(gameId);
                if (pair == null) {
                    pair = new PlayerGameGsonModel[2];
                    games.put(gameId, pair);
                }
                // A record goes right only when its visitor id equals player2. Everything else
                // goes left, including a record with no visitor and any record when player2
                // matches nobody. If two records of one game land on the same side, the later one
                // replaces the earlier.
                final boolean isRight = playerGame.getVisitor() != null && playerGame.getVisitor().getId() == mPlayer2;
                pair[isRight ? 1 : 0] = playerGame;
            }

            // The threshold is looked up only for trophies; the 0 used elsewhere makes progress
            // fall back to raw points.
            final long threshold = "trophies".equals(mEntityName)
                    ? ComparisonLoaderUtils.calcHighestThreshold(DataStoreSingleton.getInstance(getContext()).getDB(), mEntityId).getThresholdValue()
                    : 0;
            // Either side of a pair may still be null, and progress then treats that side as 0
            // points.
            for (PlayerGameGsonModel[] pair : games.values()) {
                rows.add(new PlayerComparisonRow(pair[0], pair[1], progress(pair[0], threshold), progress(pair[1], threshold)));
            }
        }

        return mSortByProgress ? ComparisonLoaderUtils.sortList(rows) : rows;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * Example: 45 points against a threshold of 60 gives 45*100/60 = 75, while 90 points gives
     * 150, capped at 100. Integer division rounds down, so 1 point out of 300 gives 0.
     */
    private static long progress(final PlayerGameGsonModel playerGame, final long threshold) {
        final long points = PlayerComparisonGlobalLoader.points(playerGame);
        return threshold > 0 ? Math.min(100, points * 100 / threshold) : points;
    }
}
