/*
 * Lists the tracks to show for a day. Normally that is every track with a permitted session or
 * subsession; in favourite mode it is only the tracks holding agenda items. Two EXISTS subqueries,
 * built on the agenda item, session and subsession DAOs, are correlated by name with the outer
 * Track row aliased T, and a track is kept if either finds a row. In favourite mode a My Meetings
 * row drawn from the Meetings table is unioned in, and the result is sorted by priority.
 */
package com.ixnelio.android.repository;

import android.content.Context;

import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.repository.base.BaseRepository;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.selectable.SqlSelectable;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.alt236.easycursor.EasyCursor;

public class TrackRepository extends BaseRepository<Track, Long> {

    /**
     * These extra DAOs are used only to build the correlated subqueries in getTracks.
     */
    private final Dao<AgendaItem, Long> mAgendaItemDao;
    private final Dao<Session, Long> mSessionDao;
    private final Dao<Subsession, Long> mSubsessionDao;

    @Inject
    public TrackRepository(Dao<Track, Long> dao,
                           Dao<AgendaItem, Long> agendaItemDao,
                           Dao<Session, Long> sessionDao,
                           Dao<Subsession, Long> subsessionDao,
                           @Named("appContext") Context appContext,
                           Acl acl,
                           NoteRepository notesRepo) {

        super(dao, GenieEntity.TRACK, appContext, acl, notesRepo);

        mAgendaItemDao = agendaItemDao;
        mSessionDao = sessionDao;
        mSubsessionDao = subsessionDao;
    }

    public EasyCursor getTracks(String day, boolean favourite) {
        QueryBuilder<?> sessionsExistWhere;
        QueryBuilder<?> subsessionsExistWhere;

        if (favourite) {
            // Favourite mode starts from agenda items, prefixed S, and joins the sessions they
            // reference. The track match and permission check are applied to the joined Sessions
            // table.
            sessionsExistWhere = mAgendaItemDao.queryBuilder().masterTablePrefix("S")
                    .innerJoin(Session.class).on(AgendaItem.Properties.RelatedSession, Session.Properties.Id)
                    .whereAnd(new WhereCondition.StringCondition("Sessions.Track = T.Name"),
                            permissionsCheckWhere("Sessions"));

            // Agenda items on subsessions reach a track through the subsession's parent session,
            // since the track test reads Sessions.Track.
            subsessionsExistWhere = mAgendaItemDao.queryBuilder().masterTablePrefix("SS")
                    .innerJoin(Subsession.class).on(AgendaItem.Properties.RelatedSubSession, Subsession.Properties.Id)
                    .innerJoin(Session.class).on(Subsession.Properties.Session, Session.Properties.Id)
                    .whereAnd(new WhereCondition.StringCondition("Sessions.Track = T.Name"),
                            permissionsCheckWhere("Sessions"));
        } else {
            // Without the favourite flag, any permitted session on the track counts, and the
            // session table itself carries the prefix S.
            sessionsExistWhere = mSessionDao.queryBuilder()
                    .masterTablePrefix("S")
                    .whereAnd(new WhereCondition.StringCondition("S.Track = T.Name"),
                            permissionsCheckWhere("S"));

            // Subsessions are joined to their parent session to reach its track and permission
            // columns.
            subsessionsExistWhere = mSubsessionDao.queryBuilder()
                    .masterTablePrefix("SS")
                    .innerJoin(Session.class).on(Subsession.Properties.Session, Session.Properties.Id)
                    .whereAnd(new WhereCondition.StringCondition("Sessions.Track = T.Name"),
                            permissionsCheckWhere("Sessions"));
        }

        if (StringUtils.has(day)) {
            // A day filter narrows both subqueries: sessions by their event day, and subsessions
            // by their own event day.
            sessionsExistWhere = sessionsExistWhere.where(Session.Properties.EventDay.eq(day));
            subsessionsExistWhere = subsessionsExistWhere.where(Subsession.Properties.EventDay.eq(day));
        }

        // _id is the constant 0 on every row, so it does not identify tracks; the track name is
        // exposed under the column track.
        QueryBuilder<Track> tracks = query().select(new SqlSelectable("0").as("_id"),
                Track.Properties.Name.as("track"),
                Track.Properties.Colour,
                Track.Properties.Priority)
                .whereOr(new WhereCondition.ExistsCondition(sessionsExistWhere),
                        new WhereCondition.ExistsCondition(subsessionsExistWhere));

        EasyCursor cursor;

        if (favourite) {
            // DISTINCT over constant columns yields one My Meetings row when Meetings has at least
            // one row (on that day, if filtered) and none otherwise. Priority 100 places it after
            // tracks with lower priority values.
            String meetingTrackSql = String.format("SELECT DISTINCT 0 as _id, '%s' as track, '%s' as colour, %s as priority FROM Meetings",
                    "My Meetings", "#000000", Integer.valueOf(100));

            if (StringUtils.has(day)) {
                // raw SQL literal, so quotes in the day are escaped
                meetingTrackSql += " WHERE eventDay = '" + day.replace("'", "''") + "'";
            }

            // orderRaw follows the union, so the meeting row is sorted together with the tracks by
            // priority.
            cursor = toEasyCursor(tracks.union(meetingTrackSql)
                    .orderRaw("priority")
                    .cursor());
        } else {
            cursor = toEasyCursor(tracks.orderRaw("priority")
                    .cursor());
        }

        return cursor;
    }
}
