/*
 * Checks how a genie intent URL is parsed into app id, action, entity namespace and entity id, and
 * how the resolver turns a parsed intent into either a navigation intent or a message. Parsing is
 * tried on mixed-case keys, padded values, unreadable numbers and a trailing query string.
 * Resolution runs against a Robolectric activity, and the resolver's null result is passed on to
 * processIntentResult, which the test expects to show a toast and finish the activity.
 */
package com.allerio.android.utils.genieintent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allerio.android.R;
import com.allerio.android.utils.intents.NavigationIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenieIntentTest {

    @Test
    public void readsTheParametersAfterTheGenieIntentsSegment() {
        // Keys match in any case and values are trimmed; the test expects the ENTITYID before the
        // '?' to win, so the query string's entityid=9 is not read.
        GenieIntent intent = GenieIntent.fromUrl(
                "http://127.0.0.1:8089/x/GenieIntents;AppId=1001; action=view ;entityNamespace=sessions;ENTITYID=401?from=qr;entityid=9");
        assertEquals(1001, intent.getAppId());
        assertEquals("view", intent.getAction());
        assertEquals("sessions", intent.getEntityNamespace());
        assertEquals(401, intent.getEntityId());

        // A non-numeric entity id and a key-less '=5' pair are tolerated: a number that is absent
        // or does not parse comes back as 0, and a missing namespace comes back as null.
        intent = GenieIntent.fromUrl("http://127.0.0.1:8089/genieintents;action=view;entityid=x1;=5");
        assertEquals(0, intent.getAppId());
        assertEquals(0, intent.getEntityId());
        assertNull(intent.getEntityNamespace());

        // Validity needs the segment as a path part followed by at least one ';' parameter,
        // matched in any case; a bare segment, the word used inside a parameter, and null are all
        // rejected.
        assertTrue(GenieIntentUtils.isThisValidGenieIntentUrl("HTTP://host/GENIEINTENTS;action=view"));
        assertFalse(GenieIntentUtils.isThisValidGenieIntentUrl("http://host/genieintents"));
        assertFalse(GenieIntentUtils.isThisValidGenieIntentUrl("http://host/page;genieintents=1"));
        assertFalse(GenieIntentUtils.isThisValidGenieIntentUrl(null));
    }

    @Test
    public void resolvesViewIntentsOfThisEventOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With no app id given, viewing a sessions entity opens the session details screen with
        // the id in the long extra entity_id.
        NavigationIntent result = GenieIntentResolver.resolveIntent(activity,
                GenieIntent.fromUrl("http://h/genieintents;action=view;entitynamespace=sessions;entityid=401"));
        assertEquals("com.allerio.android.activities.sessions.SessionDetailsActivity", result.getIntent().getComponent().getClassName());
        assertEquals(401, result.getIntent().getLongExtra("entity_id", -1));

        // An app id of 7 is another event's, so no intent is built and the other-event message is
        // returned; with the matching 1001, the unknown edit action gets its own message instead.
        result = GenieIntentResolver.resolveIntent(activity,
                GenieIntent.fromUrl("http://h/genieintents;appid=7;action=view;entitynamespace=sessions;entityid=401"));
        assertNull(result.getIntent());
        assertEquals(activity.getString(R.string.ui_msg_genie_intent_other_event), result.getMessage());
        result = GenieIntentResolver.resolveIntent(activity,
                GenieIntent.fromUrl("http://h/genieintents;appid=1001;action=edit;entitynamespace=sessions;entityid=401"));
        assertEquals(activity.getString(R.string.ui_msg_genie_intent_unknown_action), result.getMessage());

        // An unknown namespace makes the resolver return null rather than a NavigationIntent;
        // passing that null to processIntentResult, with true as the third argument, shows the
        // nothing-found toast and finishes the activity.
        result = GenieIntentResolver.resolveIntent(activity,
                GenieIntent.fromUrl("http://h/genieintents;action=view;entitynamespace=nothing;entityid=1"));
        assertNull(result);
        GenieIntentUtils.processIntentResult(activity, result, true);
        assertEquals(activity.getString(R.string.sorry_nothing_found), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
