/*
 * Drives the app from its home screen to check which screens widgets and entity details open,
 * given the widget config's secure flags, the access groups of entities and who is signed in. A
 * guest is tried first, then two sign-ins through the real login screen change what may open, so
 * the order of steps matters: the assertions after each signIn rely on that user being signed in.
 * A NavigationIntent carries either an Intent to start or a message to toast, and the helpers
 * reduce it to the class name of the started screen.
 */
package com.allerio.android.utils.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivity;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.activities.findpeople.VisitorDetailsActivity;
import com.allerio.android.activities.newsandsocial.SocialTabsActivity;
import com.allerio.android.activities.networking.MyInboxActivity;
import com.allerio.android.activities.others.GenericEntityWidgetActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.activities.poi.PoiDetailsActivity;
import com.allerio.android.activities.speakers.SpeakerDetailsActivity;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Fills in the login form and clicks its button, then calls AppDriver.settle(200) up to 100
     * times until the login screen is finishing, so the wait is bounded and ends either way.
     */
    private static void signIn(Activity from, String username, String password) {
        Activity login = AppDriver.open(new Intent(from, LoginActivity.class));
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            AppDriver.settle(200);
        }
    }

    private static String opened(Intent intent) {
        // Tolerates null, so a blocked navigation, which has no Intent, compares as null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The activity the details of the entity open in, or null when they may not be opened. */
    private static String details(Activity from, GenieEntity entity, long id) {
        // Passes null as the last argument of getEntityDetailsIntent and keeps only the intent,
        // ignoring any message.
        return opened(GenieIntentFactory.getEntityDetailsIntent(from, entity, id, null).getIntent());
    }

    @Test
    public void widgetsAndDetailsOpenAsTheAclAndTheLoginAllow() throws Exception {
        // As a guest, launching home first starts the login screen; reading it here removes it
        // from Robolectric's started-activity queue, so later getNextStartedActivity calls see the
        // widget launches.
        Activity home = AppDriver.launchHome();
        assertEquals(LoginActivity.class.getName(), opened(shadowOf(home).getNextStartedActivity()));
        WidgetConfig widgets = ((GenieBaseActivity) home).getWidgetConfig();

        // The exhibitors widget opens the generic entity list, titled with the configured noun
        // Partners.
        Navigation.openWidget(home, widgets.getModule(home, GenieWidget.EXHIBITORS));
        Intent partners = shadowOf(home).getNextStartedActivity();
        assertEquals(GenericEntityWidgetActivity.class.getName(), opened(partners));
        assertEquals("Partners", partners.getStringExtra("window_title"));
        // My inbox is marked secure in the config, and that flag travels as the is_secure extra.
        Navigation.openWidget(home, widgets.getModule(home, GenieWidget.MY_INBOX));
        Intent inbox = shadowOf(home).getNextStartedActivity();
        assertEquals(MyInboxActivity.class.getName(), opened(inbox));
        assertTrue(inbox.getBooleanExtra("is_secure", false));

        NavigationIntent speaker = GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.SPEAKER, 201, null);
        assertEquals(SpeakerDetailsActivity.class.getName(), opened(speaker.getIntent()));
        assertEquals(201, speaker.getIntent().getLongExtra("entity_id", -1));
        // Tracks get no details intent here.
        assertNull(details(home, GenieEntity.TRACK, 21));

        // a guest: a visitor's page needs a login, the lounge's group lets only attendees open it
        NavigationIntent visitor = GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.VISITOR, 1502, null);
        assertNull(visitor.getIntent());
        assertEquals(home.getString(R.string.you_need_to_be_logged_in_to_display_xxx_information, "Attendee"), visitor.getMessage());
        // With no intent to start, navigateTo shows the message as a toast and starts nothing.
        Navigation.navigateTo(home, visitor);
        assertEquals(visitor.getMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The lounge's refusal uses its own text rather than the generic log-in string, while POI
        // 1901 opens without a login.
        NavigationIntent lounge = GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.POI, 1902, null);
        assertEquals("The VIP Lounge is for attendees: please log in.", lounge.getMessage());
        assertNull(lounge.getIntent());
        assertEquals(PoiDetailsActivity.class.getName(), details(home, GenieEntity.POI, 1901));

        // a tab screen marked secure asks a guest to log in before it shows its tabs
        Intent news = new Intent(widgets.getModule(home, GenieWidget.NEWSSOCIAL).getNavigationIntent().getIntent());
        // The copied widget intent is forced secure, so the tab screen runs the login check when
        // it opens even though the widget itself does not ask for it.
        news.putExtra("is_secure", true);
        TabActivity tabs = AppDriver.open(news);
        assertEquals(SocialTabsActivity.class, tabs.getClass());
        assertEquals(LoginActivity.class.getName(), opened(shadowOf(tabs).getNextStartedActivity()));
        assertFalse(((GenieActivity) tabs).isAuthenticated());

        // an exhibitor's staff member is in no group of the lounge; an attendee is
        signIn(home, "jordan@example.com", "jordan");
        // Signed in as an exhibitor's staff member, the lounge is refused outright with no intent,
        // while another visitor's page now opens.
        assertNull(details(home, GenieEntity.POI, 1902));
        assertEquals(VisitorDetailsActivity.class.getName(), details(home, GenieEntity.VISITOR, 1503));
        // The attendee sign-in replaces the earlier user; after it, the lounge opens and a
        // reopened secure tab screen reports that it is authenticated.
        signIn(home, "visitor@example.com", "secret");
        assertEquals(PoiDetailsActivity.class.getName(), details(home, GenieEntity.POI, 1902));
        assertTrue(((GenieActivity) AppDriver.open(news)).isAuthenticated());
    }
}
