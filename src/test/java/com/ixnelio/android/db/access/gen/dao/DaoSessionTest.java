package com.ixnelio.android.db.access.gen.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.StringCondition;
import de.greenrobot.dao.selectable.SqlSelectable;
import de.greenrobot.dao.selectable.StringSelectable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The DAOs of a DaoSession on tables made by DaoMaster, queried the way AgendaItemRepository and
 * TrackRepository build their queries. Permission group 7 is one the visitor may not view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoSessionTest {

    private Dao<Session, Long> mSessions;
    private Dao<Subsession, Long> mSubsessions;
    private Dao<AgendaItem, Long> mAgenda;
    private Dao<Meeting, Long> mMeetings;
    private Dao<Track, Long> mTracks;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        DaoSession session = new DaoSession(db);
        mSessions = (Dao<Session, Long>) session.getDao(Session.class);
        mSubsessions = (Dao<Subsession, Long>) session.getDao(Subsession.class);
        mAgenda = (Dao<AgendaItem, Long>) session.getDao(AgendaItem.class);
        mMeetings = (Dao<Meeting, Long>) session.getDao(Meeting.class);
        mTracks = (Dao<Track, Long>) session.getDao(Track.class);

        mSessions.insert(session(1, "Keynote", "Day 1", 9, "Main", null));
        mSessions.insert(session(2, "Workshop", "Day 2", 9, "Main", null));
        mSessions.insert(session(3, "Side talk", "Day 2", 14, "Side", null));
        mSessions.insert(session(4, "Board", "Day 1", 10, "Secret", 7L));
        mSessions.insert(session(5, "Open floor", "Day 1", 15, "Hall", null));
        Subsession sub = new Subsession(30L);
        sub.name = "Side demo";
        sub.eventDay = "Day 1";
        sub.session = 3L;
        mSubsessions.insert(sub);
        String[] tracks = {"Main", "Side", "Hall", "Secret", "Quiet"};
        for (int i = 0; i < tracks.length; i++) {
            Track track = new Track();
            track.id = i + 1L;
            track.name = tracks[i];
            track.priority = i + 1L;
            mTracks.insert(track);
        }
        mAgenda.insert(agendaItem(11, 1L, null, false, null, null, 0));
        mAgenda.insert(agendaItem(12, 2L, null, true, null, null, 0));
        mAgenda.insert(agendaItem(13, null, 30L, true, null, null, 0));
        mAgenda.insert(agendaItem(14, null, null, true, "adhoc", "Coffee", 8));
        mMeetings.insert(meeting(21, "Meet Ann", 2L, 11));
        mMeetings.insert(meeting(22, "Meet Bob", 1L, 12));
    }

    @Test
    public void sessionRoundTripsAndIsFoundByItsDay() {
        Session loaded = mSessions.load(4L);
        assertEquals("Board", loaded.name);
        assertEquals(at(10), loaded.runningTime_from);
        assertEquals(at(11), loaded.runningTime_to);
        assertEquals(Long.valueOf(7), loaded.permissionGroup);
        assertNull(mSessions.load(99L));

        List<Session> day1 = mSessions.queryBuilder().where(Session.Properties.EventDay.eq("Day 1"))
                .orderAsc(Session.Properties.Name).list();
        assertEquals(3, day1.size());
        assertEquals("Board", day1.get(0).name);
    }

    @Test
    public void agendaFlagsAndMyAgendaUnionOfSessionsAdhocItemsAndMeetings() {
        assertTrue(mAgenda.queryBuilder().where(AgendaItem.Properties.RelatedSession.eq(1L)).any());
        assertFalse(mAgenda.queryBuilder().where(AgendaItem.Properties.RelatedSession.eq(3L)).any());
        assertEquals(Boolean.FALSE, mAgenda.queryBuilder().where(AgendaItem.Properties.RelatedSession.eq(1L))
                .uniqueFieldAsBoolean(AgendaItem.Properties.IsDeletable));

        QueryBuilder<AgendaItem> sessions = mAgenda.queryBuilder().innerJoin(Session.class)
                .on(AgendaItem.Properties.RelatedSession, Session.Properties.Id)
                .leftJoin(Track.class).on(Session.Properties.Track, Track.Properties.Name)
                .select(Session.Properties.Id.as("_id"), Session.Properties.Name.as("name"),
                        Session.Properties.RunningTime_from.as("runningTime_from"),
                        Session.Properties.RunningTime_to.as("runningTime_to"),
                        new StringSelectable("session").as("itemTypes"))
                .where(permissionsCheckWhere(null)).where(Session.Properties.EventDay.eq("Day 1"));
        QueryBuilder<AgendaItem> adhoc = mAgenda.queryBuilder()
                .select(AgendaItem.Properties.Id.as("_id"), AgendaItem.Properties.Name.as("name"),
                        AgendaItem.Properties.RunningTime_from.as("runningTime_from"),
                        AgendaItem.Properties.RunningTime_to.as("runningTime_to"),
                        new StringSelectable("adhoc").as("itemTypes"))
                .where(AgendaItem.Properties.Type.eq("adhoc")).where(AgendaItem.Properties.EventDay.eq("Day 1"));
        QueryBuilder<Meeting> meetings = mMeetings.queryBuilder()
                .select(Meeting.Properties.Id.as("_id"), Meeting.Properties.Name.as("name"),
                        Meeting.Properties.RunningTime_from.as("runningTime_from"),
                        Meeting.Properties.RunningTime_to.as("runningTime_to"),
                        new StringSelectable("meeting").as("itemTypes"))
                .where(Meeting.Properties.Status.in(new Object[]{0, 2, 5})).where(Meeting.Properties.EventDay.eq("Day 1"));

        Cursor c = sessions.union(adhoc).union(meetings)
                .orderRaw("RunningTime_from, RunningTime_to, Name COLLATE LOCALIZED").cursor();

        assertEquals(Arrays.asList("adhoc Coffee", "session Keynote", "meeting Meet Ann"), rows(c, "itemTypes", "name"));
    }

    @Test
    public void tracksAreListedOnlyWithAVisibleSessionOrSubsessionThatDay() {
        QueryBuilder<Session> sessionsExist = mSessions.queryBuilder().masterTablePrefix("S")
                .whereAnd(new StringCondition("S.Track = T.Name"), permissionsCheckWhere("S"))
                .where(Session.Properties.EventDay.eq("Day 1"));
        QueryBuilder<Subsession> subsessionsExist = mSubsessions.queryBuilder().masterTablePrefix("SS")
                .innerJoin(Session.class).on(Subsession.Properties.Session, Session.Properties.Id)
                .whereAnd(new StringCondition("Sessions.Track = T.Name"), permissionsCheckWhere("Sessions"))
                .where(Subsession.Properties.EventDay.eq("Day 1"));

        assertEquals(Arrays.asList("Main 1", "Side 2", "Hall 3"), rows(tracks(sessionsExist, subsessionsExist)
                .orderRaw("priority").cursor(), "track", "priority"));
    }

    @Test
    public void favouriteTracksComeFromTheAgendaPlusAMyMeetingsRow() {
        QueryBuilder<AgendaItem> sessionsExist = mAgenda.queryBuilder().masterTablePrefix("S")
                .innerJoin(Session.class).on(AgendaItem.Properties.RelatedSession, Session.Properties.Id)
                .whereAnd(new StringCondition("Sessions.Track = T.Name"), permissionsCheckWhere("Sessions"))
                .where(Session.Properties.EventDay.eq("Day 1"));
        QueryBuilder<AgendaItem> subsessionsExist = mAgenda.queryBuilder().masterTablePrefix("SS")
                .innerJoin(Subsession.class).on(AgendaItem.Properties.RelatedSubSession, Subsession.Properties.Id)
                .innerJoin(Session.class).on(Subsession.Properties.Session, Session.Properties.Id)
                .whereAnd(new StringCondition("Sessions.Track = T.Name"), permissionsCheckWhere("Sessions"))
                .where(Subsession.Properties.EventDay.eq("Day 1"));
        String meetingTrackSql = "SELECT DISTINCT 0 as _id, 'My Meetings' as track, '#000000' as colour,"
                + " 100 as priority FROM Meetings WHERE eventDay = 'Day 1'";

        Cursor c = tracks(sessionsExist, subsessionsExist).union(meetingTrackSql).orderRaw("priority").cursor();

        assertEquals(Arrays.asList("Main 1", "Side 2", "My Meetings 100"), rows(c, "track", "priority"));
    }

    private QueryBuilder<Track> tracks(QueryBuilder<?> sessionsExist, QueryBuilder<?> subsessionsExist) {
        return mTracks.queryBuilder().select(new SqlSelectable("0").as("_id"), Track.Properties.Name.as("track"),
                Track.Properties.Colour, Track.Properties.Priority)
                .whereOr(new WhereCondition.ExistsCondition(sessionsExist),
                        new WhereCondition.ExistsCondition(subsessionsExist));
    }

    /** BaseRepository.permissionsCheckWhere for an ACL that hides permission group 7. */
    private static StringCondition permissionsCheckWhere(String prefix) {
        String column = prefix == null ? "permissionGroup" : prefix + ".permissionGroup";
        return new StringCondition("(" + column + " NOT IN (7) OR " + column + " IS NULL)");
    }

    private static List<String> rows(Cursor c, String first, String second) {
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndexOrThrow(first)) + " " + c.getString(c.getColumnIndexOrThrow(second)));
        }
        c.close();
        return rows;
    }

    private static Date at(int hour) {
        return new Date(1804050000000L + hour * 3600000L);
    }

    private static Session session(long id, String name, String day, int hour, String track, Long permissionGroup) {
        Session s = new Session(id);
        s.name = name;
        s.eventDay = day;
        s.runningTime_from = at(hour);
        s.runningTime_to = at(hour + 1);
        s.track = track;
        s.permissionGroup = permissionGroup;
        return s;
    }

    private static AgendaItem agendaItem(long id, Long session, Long subsession, boolean deletable, String type,
            String name, int hour) {
        AgendaItem item = new AgendaItem();
        item.id = id;
        item.relatedSession = session;
        item.relatedSubSession = subsession;
        item.isDeletable = deletable;
        item.type = type;
        item.name = name;
        item.eventDay = "Day 1";
        item.runningTime_from = at(hour);
        return item;
    }

    private static Meeting meeting(long id, String name, Long status, int hour) {
        Meeting m = new Meeting();
        m.id = id;
        m.name = name;
        m.status = status;
        m.eventDay = "Day 1";
        m.runningTime_from = at(hour);
        m.runningTime_to = at(hour + 1);
        return m;
    }
}
