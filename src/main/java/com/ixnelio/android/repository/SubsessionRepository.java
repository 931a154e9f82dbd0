/*
 * Adds speaker lookups for Subsession rows to BaseRepository and uses AgendaItemRepository as the
 * favourites store. A single query builder finds a speaker's subsessions and feeds both a cursor
 * of rows and a yes/no check, so the two apply the same conditions.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Subsession;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.alt236.easycursor.EasyCursor;

public class SubsessionRepository extends BaseRepository<Subsession, Long> {

    private AgendaItemRepository mFavRepo;

    @Inject
    public SubsessionRepository(Dao<Subsession, Long> dao, @Named("appContext") Context appContext,
            Acl acl, AgendaItemRepository favRepo, NoteRepository notesRepo) {

        super(dao, GenieEntity.SUBSESSION, appContext, acl, notesRepo);

        mFavRepo = favRepo;
    }

    @Override
    protected FavouriteRepository getFavouriteRepository() {
        return mFavRepo;
    }

    protected QueryBuilder<Subsession> getSubsessionsForSpeakerInternal(long speakerId) {
        // %S upper-cases the link column name, which SQLite matches without regard to case; the
        // speaker id is written straight into the SQL text.
        final String existsFormat = "EXISTS (SELECT * FROM %s A WHERE A.%S = T.id AND A.speakers_id = " + speakerId + ")";

        // Two OR-ed EXISTS tests match subsessions where the speaker appears as a key speaker or
        // as a speaker. Id is repeated as _id for Android cursor adapters, and rows are sorted by
        // start time.
        return query().select(Subsession.Properties.Id.as("_id"),
                Subsession.Properties.Id,
                Subsession.Properties.Name,
                Subsession.Properties.RunningTime_from,
                Subsession.Properties.RunningTime_to,
                Subsession.Properties.FullDescription,
                getFavouriteSelectable(),
                getNotesSelectable())
                .whereOr(new WhereCondition.StringCondition(String.format(existsFormat,
                        "speakers_keySpeakerAtSubSessions", "keySpeakerAtSubSessions")),
                        new WhereCondition.StringCondition(String.format(existsFormat,
                                "speakers_speakerAtSubSessions", "speakerAtSubSessions")))
                .orderAsc(Subsession.Properties.RunningTime_from);
    }

    public EasyCursor getSubsessionsForSpeaker(long speakerId) {
        return toEasyCursor(getSubsessionsForSpeakerInternal(speakerId).cursor());
    }

    public boolean speakerHasSubsessions(long speakerId) {
        // Runs the same builder with any(), so it is true exactly when getSubsessionsForSpeaker
        // would return at least one row.
        return getSubsessionsForSpeakerInternal(speakerId).any();
    }
}
