package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.ActivityStreamComment;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The comments on activity stream posts.
 */
public class ActivityStreamCommentRepository extends BaseRepository<ActivityStreamComment, Long> {
	/**
	 * Dependencies come from the injector, which also builds NoteRepository for BaseRepository.
	 */
	@Inject
	public ActivityStreamCommentRepository(final Dao<ActivityStreamComment, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final NoteRepository notesRepo) {
		// Ties the repository to the ACTIVITYSTREAMCOMMENT kind, the kind RepositoryLocator maps
		// to this class.
		super(dao, GenieEntity.ACTIVITYSTREAMCOMMENT, appContext, acl, notesRepo);
	}
}
