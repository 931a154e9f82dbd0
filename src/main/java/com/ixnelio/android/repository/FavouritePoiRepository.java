/*
 * Stores point of interest favourites: each row's poi column holds a favourited id, which
 * isFavourited looks up and getLinkField names.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.FavouritePoi;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Each row marks one point of interest as a favourite by storing its id.
 */
public class FavouritePoiRepository extends BaseRepository<FavouritePoi, Long> implements FavouriteRepository {
	@Inject
	public FavouritePoiRepository(final Dao<FavouritePoi, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final NoteRepository notesRepo) {
		// The FAV_POI kind is the one RepositoryLocator maps to this class.
		super(dao, GenieEntity.FAV_POI, appContext, acl, notesRepo);
	}

	@Override
	public boolean isFavourited(final Long id) {
		// True when at least one row links the id; duplicate rows still give true.
		return query().where(FavouritePoi.Properties.Poi.eq(id)).any();
	}

	@Override
	public String getLinkField(final GenieEntity entity) {
		// Returns the same column for any entity kind, replacing the interface default.
		return "poi";
	}
}
