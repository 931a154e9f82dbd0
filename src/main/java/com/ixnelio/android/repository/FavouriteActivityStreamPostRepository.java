/*
 * Stores favourited activity stream posts as rows holding a post id, and answers whether one post
 * is favourited and which post ids are. It is itself a FavouriteRepository, and it links to posts
 * through the activityStreamPost field.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.FavouriteActivityStreamPost;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class FavouriteActivityStreamPostRepository extends BaseRepository<FavouriteActivityStreamPost, Long> implements FavouriteRepository {
	@Inject
	public FavouriteActivityStreamPostRepository(final Dao<FavouriteActivityStreamPost, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final NoteRepository notesRepo) {
		super(dao, GenieEntity.FAV_AS_POST, appContext, acl, notesRepo);
	}

	@Override
	public boolean isFavourited(final Long asPostId) {
		final QueryBuilder<FavouriteActivityStreamPost> query = query();

		// True when at least one favourite row holds this post id.
		return query.where(FavouriteActivityStreamPost.Properties.ActivityStreamPostId.eq(asPostId)).any();
	}

	public List<Long> getFavouritedPostIds() {
		// Gives one id per favourite row, taken from the ActivityStreamPostId column.
		return query().listOfFieldAsLong(FavouriteActivityStreamPost.Properties.ActivityStreamPostId);
	}

	@Override
	public String getLinkField(final GenieEntity entity) {
		return "activityStreamPost";
	}
}
