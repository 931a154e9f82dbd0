/*
 * Stores exhibitor favourites: each row's exhibitor column holds a favourited id, which
 * isFavourited looks up and getLinkField names.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.FavouriteExhibitor;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Each row marks one exhibitor as a favourite by storing its id.
 */
public class FavouriteExhibitorRepository extends BaseRepository<FavouriteExhibitor, Long> implements FavouriteRepository {
	@Inject
	public FavouriteExhibitorRepository(final Dao<FavouriteExhibitor, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final NoteRepository notesRepo) {
		// The FAV_EXHIBITOR kind is the one RepositoryLocator maps to this class.
		super(dao, GenieEntity.FAV_EXHIBITOR, appContext, acl, notesRepo);
	}

	@Override
	public boolean isFavourited(final Long id) {
		// True when at least one row links the id; duplicate rows still give true.
		return query().where(FavouriteExhibitor.Properties.Exhibitor.eq(id)).any();
	}

	@Override
	public String getLinkField(final GenieEntity entity) {
		// Returns the same column for any entity kind, replacing the interface default.
		return "exhibitor";
	}
}
