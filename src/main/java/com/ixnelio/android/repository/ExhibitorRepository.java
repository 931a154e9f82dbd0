/*
 * Repository for exhibitors with location lookups through the exhibitors_locations join table and
 * note checks through the note repository. Related session and downloadable checks use inherited
 * helpers. Favourites come from the injected favourite-exhibitor repository.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Exhibitor;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.alt236.easycursor.EasyCursor;

public class ExhibitorRepository extends BaseRepository<Exhibitor, Long> {
	private FavouriteExhibitorRepository mFavRepo;

	@Inject
	public ExhibitorRepository(final Dao<Exhibitor, Long> dao,
			@Named("appContext") final Context appContext,
			final Acl acl,
			final FavouriteExhibitorRepository favRepo,
			final NoteRepository notesRepo) {
		super(dao, GenieEntity.EXHIBITOR, appContext, acl, notesRepo);
		mFavRepo = favRepo;
	}

	@Override
	protected String getForeignKeyNameForEntity(final GenieEntity otherType) {
		return otherType == GenieEntity.PRODUCT ? "exhibitor" : null;
	}

	public EasyCursor getExhibitorLocations(final Long id) {
		return super.getLocations(id);
	}

	public boolean exhibitorHasLocations(final Long id) {
		// Because the join is inner, the result is true only when at least one
		// exhibitors_locations row has exhibitors_id equal to the given id.
		return query()
				.innerJoin("exhibitors_locations")
				.on(Exhibitor.Properties.Id, "exhibitors_id")
				.where(Exhibitor.Properties.Id.eq(id)).any();
	}

	@Override
	protected boolean hasNote(final Long id) {
		return this.getNoteRepository().exhibitorHasNote(id);
	}

	@Override
	protected FavouriteRepository getFavouriteRepository() {
		return mFavRepo;
	}

	public boolean hasRelatedSessions(final Long exhibitorId) {
		return hasRelatedEntitiesWithPermission(exhibitorId, GenieEntity.SESSION);
	}

	public boolean hasRelatedDownloadables(final Long exhibitorId) {
		return hasRelatedEntitiesWithPermission(exhibitorId, GenieEntity.DOWNLOADABLE);
	}
}
