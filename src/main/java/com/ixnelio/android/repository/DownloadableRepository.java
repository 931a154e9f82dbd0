/*
 * Repository for downloadable entries that passes its DAO, context, permissions and note
 * repository to the shared base. It answers favourite lookups through the injected
 * favourite-downloadable repository.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Downloadable;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

public class DownloadableRepository extends BaseRepository<Downloadable, Long> {
	private final FavouriteDownloadableRepository mFavRepo;

	@Inject
	public DownloadableRepository(final Dao<Downloadable, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final FavouriteDownloadableRepository favRepo,
			final NoteRepository notesRepo) {
		super(dao, GenieEntity.DOWNLOADABLE, appContext, acl, notesRepo);
		mFavRepo = favRepo;
	}

	@Override
	protected FavouriteRepository getFavouriteRepository() {
		return mFavRepo;
	}
}
