package com.ixnelio.android.services.lss;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.DbHelper;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.platform.json.GenieJsonArray;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;

import java.util.Set;

/**
 * Brings the logged-in visitor's own data (UDM: favourites, notes, agenda items, messages, ...)
 * from the server into the database, replacing what is stored for each entity. Without a logged
 * in visitor nothing is synced, so locally kept data is not wiped by an anonymous reply.
 */
public class UdmSyncManager {

    private final Context mContext;
    private final long mNamespace;

    public UdmSyncManager(Context context, long namespace) {
        mContext = context;
        mNamespace = namespace;
    }

    /**
     * @param entities names of the UDM entities to sync, e.g. "favouritesessions"
     */
    public void sync(Set<String> entities) {
        if (!VisitorLoginManager.isVisitorAuthenticated(mContext, mNamespace)) {
            Log.info("^ UDM: no visitor logged in, nothing to sync");
            return;
        }
        final NetworkDownloader downloader = new NetworkDownloader(mContext);
        for (String name : entities) {
            final GenieEntity entity = GenieEntity.fromString(name);
            if (entity == null) {
                Log.warn("^ UDM: unknown entity " + name);
                continue;
            }
            if (entity == GenieEntity.GAME) {
                DataStoreSingleton.getInstance(mContext).getDB().getUdm().getGameStore().sync(downloader, mNamespace);
                continue;
            }
            final NetworkResultJsonContent result = downloader.getEntityCollection(entity, true);
            if (!result.isSuccesful()) {
                Log.warn("^ UDM: sync of " + name + " failed: " + result);
                continue;
            }
            final SQLiteDatabase db = DataStoreSingleton.getInstance(mContext).getDB().getWritableDatabase();
            db.beginTransaction();
            try {
                LiveSyncServiceStaticMethods.persistJsonArray(db, mContext, entity, ((GenieJsonArray) result.getJsonArray()).getRawArray(), true, mNamespace);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.warn("^ UDM: storing " + name + " failed: " + e.getMessage());
            } finally {
                DbHelper.endTransaction(db);
            }
        }
    }
}
