package com.ixnelio.android.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.prefs.PreferencesManager;

/**
 * The visitor's gamification data: the score kept in the event's preferences and the trophy
 * thresholds kept in the game store's own database file.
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
        db.execSQL("CREATE TABLE " + TABLE_TROPHY_THRESHOLDS + " ("
                + "trophies_id INTEGER, "
                + "seqNo INTEGER, "
                + "name TEXT, "
                + "thresholdValue INTEGER, "
                + "imageUrl TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TROPHY_THRESHOLDS);
        onCreate(db);
    }

    /**
     * Forgets all stored game data.
     */
    public void clear() {
        getWritableDatabase().delete(TABLE_TROPHY_THRESHOLDS, null, null);
    }

    /**
     * @return the signed-in visitor's score over all games of the event
     */
    public long getTotalScore() {
        final long namespace = DataStoreSingleton.getInstance(mContext).getConfig(mContext, false).getNamespace();
        return PreferencesManager.getNamespacedPreferences(mContext, namespace).getVisitorGameScore();
    }
}
