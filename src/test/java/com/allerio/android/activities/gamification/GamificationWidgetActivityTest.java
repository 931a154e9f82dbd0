/*
 * Tests the games widget for a signed-in visitor and for a guest who must log in first, plus the
 * game and trophy detail screens. shows polls the screen text until every expected part appears.
 * list polls the fragment manager until a ListFragment of the given type has a non-empty adapter,
 * since the tabs are filled from the server. The guest test catches the login request the widget
 * starts for a result, runs that login, then feeds its result back into the widget.
 */
package com.allerio.android.activities.gamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.fragments.gamification.GameListFragment;
import com.allerio.android.fragments.gamification.LeaderboardGlobalFragment;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.net.container.gson.entities.VisitorGsonModel;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamificationWidgetActivityTest {

    @Test
    public void visitorSeesTheirScoreGamesAndLeaderboardAndComparesWithAPlayer() throws Exception {
        Activity home = AppDriver.launchHome();
        logIn(AppDriver.next(home));
        Activity widget = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Games");
        shows(widget, "Ms Alex Morgan", "Overall score: 40");
        ViewPager pager = (ViewPager) widget.findViewById(R.id.pager);
        // Three tabs: the how-to page, the game list, and the global leaderboard at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("How to Play", pager.getAdapter().getPageTitle(0));
        assertEquals("Summit Quest", ((JSONObject) list(widget, GameListFragment.class).getItemAtPosition(0)).optString("name"));
        // Selecting the leaderboard tab lets its fragment be created and load its rows.
        pager.setCurrentItem(2);
        ListView leaders = list(widget, LeaderboardGlobalFragment.class);
        assertEquals(4, leaders.getCount());
        // The leaderboard rows are VisitorGsonModel objects, with the top scorer at position 0.
        assertEquals("Jordan Lee", ((VisitorGsonModel) leaders.getItemAtPosition(0)).getFullName(true));

        leaders.performItemClick(null, 0, leaders.getItemIdAtPosition(0));
        // Tapping another player opens a comparison showing their score and the games they share.
        shows(AppDriver.next(widget), "Jordan Lee", "Overall score: 55", "Summit Quest");

        // a player who alone has a score in a game: 0 on the visitor's side
        leaders.performItemClick(null, 2, leaders.getItemIdAtPosition(2));
        // Each quoted block reads visitor score, game name, player score; only the player scored
        // in the second game, so the visitor's side shows 0.
        shows(AppDriver.next(widget), "Priya Nair", "Overall score: 40", "Overall score: 35",
                "40\nSummit Quest\n20\n", "0\nStand Bingo\n15\n");

        // the visitor's own row
        leaders.performItemClick(null, 1, leaders.getItemIdAtPosition(1));
        // Row 1 is the signed-in visitor's own row, which gives a message instead of a comparison.
        shows(AppDriver.next(widget), "You cannot compare yourself with yourself.");
    }

    @Test
    public void gameDetailsRankThePlayersAndTrophyDetailsShowTheLevels() throws Exception {
        Activity home = AppDriver.launchHome();
        logIn(AppDriver.next(home));
        Activity widget = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Games");
        ListView games = list(widget, GameListFragment.class);
        games.performItemClick(null, 0, games.getItemIdAtPosition(0));
        Activity game = AppDriver.next(widget);
        // The game screen ranks its players as "position. name - score".
        shows(game, "Summit Quest", "1. Jordan Lee - 55", "3. Priya Nair - 20");

        // The ranking list is located by walking the view tree for the first ListView that is
        // shown.
        ListView ranking = findShownList(game.getWindow().getDecorView());
        // Row 2 is the third-ranked player; the position is also passed as the id.
        ranking.performItemClick(null, 2, 2);
        shows(AppDriver.next(game), "Priya Nair", "40", "20");

        // The trophy screen is opened directly from an entity details intent for trophy 711.
        Activity trophy = AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.TROPHY, 711, null).getIntent());
        shows(trophy, "Explorer", "Bronze", "Gold", "60");
    }

    @Test
    public void aGuestIsAskedToLogInBeforeTheWidgetShowsAnything() throws Exception {
        Activity home = AppDriver.launchHome();
        ((LoginActivity) AppDriver.next(home)).onGuestLoginClick(null);
        Activity widget = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Games");

        // For a guest, the widget starts the login for a result instead of loading data, so its
        // pager has no adapter yet.
        ShadowActivity.IntentForResult request = shadowOf(widget).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertNull(((ViewPager) widget.findViewById(R.id.pager)).getAdapter());

        Activity login = AppDriver.open(request.intent);
        logIn(login);
        // Handing the login's result code and intent to the widget makes it load, after which its
        // three tabs appear.
        shadowOf(widget).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shows(widget, "Overall score: 40");
        assertEquals(3, ((ViewPager) widget.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Waits (up to about 10 s) until the screen shows every part, then asserts it does. */
    private static void shows(Activity activity, String... parts) {
        String text = "";
        // Up to 40 rounds of 250 ms; each round settles first and then rereads the whole screen
        // text.
        for (int waited = 0; waited < 40; waited++) {
            AppDriver.settle(250);
            text = AppDriver.screenText(activity);
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all) {
                return;
            }
        }
        // The last text read becomes the failure message, so it shows which part was missing.
        throw new AssertionError(text);
    }

    private static void logIn(Activity login) {
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Waits up to about 10 s for the login screen to finish; it does not assert that it did,
        // so a failed login only shows up in later checks.
        for (int waited = 0; waited < 40 && !login.isFinishing(); waited++) {
            AppDriver.settle(250);
        }
    }

    /** The list of the widget's tab of that type, once its items have come from the server. */
    private static ListView list(Activity activity, Class<? extends ListFragment> type) {
        for (int waited = 0; waited < 40; waited++) {
            AppDriver.settle(250);
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // A fragment whose adapter is null or empty is skipped, so the call keeps waiting
                // until items have arrived.
                if (type.isInstance(f) && ((ListFragment) f).getListAdapter() != null && !((ListFragment) f).getListAdapter().isEmpty()) {
                    return ((ListFragment) f).getListView();
                }
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " items");
    }

    private static ListView findShownList(View v) {
        // Searches depth first through children in order, returning the first ListView that is
        // shown, or null if there is none.
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findShownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
