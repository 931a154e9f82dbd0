package com.ixnelio.android.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.AppDriver;
import com.ixnelio.android.bl.favourites.FavouriteManager;
import com.ixnelio.android.bl.favourites.FavouriteUpdatedListener;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * The agenda and schedule queries with the visitor's favourites and notes, set as the session
 * details screens set them (FavouriteManager, the UDM's notes), on the event downloaded from the
 * CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaItemRepositoryTest {

    /** Leaves no agenda items or notes for the next test (the datastore outlives a test in this JVM). */
    @After
    public void clearUserStore() {
        Udm.clearLocalUserStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouritesAndNotesShowInTheScheduleAndMyAgenda() throws Exception {
        final Activity home = AppDriver.launchHome();
        // the guest's agenda and notes start empty (the datastore outlives a test in this JVM)
        Udm.clearLocalUserStore(home);
        final FavouriteManager favourites = AlleRioApplication.getObjectGraph().get(FavouriteManager.class);
        final SessionRepository sessions = AlleRioApplication.getObjectGraph().get(SessionRepository.class);
        final AgendaItemRepository agenda = AlleRioApplication.getObjectGraph().get(AgendaItemRepository.class);

        assertEquals(Boolean.TRUE, favourite(home, favourites, GenieEntity.SESSION, 403, true));
        assertEquals(Boolean.TRUE, favourite(home, favourites, GenieEntity.SUBSESSION, 451, true));
        note(home, "sessions", 403);
        // a note on a subsession that is not in the agenda
        note(home, "subsessions", 452);

        final Map<Long, String> day1 = flags(sessions.getSchedule("Day 1", null, null, null), "isFavourite", "hasNote");
        assertEquals("1 1", day1.get(403L));
        assertEquals("0 0", day1.get(401L));
        assertEquals(3, day1.size());

        Map<Long, String> mine = flags(agenda.getMyAgenda(null, null, null), "itemTypes", "hasNote");
        assertEquals("session 1", mine.get(403L));
        assertEquals("subsession 0", mine.get(451L));
        assertEquals(2, mine.size());
        assertTrue(agenda.canRemoveSessionFromAgenda(403));

        note(home, "subsessions", 451);
        assertEquals("subsession 1", flags(agenda.getMyAgenda("Day 2", null, null), "itemTypes", "hasNote").get(451L));

        // removing the favourite keeps the note
        assertEquals(Boolean.TRUE, favourite(home, favourites, GenieEntity.SESSION, 403, false));
        assertEquals("0 1", flags(sessions.getSchedule("Day 1", null, null, null), "isFavourite", "hasNote").get(403L));
        mine = flags(agenda.getMyAgenda(null, null, null), "itemTypes", "hasNote");
        assertFalse(mine.containsKey(403L));
        assertFalse(agenda.isFavourited(403L));

        // a kind that cannot be a favourite is reported as failed
        assertEquals(Boolean.FALSE, favourite(home, favourites, GenieEntity.INFOPAGE, 101, true));
    }

    /** Sets the favourite and waits for the manager to report back; null when it never did. */
    private static Boolean favourite(final Activity context, final FavouriteManager manager, final GenieEntity entity,
                                     final long id, final boolean favourite) {
        final Boolean[] result = new Boolean[1];
        manager.setEntityFavourited(context, new FavouriteUpdatedListener() {
            public void favouritingFailed() {
                result[0] = false;
            }

            public void favouritingFinished(final boolean isFavourited) {
                result[0] = isFavourited == favourite;
            }
        }, entity, id, favourite);
        for (int i = 0; i < 50 && result[0] == null; i++) {
            AppDriver.settle(200);
        }
        return result[0];
    }

    private static void note(final Activity context, final String kind, final long id) {
        final Udm udm = DataStoreSingleton.getInstance(context).getDB().getUdm();
        udm.note(context, -1, kind, id, "Ask about this", DataStoreSingleton.getInstance(context)
                .getConfig(context, false).getNamespace(), Udm.NoteAction.ADD);
    }

    /** Row id to the two columns' values, joined by a space. */
    private static Map<Long, String> flags(final EasyCursor cursor, final String first, final String second) {
        final Map<Long, String> out = new HashMap<Long, String>();
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            out.put(cursor.getLong("_id"), cursor.getString(first) + " " + cursor.getString(second));
        }
        cursor.close();
        return out;
    }
}
