package com.allerio.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allerio.android.activities.others.SplashActivity;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.time.Duration;

import stubs.cms.CmsServer;

/**
 * Runs the app under Robolectric as a user's device would: the CMS stand-in on 127.0.0.1, the
 * activities and services the app starts are created in turn, and the main looper and the
 * background work are given time to run.
 */
public final class AppDriver {

    public static final int CMS_PORT = 8089;
    private static CmsServer sCms;

    private AppDriver() {
    }

    /**
     * The CMS stand-in the bundled config points at, started once per Robolectric sandbox (a
     * sandbox has classes of its own, so one started by another sandbox is stopped first).
     */
    public static synchronized CmsServer cms() throws IOException {
        if (sCms == null) {
            final Object other = System.getProperties().get(CmsServer.class.getName());
            if (other instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) other).close();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            sCms = startCms();
            final AutoCloseable stop = sCms::stop;
            System.getProperties().put(CmsServer.class.getName(), stop);
        }
        return sCms;
    }

    /** Binds the port, waiting while another test JVM on this machine still holds it. */
    private static CmsServer startCms() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return CmsServer.start(CMS_PORT);
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    /**
     * Starts the app from its launcher as a new user would, with the CMS stand-in up, and returns
     * the home dashboard once the event's data has been downloaded.
     */
    public static Activity launchHome() throws IOException {
        cms();
        ShadowView.setUseRealViewAnimations(true);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!screen.getClass().getPackage().getName().endsWith(".dashboard")) {
            Activity next = null;
            // the first download takes a few seconds (longer on a busy machine)
            for (int waited = 0; next == null && waited < 60; waited++) {
                settle(500);
                next = next(screen);
            }
            if (next == null) {
                throw new IllegalStateException("No home screen after " + screen.getClass().getSimpleName());
            }
            screen = next;
        }
        return screen;
    }

    /**
     * Lets queued main-thread work and background threads run for about the given time. View
     * animations run as on a device (when drawn): Robolectric's own runner ends each at once, so
     * the action bar's update button, which fades in and out without end, would keep an idling
     * looper busy for ever.
     */
    public static void settle(long millis) {
        ShadowView.setUseRealViewAnimations(true);
        final long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Creates and starts each service the app has asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                final Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen the activity started, passing over the login the launcher may still put on top. */
    public static Intent started(Activity a) {
        Intent intent;
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith("LoginActivity"));
        return intent;
    }

    /** Builds the activity the given one started last, or null when it started none. */
    public static Activity next(Activity from) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            final Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the row of a dashboard grid or list with the label and builds what it opened. */
    public static Activity open(Activity from, AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((GenieMobileModule) list.getAdapter().getItem(i)).getLabel())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return next(from);
            }
        }
        throw new AssertionError("No " + label);
    }

    /** Clicks the dashboard or My Event entry of the widget, as a user would, and opens its screen. */
    public static Activity openWidget(Activity screen, AdapterView<?> widgets, GenieWidget widget) {
        for (int i = 0; i < widgets.getCount(); i++) {
            if (((GenieMobileModule) widgets.getItemAtPosition(i)).getWidget() == widget) {
                widgets.performItemClick(null, i, widgets.getItemIdAtPosition(i));
                Activity next = next(screen);
                settle(500);
                return next;
            }
        }
        throw new AssertionError(widget + " is not offered");
    }

    /** Clicks the shown text that reads exactly so, failing when the activity shows none. */
    public static void click(Activity activity, String text) {
        final View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    /** The shown TextView at or below v whose text is exactly the given one, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                final View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text the activity shows, one per line. */
    public static String screenText(Activity activity) {
        final StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectText(g.getChildAt(i), sb);
            }
        }
    }
}
