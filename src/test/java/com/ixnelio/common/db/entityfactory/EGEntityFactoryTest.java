package com.ixnelio.common.db.entityfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnelio.android.db.access.gen.dao.DaoMaster;
import com.ixnelio.android.db.access.gen.dao.DaoSession;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.ixnelio.android.platform.json.GenieJsonObject;
import com.ixnelio.common.db.model.Session;
import com.ixnelio.common.db.model.Speaker;

import de.greenrobot.dao.AbstractDao;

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
import org.robolectric.annotation.Config;

/**
 * Server JSON of a session and a speaker stored as the sync code stores it, read back through
 * the DAOs and the link tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EGEntityFactoryTest {

    private static final String SESSION = "{\"_id\": 7, \"name\": \"Keynote\", \"track\": {\"_id\": 2, \"name\": \"Main\"},"
            + " \"eventDay\": \"Day 1\", \"permissionGroup\": {\"_id\": 3},"
            + " \"runningTime\": {\"from\": \"2027-03-01T09:30:00Z\", \"to\": \"2027-03-01T10:30:00Z\"},"
            + " \"speakers\": [{\"_id\": 5}, 6], \"categories\": [\"Tech\"]}";
    private static final String SPEAKER = "{\"_id\": 5, \"firstNames\": \"Ann\","
            + " \"contact\": {\"email\": \"ann@example.org\"}, \"speakerAtSessions\": [7]}";

    private final EGEntityFactory mFactory = new EGEntityFactory();
    private SQLiteDatabase mDb;
    private DaoSession mDaos;

    @Before
    public void setUp() {
        mDb = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(mDb, false);
        mDaos = new DaoSession(mDb);
    }

    private EGEntity store(GenieEntity kind, String json) throws Exception {
        EGEntity entity = mFactory.createSyncableInstance(kind, GenieJsonObject.fromRaw(new JSONObject(json)));
        entity.doSQLiteUpdates(new DatabaseWrapper(mDb), "v2", 42L);
        return entity;
    }

    @SuppressWarnings("unchecked")
    private <T> T load(Class<T> type, long id) {
        return ((AbstractDao<T, Long>) mDaos.getDao(type)).load(id);
    }

    @Test
    public void sessionAndSpeakerLandInTheirTablesAndLinkTables() throws Exception {
        Session parsed = (Session) store(GenieEntity.SESSION, SESSION);
        store(GenieEntity.SPEAKER, SPEAKER);

        assertEquals(Long.valueOf(7), parsed.getId());
        assertEquals("Main", parsed.track);
        Session session = load(Session.class, 7);
        assertEquals("Keynote", session.name);
        assertEquals("Day 1", session.eventDay);
        assertEquals(Long.valueOf(3), session.permissionGroup);
        assertEquals(new Date(Instant.parse("2027-03-01T09:30:00Z").toEpochMilli()), session.runningTime_from);
        assertEquals(new Date(Instant.parse("2027-03-01T10:30:00Z").toEpochMilli()), session.runningTime_to);
        assertEquals("v2", session._dataversion);
        assertEquals("42", session._namespace);
        assertEquals(Arrays.asList("5", "6"), column("SELECT speakers FROM sessions_speakers WHERE sessions_id = 7 ORDER BY seqNo"));
        assertEquals(Arrays.asList("Tech"), column("SELECT categories FROM sessions_categories WHERE sessions_id = 7"));

        Speaker speaker = load(Speaker.class, 5);
        assertEquals("Ann", speaker.firstNames);
        assertEquals("ann@example.org", speaker.contact_email);
        assertEquals(Arrays.asList("7"), column("SELECT speakerAtSessions FROM speakers_speakerAtSessions WHERE speakers_id = 5"));
    }

    @Test
    public void resyncReplacesRowAndLinksAndDeletesTakeTheLinksWithThem() throws Exception {
        store(GenieEntity.SESSION, SESSION);
        EGEntity changed = store(GenieEntity.SESSION, SESSION.replace("Keynote", "Opening").replace("{\"_id\": 5}, ", ""));
        store(GenieEntity.SESSION, SESSION.replace("\"_id\": 7", "\"_id\": 8"));

        assertEquals("Opening", load(Session.class, 7).name);
        assertEquals(Arrays.asList("7 6", "8 5", "8 6"), column("SELECT sessions_id || ' ' || speakers FROM sessions_speakers ORDER BY 1"));

        changed.doSQLiteDeletes(new DatabaseWrapper(mDb));
        assertNull(load(Session.class, 7));
        assertEquals(Arrays.asList("8"), column("SELECT DISTINCT sessions_id FROM sessions_speakers"));

        mFactory.createSyncableInstance(GenieEntity.SESSION).doSQLiteDeleteAll(new DatabaseWrapper(mDb));
        assertEquals(Arrays.asList("0", "0"), column("SELECT COUNT(*) FROM sessions UNION ALL SELECT COUNT(*) FROM sessions_speakers"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aKindWithoutAModelIsRefused() {
        mFactory.createSyncableInstance(GenieEntity.GAME);
    }

    private List<String> column(String sql) {
        List<String> values = new ArrayList<String>();
        Cursor c = mDb.rawQuery(sql, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }
}
