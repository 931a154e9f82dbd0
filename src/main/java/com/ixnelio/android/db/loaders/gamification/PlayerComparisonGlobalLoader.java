/*
 * Builds the rows for comparing two players across every game. One server call through
 * NetworkGamification returns a comparison per game, and each becomes a PlayerComparisonRow: the
 * first record is the left player, the optional second record is the right player, and the game
 * points are the progress. A failed call, an unexpected payload or a missing list yields an empty
 * list rather than an error. When requested, the rows are passed through
 * ComparisonLoaderUtils.sortList before they are returned.
 */
package com.ixnelio.android.db.loaders.gamification;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixnelio.android.net.container.gson.entities.PlayerGameGsonModel;
import com.ixnelio.android.net.container.gson.objects.AppPlayerComparisonGsonModel;
import com.ixnelio.android.net.container.gson.rpc.AppPlayerComparisonRpcModel;
import com.ixnelio.android.net.providers.NetworkGamification;
import com.ixnelio.common.net.container.NetworkResultGsonContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares two players over all the games of the app: asks the server and makes one row per
 * game, the first player on the left. Progress is the game points.
 */
public class PlayerComparisonGlobalLoader extends AsyncTaskLoader<List<PlayerComparisonRow>> {

    private final String mEntityName;
    private final long mEntityId;
    private final long mPlayer1;
    private final long mPlayer2;
    private final boolean mSortByProgress;

    /**
     * @param player1 the left player, or 0 for the signed-in visitor
     * @param sortByProgress order the rows by the left player's progress
     */
    public PlayerComparisonGlobalLoader(final Context context,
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

        // Only a successful reply whose payload is an AppPlayerComparisonRpcModel is read;
        // anything else leaves the rows empty.
        if (result.isSuccesful() && result.getPayload() instanceof AppPlayerComparisonRpcModel) {
            final List<AppPlayerComparisonGsonModel> items = ((AppPlayerComparisonRpcModel) result.getPayload()).getData();
            if (items != null) {
                for (AppPlayerComparisonGsonModel item : items) {
                    final List<PlayerGameGsonModel> comparison = item.getComparison();
                    // A game with no records is skipped. A game with a single record gets a null
                    // right side, which points turns into 0 progress.
                    if (comparison != null && comparison.size() > 0) {
                        final PlayerGameGsonModel left = comparison.get(0);
                        final PlayerGameGsonModel right = comparison.size() > 1 ? comparison.get(1) : null;
                        rows.add(new PlayerComparisonRow(left, right, points(left), points(right)));
                    }
                }
            }
        }

        // Without sorting, the rows keep the order in which the server listed the games.
        return mSortByProgress ? ComparisonLoaderUtils.sortList(rows) : rows;
    }

    @Override
    protected void onStartLoading() {
        // No result is kept between starts here, so every start of the loader asks the server
        // again.
        forceLoad();
    }

    /**
     * Also used by PlayerComparisonScopedLoader. A missing record counts as 0 points, so a player
     * with no record for a game shows 0 against the other player's total.
     */
    static long points(final PlayerGameGsonModel playerGame) {
        return playerGame == null ? 0 : playerGame.getTotalGamePoints();
    }
}
