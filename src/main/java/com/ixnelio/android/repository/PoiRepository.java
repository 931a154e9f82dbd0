/*
 * Provides Poi records through BaseRepository. The constructor passes the DAO, the POI entity
 * type, the context, the access list and the note repository up to the base class. This subclass
 * only supplies the note lookup and the favourites repository that the base class asks for.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Poi;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

public class PoiRepository extends BaseRepository<Poi, Long> {

    /**
     * Stored as the concrete favourite-POI type but returned through the base FavouriteRepository
     * type.
     */
    private FavouritePoiRepository mFavRepo;

    @Inject
    public PoiRepository(Dao<Poi, Long> dao, @Named("appContext") Context appContext, Acl acl,
                         FavouritePoiRepository favRepo, NoteRepository notesRepo) {

        super(dao, GenieEntity.POI, appContext, acl, notesRepo);

        mFavRepo = favRepo;
    }

    @Override
    protected boolean hasNote(Long id) {
        return getNoteRepository().poiHasNote(id);
    }

    @Override
    protected FavouriteRepository getFavouriteRepository() {
        return mFavRepo;
    }
}
