/*
 * Provides Speaker records through BaseRepository, which receives the DAO, the SPEAKER entity
 * type, the context, the access list and the note repository. The subclass answers note and
 * favourite lookups through the note repository and the favourite-speaker repository, and adds a
 * check for linked downloadables.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Speaker;

import de.greenrobot.dao.Dao;

import javax.inject.Inject;
import javax.inject.Named;

public class SpeakerRepository extends BaseRepository<Speaker, Long> {

    private FavouriteSpeakerRepository mFavRepo;

    @Inject
    public SpeakerRepository(Dao<Speaker, Long> dao, @Named("appContext") Context appContext,
                             Acl acl, FavouriteSpeakerRepository favRepo, NoteRepository notesRepo) {

        super(dao, GenieEntity.SPEAKER, appContext, acl, notesRepo);

        mFavRepo = favRepo;
    }

    @Override
    protected boolean hasNote(Long id) {
        return getNoteRepository().speakerHasNote(id);
    }

    @Override
    protected FavouriteRepository getFavouriteRepository() {
        return mFavRepo;
    }

    public boolean hasRelatedDownloadables(Long speakerId) {
        // True when the base-class check finds related DOWNLOADABLE entities for this speaker id
        // that pass the permission test.
        return hasRelatedEntitiesWithPermission(speakerId, GenieEntity.DOWNLOADABLE);
    }
}
