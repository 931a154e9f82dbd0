/*
 * Parses the bundled sample config and small hand-written JSON into AppConfig and checks what the
 * app derives from it. That covers dashboard modules and their launch intents, the home screen
 * picked by layout number, secure flags, tag filters, nouns, labels and event expiry. Several
 * tests take a fresh sample(), change one field of the JSON and build a new AppConfig from it.
 */
package com.ixnelio.android.db.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allerio.android.activities.dashboard.DashboardGridActivity;
import com.allerio.android.activities.dashboard.DashboardSplitBackgroundActivity;
import com.allerio.android.activities.dashboard.DashboardTabsActivity;
import com.allerio.android.activities.dashboard.DashboardTileActivity;
import com.allerio.android.activities.sessions.CalendarTabsActivity;
import com.ixnelio.android.db.config.misc.Label;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.misc.TagFilter;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The bundled sample config, as the app reads it on a first start. */
    private JSONObject sample() throws Exception {
        // The 0 is passed to getLocalConfigJSON as given; each call parses a new JSONObject, so
        // edits made by one test do not reach another.
        return new JSONObject(AppConfig.getLocalConfigJSON(mContext, 0));
    }

    /**
     * Collects the module labels in order so a whole dashboard can be compared as one string.
     */
    private static List<String> labels(List<GenieMobileModule> modules) {
        final List<String> labels = new ArrayList<String>();
        for (GenieMobileModule module : modules) {
            labels.add(module.getLabel());
        }
        return labels;
    }

    /**
     * Overwrites the dashboard layout in a fresh sample, builds a config from it and loads the
     * home intent's class by name, so callers compare Class objects.
     */
    private Class<?> homeFor(int layout) throws Exception {
        final JSONObject json = sample();
        json.getJSONObject("widgets").getJSONObject("dashboard").put("layout", layout);
        return Class.forName(new AppConfig(json).getWidgets().getHomeActivityIntent(mContext).getComponent().getClassName());
    }

    @Test
    public void sampleConfigParsesIntoTheWidgetsTheDashboardShows() throws Exception {
        final AppConfig config = new AppConfig(sample());
        assertEquals(1001, config.getNamespace());
        assertEquals("AlleRio Summit 2027", config.getEventName());

        // The exhibitors module is labelled Partners, the same text as the EXHIBITOR plural noun
        // in the sample.
        final List<GenieMobileModule> modules = config.getWidgets().getModules(mContext,
                config.getWidgets().getDashboard().getWidgets());
        // "Scan" needs a back camera, which the test device lacks
        assertEquals("[Agenda, Partners, Attendees, Live Stream, Games, Event Info, News, My Event]",
                labels(modules).toString());
        // The agenda module opens the calendar tabs screen and carries its label as the
        // window_title extra.
        assertEquals(CalendarTabsActivity.class.getName(), modules.get(0).getNavigationIntent().getIntent().getComponent().getClassName());
        assertEquals("Agenda", modules.get(0).getNavigationIntent().getExtras().getString("window_title"));
        // Info page 101 lists its pages by label.
        assertEquals("[Venue, How to Play, WiFi]", labels(config.getWidgets().getInfopageList(mContext,
                config.getWidgets().getInfoPage(101))).toString());
    }

    @Test
    public void dashboardLayoutNumbersPickTheHomeScreen() throws Exception {
        // The known layouts: 1 gives the grid, 4 tabs, 5 the split background and 1007 the tiles.
        assertEquals(DashboardGridActivity.class, homeFor(1));
        assertEquals(DashboardTabsActivity.class, homeFor(4));
        assertEquals(DashboardSplitBackgroundActivity.class, homeFor(5));
        assertEquals(DashboardTileActivity.class, homeFor(1007));
        // unknown numbers: even ones give tabs, odd ones the grid; none set gives the grid
        assertEquals(DashboardTabsActivity.class, homeFor(8));
        assertEquals(DashboardGridActivity.class, homeFor(9));
        assertEquals(DashboardGridActivity.class, homeFor(0));
    }

    @Test
    public void secureWidgetsAndTagFilters() throws Exception {
        final JSONObject json = sample();
        AppConfig config = new AppConfig(json);
        final GenieMobileModule inbox = config.getWidgets().getModule(mContext, GenieWidget.MY_INBOX);
        // is_secure is put in a module's extras only when set: exhibitors have no such key at all
        // rather than false.
        assertTrue(inbox.getNavigationIntent().getExtras().getBoolean("is_secure"));
        assertFalse(config.getWidgets().getModule(mContext, GenieWidget.EXHIBITORS).getNavigationIntent().getExtras()
                .containsKey("is_secure"));
        // Messages count as secure and exhibitors do not.
        assertTrue(config.getWidgets().isEntitySecure(GenieEntity.MESSAGE));
        assertFalse(config.getWidgets().isEntitySecure(GenieEntity.EXHIBITOR));
        // an entity no widget governs counts as secure
        assertTrue(config.getWidgets().isEntitySecure(GenieEntity.APP));

        // Filters are read per entity; an entity with no filter config gets null rather than an
        // empty config.
        final List<TagFilter> filters = config.getWidgets().getTagFilterConfig(GenieEntity.EXHIBITOR).getTagFilters();
        assertEquals(4, filters.size());
        assertTrue(filters.get(0).isEnabled());
        assertEquals("Start-ups", filters.get(0).getName());
        assertEquals(501, filters.get(0).getTag());
        assertFalse(filters.get(1).isEnabled());
        assertNull(config.getWidgets().getTagFilterConfig(GenieEntity.SESSION));

        // With setup.isSecureApp true, exhibitors count as secure even though their widget is not
        // marked secure.
        json.getJSONObject("setup").put("isSecureApp", true);
        json.getJSONObject("widgets").getJSONObject("exhibitors").put("tagFilter2", new JSONObject("{\"name\":\"Gold\",\"tag\":502,\"enabled\":false}"));
        config = new AppConfig(json);
        assertTrue(config.getWidgets().isEntitySecure(GenieEntity.EXHIBITOR));
        assertFalse(config.getWidgets().getExhibitors().getTagFilters().get(1).isEnabled());
    }

    @Test
    public void nounsAndLabelsFallBackToTheirDefaults() throws Exception {
        final AppConfig config = new AppConfig(sample());
        // Nouns can be looked up by noun key or by entity; APP, which has no noun of its own, gets
        // the generic Item.
        assertEquals("Attendee", config.getNoun(Noun.NounKey.VISITORS, Noun.NounType.SINGULAR));
        assertEquals("Partners", config.getNoun(GenieEntity.EXHIBITOR, Noun.NounType.PLURAL));
        assertEquals("Speakers", config.getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));
        assertEquals("Item", config.getNoun(GenieEntity.APP, Noun.NounType.SINGULAR));
        assertEquals("Attendee log in", config.getLabel(Label.PLEASE_LOGIN_TITLE));
        assertEquals("Username", config.getLabel(Label.USERNAME));

        // A minimal config with one noun and one label: the lower-case plural comes back
        // capitalised, the missing singular falls back to its default, and the empty label counts
        // as unset.
        final AppConfig small = new AppConfig(new JSONObject(
                "{\"widgets\": {\"myevent\": {}}, \"nouns\": {\"speakers\": {\"plural\": \"voices\"}}, \"labels\": {\"username\": \"\"}}"));
        assertEquals("Voices", small.getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.PLURAL));
        assertEquals("Speaker", small.getNoun(Noun.NounKey.SPEAKERS, Noun.NounType.SINGULAR));
        assertEquals("Username", small.getLabel(Label.USERNAME));
    }

    /**
     * Wraps the setup JSON in a minimal config that has only an empty myevent widget, then asks
     * whether the event has expired.
     */
    private static boolean expired(String setup) throws Exception {
        return new AppConfig(new JSONObject("{\"widgets\": {\"myevent\": {}}, \"setup\": " + setup + "}")).hasEventExpired();
    }

    @Test
    public void eventExpiresOnceItsExpiryDateHasPassed() throws Exception {
        // One expiry date long past and one far ahead, each compared with the current clock.
        assertTrue(expired("{\"eventExpiryDate\": \"2001-01-01T00:00:00Z\"}"));
        assertFalse(expired("{\"eventExpiryDate\": \"2999-01-01T00:00:00Z\"}"));
        // no date, or one that does not read, never expires
        assertFalse(expired("{}"));
        assertFalse(expired("{\"eventExpiryDate\": \"31/12/2001\"}"));
    }
}
