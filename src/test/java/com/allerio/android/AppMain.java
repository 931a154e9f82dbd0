package com.allerio.android;

import android.app.Activity;

import com.allerio.android.activities.others.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app outside surefire (README: mvn -q test-compile exec:java): the CMS stand-in, then
 * the launcher, following each screen it opens until one opens no other, and prints each
 * screen's text. Runs through JUnitCore so that Robolectric builds its sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {

    @Test
    public void start() throws Exception {
        AppDriver.cms();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Activity next = screen; next != null; next = AppDriver.next(screen)) {
            screen = next;
            AppDriver.settle(3000);
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.println(AppDriver.screenText(screen));
        }
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppMain.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "APP STARTED OK" : "APP FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
