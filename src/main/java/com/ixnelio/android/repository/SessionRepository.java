/*
 * Builds session queries on top of BaseRepository: a filtered schedule, the sessions linked to a
 * speaker and the sessions linked to an exhibitor. Each uses a greenDAO query builder whose main
 * table is aliased T, and each adds permissionsCheckWhere so only permitted sessions come back.
 * The rows share an _id alias, times, track, location, the joined track colour and flag columns
 * for favourite and note state. Favourites live in AgendaItemRepository, notes are checked through
 * the note repository, and subsessions link back to sessions through the foreign key name given to
 * the base class.
 */
package com.ixnelio.android.repository;

import android.content.Context;
import android.database.Cursor;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.repository.base.FavouriteRepository;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.selectable.SqlSelectable;
import de.greenrobot.dao.selectable.StringSelectable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.alt236.easycursor.EasyCursor;

public class SessionRepository extends BaseRepository<Session, Long> {
    private AgendaItemRepository mFavRepo;

    @Inject
    public SessionRepository(Dao<Session, Long> dao, @Named("appContext") Context appContext,
            Acl acl, AgendaItemRepository favRepo, NoteRepository notesRepo) {

        super(dao, GenieEntity.SESSION, appContext, acl, notesRepo);

        mFavRepo = favRepo;
    }

    @Override
    protected String getForeignKeyNameForEntity(GenieEntity otherType) {
        // Names the column that links a related entity to a session: a subsession points back
        // through its session column, and every other entity type gets null.
        if (otherType == GenieEntity.SUBSESSION) {
            return "session";
        }

        return null;
    }

    public EasyCursor getSessionLocations(Long id) {
        return getLocations(id);
    }

    public EasyCursor getSchedule(String day, String track, String search, List<String> categoryFilters) {

        // The left join keeps sessions whose track name has no Track row, and their colour comes
        // back null. Id is selected twice, once aliased _id as Android cursor adapters require.
        // Each EXISTS subquery yields 1 or 0 per row, telling whether an agenda item or a note
        // refers to the session, and itemTypes is the constant session on every row. Rows are
        // ordered by end time, then start time, then name.
        QueryBuilder<Session> sessions = query().leftJoin(Track.class)
                .on(Session.Properties.Track, Track.Properties.Name)
                .select(Session.Properties.Id.as("_id"),
                        Session.Properties.Id,
                        Session.Properties.Name,
                        Session.Properties.EventDay,
                        Session.Properties.RunningTime_from,
                        Session.Properties.RunningTime_to,
                        Session.Properties.PermissionGroup,
                        Session.Properties.Track,
                        Session.Properties.Location,
                        Track.Properties.Colour,
                        new SqlSelectable("EXISTS (SELECT * FROM AgendaItems A WHERE A.RelatedSession = T.Id)").as(Session.Properties.IsFavourite.columnName),
                        new SqlSelectable("EXISTS (SELECT * FROM Notes N WHERE N.relatedSession = T.Id)").as(Session.Properties.HasNote),
                        new StringSelectable("session").as("itemTypes"))
                .orderAsc(Session.Properties.RunningTime_to, Session.Properties.RunningTime_from, Session.Properties.Name)
                .where(permissionsCheckWhere());

        // Each filter is added only when StringUtils.has accepts the value, so a skipped filter
        // widens the result instead of matching nothing.
        if (StringUtils.has(day)) {
            sessions = sessions.where(Session.Properties.EventDay.eq(day));
        }

        if (StringUtils.has(track)) {
            sessions = sessions.where(Session.Properties.Track.eq(track));
        }

        if (StringUtils.has(search)) {
            // For the search text room the pattern is %room%. The three LIKE tests form one OR
            // group, so a session matches when the text appears in its name, full description or
            // location.
            String searchPattern = "%" + search + "%";
            sessions = sessions.whereOr(Session.Properties.Name.like(searchPattern),
                    Session.Properties.FullDescription.like(searchPattern),
                    Session.Properties.Location.like(searchPattern));
        }

        // The category condition is built against alias T; a null result adds no condition.
        WhereCondition.StringCondition categoriesWhere = sessionCategoryFilterWhere(categoryFilters, "T");
        if (categoriesWhere != null) {
            sessions = sessions.where(categoriesWhere);
        }

        // The raw cursor is wrapped in an EasyCursor before returning, unlike
        // getSessionsForExhibitor, which returns the plain Cursor.
        return toEasyCursor(sessions.cursor());
    }


