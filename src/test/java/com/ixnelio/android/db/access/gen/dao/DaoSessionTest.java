/*
 * Builds every table in a fresh in-memory SQLite database, fills it with a small fixture of
 * tracks, sessions, a subsession, agenda items and meetings, and queries it through the greenrobot
 * DAO classes and query builders. The tests cover plain loads and where queries, a UNION of three
 * differently shaped queries aliased to shared columns, and correlated EXISTS subqueries using
 * table prefixes. They also follow the sync path, where EGEntityFactory turns server JSON into
 * rows and link-table rows, replaces them on resync and deletes them. setUp runs before each test
 * with a new database, so no rows carry over between tests.
 */
package com.ixnelio.android.db.access.gen.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.db.entityfactory.EGEntity;
import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.db.model.AgendaItem;
import com.ixnelio.common.db.model.Meeting;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Subsession;
import com.ixnelio.common.db.model.Track;

import de.greenrobot.dao.Dao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition.ExistsCondition;
import de.greenrobot.dao.query.WhereCondition.StringCondition;
import de.greenrobot.dao.selectable.SqlSelectable;
import de.greenrobot.dao.selectable.StringSelectable;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DAOs on DaoMaster's tables, queried as AgendaItemRepository and TrackRepository query them, and
 * EGEntityFactory storing server JSON as the sync code does.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    /**
     * Server JSON for one session: nested track and permission group objects, one speaker given as
     * an object and one as a bare id, and a running time in ISO form; the tests expect the track
     * to be stored by name, the group by id and both speakers as link rows.
     */
    private static final String SESSION = "{\"_id\": 7, \"name\": \"Talk\", \"track\": {\"_id\": 9, \"name\": \"Plenary\"},"
            + " \"eventDay\": \"Day 1\", \"permissionGroup\": {\"_id\": 3}, \"speakers\": [{\"_id\": 5}, 6],"
            + " \"runningTime\": {\"from\": \"2027-03-01T09:30:00Z\", \"to\": \"2027-03-01T10:30:00Z\"}}";

    /**
     * Made by SQLiteDatabase.create(null) in setUp, an in-memory database that lasts only as long
     * as the test.
     */
    private SQLiteDatabase mDb;

    /**
     * All the DAO fields come from one DaoSession over mDb, so they see the same tables and
     * fixture rows.
     */
    private Dao<Session, Long> mSessions;
    private Dao<Subsession, Long> mSubsessions;
    private Dao<AgendaItem, Long> mAgenda;
    private Dao<Meeting, Long> mMeetings;
    private Dao<Track, Long> mTracks;

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() {
        mDb = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(mDb, false);
        DaoSession daos = new DaoSession(mDb);
        // getDao returns a DAO without concrete type arguments, hence the unchecked casts this
        // method suppresses.
        mSessions = (Dao<Session, Long>) daos.getDao(Session.class);
        mSubsessions = (Dao<Subsession, Long>) daos.getDao(Subsession.class);
        mAgenda = (Dao<AgendaItem, Long>) daos.getDao(AgendaItem.class);
        mMeetings = (Dao<Meeting, Long>) daos.getDao(Meeting.class);
        mTracks = (Dao<Track, Long>) daos.getDao(Track.class);

        // Tracks get ids and priorities 1, 2 and 3 in array order; the track query sorts on that
        // priority.
        String[] tracks = {"Main", "Side", "Quiet"};
        for (int i = 0; i < tracks.length; i++) {
            Track track = new Track();
            track.id = i + 1L;
            track.name = tracks[i];
            track.priority = i + 1L;
            mTracks.insert(track);
        }
        // Sessions point at tracks by name, not id; session(...) derives the times from the id, so
        // session 3 runs from at(11) to at(12).
        mSessions.insert(session(1, "Keynote", "Day 1", "Main"));
        mSessions.insert(session(2, "Workshop", "Day 2", "Main"));
        mSessions.insert(session(3, "Side talk", "Day 2", "Side"));
        // The subsession is on Day 1 but belongs to session 3, which is on Day 2; it alone makes
        // the Side track show on Day 1.
        Subsession demo = new Subsession(30L);
        demo.eventDay = "Day 1";
        demo.session = 3L;
        mSubsessions.insert(demo);

        // The keynote item has no name, type or day of its own and links to session 1, so its name
        // and time come from the join.
        AgendaItem keynote = new AgendaItem();
        keynote.id = 11L;
        keynote.relatedSession = 1L;
        keynote.isDeletable = false;
        mAgenda.insert(keynote);
        // An ad-hoc item built with the full constructor: name Coffee, type adhoc, Day 1, start
        // at(8) and the flag true, with every other argument null.
        AgendaItem coffee = new AgendaItem(12L, null, null, null, null, null, null, null, null, "Coffee", null,
                "adhoc", "Day 1", at(8), null, null, null, true, null, null);
        mAgenda.insert(coffee);
        // Meetings 21 and 22 get statuses 1 and 2 and start at at(11) and at(12); only status 2 is
        // in the set the agenda query accepts.
        for (long status = 1; status <= 2; status++) {
            Meeting meeting = new Meeting();
            meeting.id = 20 + status;
            meeting.name = "Meeting " + status;
            meeting.status = status;
            meeting.eventDay = "Day 1";
            meeting.runningTime_from = at(10 + (int) status);
            mMeetings.insert(meeting);
        }
    }

    @Test
    public void sessionRoundTripsAndIsFoundByItsDay() {
        // load gives null for a key that is not there rather than throwing.
        Session side = mSessions.load(3L);
        assertEquals("Side talk", side.name);
        assertEquals(at(11), side.runningTime_from);
        assertEquals(at(12), side.runningTime_to);
        assertNull(mSessions.load(99L));

        // Sessions 2 and 3 are on Day 2; ordering by name puts Side talk before Workshop.
        List<Session> day2 = mSessions.queryBuilder().where(Session.Properties.EventDay.eq("Day 2"))
                .orderAsc(Session.Properties.Name).list();
        assertEquals(Arrays.asList("Side talk", "Workshop"), Arrays.asList(day2.get(0).name, day2.get(1).name));
        // uniqueFieldAsBoolean reads one column of the single matching row; the keynote was
        // inserted with isDeletable false.
        assertEquals(Boolean.FALSE, mAgenda.queryBuilder().where(AgendaItem.Properties.RelatedSession.eq(1L))
                .uniqueFieldAsBoolean(AgendaItem.Properties.IsDeletable));
    }

    @Test
    public void myAgendaIsAUnionOfSessionsAdhocItemsAndOpenMeetingsInTimeOrder() {
        // Each branch selects the same four aliased columns (name, start, end and a constant item
        // type), so the UNION lines up column by column; the session branch joins agenda items to
        // their sessions and filters on the session's day.
        QueryBuilder<AgendaItem> sessions = agendaColumns(mAgenda.queryBuilder().innerJoin(Session.class)
                .on(AgendaItem.Properties.RelatedSession, Session.Properties.Id), "session",
                Session.Properties.Name, Session.Properties.RunningTime_from, Session.Properties.RunningTime_to)
                .where(Session.Properties.EventDay.eq("Day 1"));
        QueryBuilder<AgendaItem> adhoc = agendaColumns(mAgenda.queryBuilder(), "adhoc", AgendaItem.Properties.Name,
                AgendaItem.Properties.RunningTime_from, AgendaItem.Properties.RunningTime_to)
                .where(AgendaItem.Properties.Type.eq("adhoc")).where(AgendaItem.Properties.EventDay.eq("Day 1"));
        // Only meetings with status 0, 2 or 5 qualify, which keeps meeting 22 and drops meeting
        // 21.
        QueryBuilder<Meeting> meetings = agendaColumns(mMeetings.queryBuilder(), "meeting", Meeting.Properties.Name,
                Meeting.Properties.RunningTime_from, Meeting.Properties.RunningTime_to)
                .where(Meeting.Properties.Status.in(new Object[]{0, 2, 5})).where(Meeting.Properties.EventDay.eq("Day 1"));

        // The ORDER BY names the aliased columns, so it sorts the whole union: Coffee at(8),
        // Keynote at(9) (8 + id 1), Meeting 2 at(12).
        Cursor c = sessions.union(adhoc).union(meetings)
                .orderRaw("RunningTime_from, RunningTime_to, Name COLLATE LOCALIZED").cursor();

        assertEquals(Arrays.asList("adhoc Coffee", "session Keynote", "meeting Meeting 2"), rows(c, "itemTypes", "name"));
    }

    @Test
    public void tracksAreListedOnlyWithAVisibleSessionOrSubsessionThatDay() {
        // The S and SS prefixes name the inner tables, and T.Name refers to the outer track row,
        // so each EXISTS is checked per track.
        QueryBuilder<Session> sessionsExist = mSessions.queryBuilder().masterTablePrefix("S")
                .where(new StringCondition("S.Track = T.Name"), Session.Properties.EventDay.eq("Day 1"));
        // A subsession has no track, so it joins its parent session and compares that session's
        // Track with the outer track name.
        QueryBuilder<Subsession> subsessionsExist = mSubsessions.queryBuilder().masterTablePrefix("SS")
                .innerJoin(Session.class).on(Subsession.Properties.Session, Session.Properties.Id)
                .where(new StringCondition("Sessions.Track = T.Name"), Subsession.Properties.EventDay.eq("Day 1"));

        // The constant 0 aliased as _id gives the cursor an _id column; a track is listed when
        // either EXISTS holds, and on Day 1 Main has the keynote, Side only the subsession of
        // session 3, and Quiet nothing.
        Cursor c = mTracks.queryBuilder().select(new SqlSelectable("0").as("_id"), Track.Properties.Name.as("track"),
                Track.Properties.Colour, Track.Properties.Priority)
                .whereOr(new ExistsCondition(sessionsExist), new ExistsCondition(subsessionsExist))
                .orderRaw("priority").cursor();

        assertEquals(Arrays.asList("Main 1", "Side 2"), rows(c, "track", "priority"));
    }

    @Test
    public void sessionAndTrackJsonLandInTheirTablesAndLinkTables() throws Exception {
        // Each store writes the data version v2 and the namespace 42 onto the row, as the
        // assertion below reads back.
        store(GenieEntity.SESSION, SESSION);
        store(GenieEntity.TRACK, "{\"_id\": 9, \"name\": \"Plenary\", \"colour\": \"#ff0000\", \"priority\": \"4\"}");

        Session session = mSessions.load(7L);
        // The nested track object is reduced to its name and the group object to its id.
        assertEquals(Arrays.asList("Talk", "Day 1", "Plenary", "3", "v2", "42"), Arrays.asList(session.name,
                session.eventDay, session.track, "" + session.permissionGroup, session._dataversion, session._namespace));
        assertEquals(new Date(Instant.parse("2027-03-01T09:30:00Z").toEpochMilli()), session.runningTime_from);
        Track track = mTracks.load(9L);
        // The priority given as the string "4" is stored as the number 4.
        assertEquals(Arrays.asList("#ff0000", "4"), Arrays.asList(track.colour, "" + track.priority));
        // The speakers array becomes link rows of speaker id and zero-based position, whether an
        // entry was an object or a bare id.
        assertEquals(Arrays.asList("5 0", "6 1"), rows(mDb.rawQuery("SELECT * FROM sessions_speakers", null), "speakers", "seqNo"));
    }

    @Test
    public void resyncReplacesRowAndLinksAndDeletesTakeTheLinksWithThem() throws Exception {
        store(GenieEntity.SESSION, SESSION);
        // Resyncing id 7 with a new name and only speaker 6 replaces both the row and its links;
        // the third store adds session 8 with both speakers.
        EGEntity changed = store(GenieEntity.SESSION, SESSION.replace("Talk", "Opening").replace("{\"_id\": 5}, ", ""));
        store(GenieEntity.SESSION, SESSION.replace("\"_id\": 7", "\"_id\": 8"));
        String links = "SELECT sessions_id, speakers FROM sessions_speakers ORDER BY 1, 2";

        assertEquals("Opening", mSessions.load(7L).name);
        // Session 7's links now hold only 6, while session 8 has 5 and 6.
        assertEquals(Arrays.asList("7 6", "8 5", "8 6"), rows(mDb.rawQuery(links, null), "sessions_id", "speakers"));

        // doSQLiteDeletes on the entity returned for session 7 removes that session and its links
        // and leaves session 8 alone.
        changed.doSQLiteDeletes(new DatabaseWrapper(mDb));
        assertNull(mSessions.load(7L));
        assertEquals(Arrays.asList("8 5", "8 6"), rows(mDb.rawQuery(links, null), "sessions_id", "speakers"));

        // An instance made from the kind alone, with no JSON, still empties both the sessions
        // table and its link table.
        new EGEntityFactory().createSyncableInstance(GenieEntity.SESSION).doSQLiteDeleteAll(new DatabaseWrapper(mDb));
        assertEquals(Arrays.asList("0 0"), rows(mDb.rawQuery("SELECT (SELECT COUNT(*) FROM sessions) AS s,"
                + " (SELECT COUNT(*) FROM sessions_speakers) AS l", null), "s", "l"));
    }

    /**
     * Parses the JSON, builds the syncable entity for the kind and writes it with data version v2
     * and namespace 42; the entity is returned so a later delete can target the same row.
     */
    private EGEntity store(GenieEntity kind, String json) throws Exception {
        EGEntity entity = new EGEntityFactory().createSyncableInstance(kind, GenieJsonObject.fromRaw(new JSONObject(json)));
        entity.doSQLiteUpdates(new DatabaseWrapper(mDb), "v2", 42L);
        return entity;
    }

    /**
     * Aliases a query's name and running-time columns to shared names and adds the item type as a
     * constant string column, so that queries over different tables can be unioned.
     */
    private static <T> QueryBuilder<T> agendaColumns(QueryBuilder<T> query, String type, Property name,
            Property from, Property to) {
        return query.select(name.as("name"), from.as("runningTime_from"), to.as("runningTime_to"),
                new StringSelectable(type).as("itemTypes"));
    }

    /**
     * Reads every row as the two named columns joined by a space and closes the cursor itself; a
     * column that is not there makes getColumnIndexOrThrow throw.
     */
    private static List<String> rows(Cursor c, String first, String second) {
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndexOrThrow(first)) + " " + c.getString(c.getColumnIndexOrThrow(second)));
        }
        c.close();
        return rows;
    }

    /**
     * A fixed base in milliseconds plus whole hours: at(11) is 11 × 3600000 = 39600000 ms after
     * that base.
     */
    private static Date at(int hour) {
        return new Date(1804050000000L + hour * 3600000L);
    }

    /**
     * Times follow from the id, starting at at(8 + id) and ending at at(9 + id), so session 1 runs
     * from at(9) to at(10).
     */
    private static Session session(long id, String name, String day, String track) {
        Session s = new Session(id);
        s.name = name;
        s.eventDay = day;
        s.track = track;
        s.runningTime_from = at(8 + (int) id);
        s.runningTime_to = at(9 + (int) id);
        return s;
    }
}
