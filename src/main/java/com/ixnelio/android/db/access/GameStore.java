/*
 * Keeps the visitor's game data in two places: the score in the event's namespaced preferences and
 * trophy thresholds in a one-table SQLite file. sync downloads player games and trophies
 * independently, and each download replaces its stored data only when it succeeds. The thresholds
 * are then read through DbTrophies, and the score through getTotalScore.
 */
package com.ixnelio.android.db.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The visitor's gamification data: the score kept in the event's preferences and the trophy
 * thresholds kept in the game store's own database file, both filled by a UDM sync of "games".
 */
public class GameStore extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    static final String TABLE_TROPHY_THRESHOLDS = "trophies_thresholds";

    private final Context mContext;

    public GameStore(final Context context, final String fileName) {
        super(context, fileName, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The table has no key. There is one row per threshold, and seqNo gives the threshold's
        // position in its trophy's array.
        db.execSQL("CREATE TABLE " + TABLE_TROPHY_THRESHOLDS + " ("
                + "trophies_id INTEGER, "
                + "seqNo INTEGER, "
                + "name TEXT, "
                + "thresholdValue INTEGER, "
                + "imageUrl TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Dropping the table loses the thresholds until the next sync writes them again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TROPHY_THRESHOLDS);
        onCreate(db);
    }

    /**
     * Forgets all stored game data.
     */
    public void clear() {
        // Only threshold rows are deleted; the score stored in preferences stays as it was.
        getWritableDatabase().delete(TABLE_TROPHY_THRESHOLDS, null, null);
    }

    /**
     * Keeps what the server has on the signed-in visitor's games: their score (the points of all
     * their player games) and the thresholds of every trophy, in place of what was kept.
     */
    public void sync(final NetworkDownloader downloader, final long namespace) {
        final NetworkResultJsonContent playerGames = downloader.getEntityCollection(GenieEntity.PLAYERGAME, true);
        // A failed download skips this block and leaves the previously stored score unchanged.
        if (playerGames.isSuccesful()) {
            final JSONArray games = ((GenieJsonArray) playerGames.getJsonArray()).getRawArray();
            long score = 0;
            for (int i = 0; i < games.length(); i++) {
                // optLong gives 0 when the field is absent. For example, games worth 10 and 25
                // points plus one game without the field total 35.
                score += games.optJSONObject(i).optLong("totalGamePoints");
            }
            // apply() writes the preference in the background rather than before returning.
            PreferencesManager.getNamespacedPreferences(mContext, namespace).edit().setVisitorGameScore(score).apply();
        }

        final NetworkResultJsonContent trophies = downloader.getEntityCollection(GenieEntity.TROPHY, true);
        if (trophies.isSuccesful()) {
            final JSONArray array = ((GenieJsonArray) trophies.getJsonArray()).getRawArray();
            final SQLiteDatabase db = getWritableDatabase();
            // If anything throws before setTransactionSuccessful, endTransaction rolls back the
            // delete too, so the old thresholds remain.
            db.beginTransaction();
            try {
                db.delete(TABLE_TROPHY_THRESHOLDS, null, null);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject trophy = array.optJSONObject(i);
                    final JSONArray thresholds = trophy.optJSONArray("thresholds");
                    // A trophy without a "thresholds" array gets a null here and adds no rows.
                    for (int j = 0; thresholds != null && j < thresholds.length(); j++) {
                        final JSONObject threshold = thresholds.optJSONObject(j);
                        final ContentValues values = new ContentValues();
                        values.put("trophies_id", trophy.optLong("id"));
                        // The array index becomes seqNo, which DbTrophies orders by and uses as
                        // _id.
                        values.put("seqNo", j);
                        values.put("name", threshold.optString("name"));
                        values.put("thresholdValue", threshold.optLong("thresholdValue"));
                        // A missing imageUrl is stored as NULL, while a missing name is stored as
                        // an empty string.
                        values.put("imageUrl", threshold.optString("imageUrl", null));
                        db.insert(TABLE_TROPHY_THRESHOLDS, null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * @return the signed-in visitor's score over all games of the event
     */
    public long getTotalScore() {
        // The namespace comes from the current config rather than a parameter, so it reads the
        // score that sync stored under that namespace.
        final long namespace = DataStoreSingleton.getInstance(mContext).getConfig(mContext, false).getNamespace();
        return PreferencesManager.getNamespacedPreferences(mContext, namespace).getVisitorGameScore();
    }
}
