package com.ixnelio.android.db.loaders;

import android.content.Context;
import android.database.Cursor;

import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity.DISPLAY_MODES;
import com.commonsware.cwac.loaderex.acl.AbstractCursorLoader;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamPost;

import java.util.ArrayList;
import java.util.List;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

/**
 * Loads the activity stream posts kept offline, newest first, with "isFavourite" telling the
 * visitor's favourites.
 */
public class ActivityStreamLoader extends AbstractCursorLoader {

    private static final String FAV_COLUMN =
            "EXISTS (SELECT 1 FROM favouriteactivitystreamposts f WHERE f.activityStreamPost = a.id)";

    private final GenieConnectDatabase mDb;
    private final long mPostId;
    private final long mAuthorVisitorId;
    private final DISPLAY_MODES mDisplayMode;

    /**
     * The posts of one entity. Only the posts of the entity whose stream was last downloaded are
     * kept offline, so all kept posts are loaded.
     */
    public ActivityStreamLoader(final Context context,
                                final GenieConnectDatabase db,
                                final GenieEntity entityType,
                                final long entityId) {
        this(context, db, -1L, -1L, DISPLAY_MODES.ENTITY);
    }

    /**
     * @param postId one post, or -1 for all
     * @param authorVisitorId the signed-in visitor, whose posts MINE shows
     * @param displayMode ALL posts, the visitor's FAV(ourites) or MINE
     */
    public ActivityStreamLoader(final Context context,
                                final GenieConnectDatabase db,
                                final long postId,
                                final long authorVisitorId,
                                final DISPLAY_MODES displayMode) {
        super(context);
        mDb = db;
        mPostId = postId;
        mAuthorVisitorId = authorVisitorId;
        mDisplayMode = displayMode;
    }

    @Override
    protected Cursor buildCursor() {
        final StringBuilder where = new StringBuilder("1=1");
        final List<String> args = new ArrayList<String>();
        if (mPostId != -1) {
            where.append(" AND a.id=?");
            args.add(String.valueOf(mPostId));
        }
        if (mDisplayMode == DISPLAY_MODES.FAV) {
            where.append(" AND ").append(FAV_COLUMN);
        } else if (mDisplayMode == DISPLAY_MODES.MINE) {
            where.append(" AND a.author_visitor=?");
            args.add(String.valueOf(mAuthorVisitorId));
        }

        return new EasySqlCursor(mDb.getReadableDatabase().rawQuery(
                "SELECT a.id AS _id, a.id, a.message, a.timestamp, a.author_visitor, a.author_name, a.author_imageUrl, "
                        + "a.noComments, " + FAV_COLUMN + " AS isFavourite"
                        + " FROM " + ActivityStreamPost.TABLE_NAME + " a WHERE " + where
                        + " ORDER BY a.timestamp DESC",
                args.toArray(new String[args.size()])));
    }
}