    private QueryBuilder<Session> getSessionsForSpeakerInternal(long speakerId) {
        // Template for one EXISTS test on a speaker link table. %S upper-cases the column name,
        // for example A.KEYSPEAKERATSESSIONS, which SQLite matches without regard to case.
        final String existsFormat = "EXISTS (SELECT * FROM %s A WHERE A.%S = T.id AND A.speakers_id = " + speakerId + ")";

        // The four OR-ed EXISTS tests cover the key speaker, speaker, lead chair and co-chair link
        // tables, so a session is returned if the speaker holds any of these roles. The result is
        // then narrowed by the permission check and sorted by start time.
        return query().select(Session.Properties.Id.as("_id"),
                Session.Properties.Id,
                Session.Properties.Name,
                Session.Properties.RunningTime_from,
                Session.Properties.RunningTime_to,
                Session.Properties.Track,
                Session.Properties.Location,
                Track.Properties.Colour,
                Session.Properties.FullDescription,
                Session.Properties.LeadChair,
                Session.Properties.ShareUrl,
                getFavouriteSelectable(),
                getNotesSelectable())
                .leftJoin(Track.class).on(Session.Properties.Track, Track.Properties.Name)
                .whereOr(new WhereCondition.StringCondition(String.format(existsFormat, "speakers_keySpeakerAtSessions",
                        "keySpeakerAtSessions")),
                        new WhereCondition.StringCondition(String.format(existsFormat, "speakers_speakerAtSessions",
                                "speakerAtSessions")),
                        new WhereCondition.StringCondition(String.format(existsFormat, "speakers_leadChairAtSessions",
                                "leadChairAtSessions")),
                        new WhereCondition.StringCondition(String.format(existsFormat, "speakers_coChairAtSessions",
                                "coChairAtSessions")))
                .where(permissionsCheckWhere())
                .orderAsc(Session.Properties.RunningTime_from);
    }

    public EasyCursor getSessionsForSpeaker(long speakerId) {
        return toEasyCursor(getSessionsForSpeakerInternal(speakerId).cursor());
    }

    public boolean speakerHasSessions(long speakerId) {
        // Uses the same builder as getSessionsForSpeaker, with any() instead of a cursor, so both
        // apply identical conditions.
        return getSessionsForSpeakerInternal(speakerId).any();
    }

    public Cursor getSessionsForExhibitor(Long exhibitorId) {
        // DISTINCT collapses repeated rows the inner join on exhibitors_sessions can produce for
        // one session. The exhibitor id is written into the SQL text and ANDed with the permission
        // check.
        Cursor cursor = query()
                .distinct()
                .innerJoin("exhibitors_sessions").on(Session.Properties.Id, "sessions")
                .leftJoin(Track.class).on(Session.Properties.Track, Track.Properties.Name)
                .whereAnd(new WhereCondition.StringCondition("exhibitors_sessions.exhibitors_id = " + exhibitorId),
                        permissionsCheckWhere())
                .select(Session.Properties.Id.as("_id"),
                        Session.Properties.Id,
                        Session.Properties.Name,
                        Session.Properties.RunningTime_from,
                        Session.Properties.RunningTime_to,
                        Session.Properties.Location,
                        Session.Properties.Track,
                        Track.Properties.Colour,
                        Session.Properties.FullDescription,
                        Session.Properties.LeadChair,
                        Session.Properties.ShareUrl,
                        new SqlSelectable("EXISTS (SELECT * FROM AgendaItems A WHERE A.relatedSession = T.Id)").as("isFavourite"),
                        new SqlSelectable("EXISTS (SELECT * FROM Notes N WHERE N.relatedSession = T.Id)").as("hasNote"),
                        new StringSelectable("session").as("itemTypes"))
                .cursor();

        return cursor;
    }

    public boolean hasRelatedDownloadables(Long sessionId) {
        // True when related DOWNLOADABLE entities for this session exist and pass the permission
        // check.
        return hasRelatedEntitiesWithPermission(sessionId, GenieEntity.DOWNLOADABLE);
    }

    @Override
    protected FavouriteRepository getFavouriteRepository() {
        // Session favourites are agenda items, so the agenda item repository acts as the
        // favourites store for the base class.
        return mFavRepo;
    }

    @Override
    protected boolean hasNote(Long id) {
        return getNoteRepository().sessionHasNote(id);
    }
}
