/*
 * Both paths read the event namespace first and report to the same listener. Non-post kinds call
 * the UDM on the calling thread and report from there. Posts go through an AsyncTask: the worker
 * step asks the server and, only on success, updates the local favourite post table. The
 * main-thread step then triggers a live-data sync of favourite posts and reports. Any exception in
 * the worker step becomes a failure report.
 */
package com.ixnelio.android.bl.favourites;

import android.content.Context;
import android.os.AsyncTask;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.repository.FavouriteActivityStreamPostRepository;
import com.ixnelio.android.services.ServiceManager;
import com.ixnelio.android.services.lss.LiveSyncServiceStaticMethods;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;

/**
 * Makes an entity a favourite of the visitor, or not. Activity stream posts are favourited on the
 * server first, off the UI thread, and only kept locally once it agrees; every other kind is
 * changed locally at once (the listener hears before this returns) and sent to the server by the
 * UDM.
 */
public class FavouriteManager {

    /**
     * The repository and the DAO both work on the local favourite post table: the repository
     * answers whether a post is already a favourite, and the DAO inserts and deletes rows.
     */
    private final FavouriteActivityStreamPostRepository mFavouritePostRepository;
    private final Dao<FavouriteActivityStreamPost, Long> mFavouritePostDao;

    @Inject
    public FavouriteManager(final FavouriteActivityStreamPostRepository favouritePostRepository,
                            final Dao<FavouriteActivityStreamPost, Long> favouritePostDao) {
        mFavouritePostRepository = favouritePostRepository;
        mFavouritePostDao = favouritePostDao;
    }

    public void setEntityFavourited(final Context context,
                                    final FavouriteUpdatedListener listener,
                                    final GenieEntity entity,
                                    final long entityId,
                                    final boolean favourite) {
        // Read on the caller's thread before branching, so the background task uses the namespace
        // current at the time of the call.
        final long namespace = DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace();
        if (entity != GenieEntity.ACTIVITYSTREAMPOST) {
            // Done before this returns, so the caller already sees the new state.
            if (DataStoreSingleton.getInstance(context).getDB().getUdm().favorite(context, entity.getEntityName(), entityId,
                    namespace, favourite ? Udm.FavouriteAction.ADD : Udm.FavouriteAction.REMOVE)) {
                // The UDM's boolean result alone decides which listener method runs; nothing is
                // retried.
                listener.favouritingFinished(favourite);
            } else {
                listener.favouritingFailed();
            }
            return;
        }
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so this method must be called from the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                try {
                    return setPostFavourited(entityId, favourite, namespace);
                } catch (Exception e) {
                    Log.warn("^ FAVMANAGER: could not set favourite of " + entity + " " + entityId + ": " + e.getMessage());
                    return false;
                }
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                // Never null here, since doInBackground returns a boolean on every path.
                if (success) {
                    // The stream lists re-read the favourite posts when this sync reports back.
                    ServiceManager.doSyncLiveData(context, FavouriteActivityStreamPost.ENTITY_NAME);
                    listener.favouritingFinished(favourite);
                } else {
                    listener.favouritingFailed();
                }
            }
        }.execute();
    }

    private boolean setPostFavourited(final long postId, final boolean favourite, final long namespace) throws Exception {
        // The server call comes first; on false the local table is left untouched and false is
        // returned.
        final boolean success = LiveSyncServiceStaticMethods.setFavourite(favourite, postId, namespace);
        if (success) {
            if (favourite) {
                // The check means favouriting an already-favourited post adds no second row.
                if (!mFavouritePostRepository.isFavourited(postId)) {
                    final FavouriteActivityStreamPost row = new FavouriteActivityStreamPost();
                    row.activityStreamPost = postId;
                    row._namespace = String.valueOf(namespace);
                    mFavouritePostDao.insert(row);
                }
            } else {
                // Deletes every row with this post id, not just one.
                for (FavouriteActivityStreamPost row : mFavouritePostDao.queryBuilder()
                        .where(FavouriteActivityStreamPost.Properties.ActivityStreamPostId.eq(postId)).list()) {
                    mFavouritePostDao.delete(row);
                }
            }
        }
        // Returns the server's answer; a database exception thrown after a server success reaches
        // the caller's catch instead.
        return success;
    }
}
