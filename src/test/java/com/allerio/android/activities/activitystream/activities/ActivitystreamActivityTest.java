package com.allerio.android.activities.activitystream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.others.LoginActivity;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitystreamActivityTest {

    /** Clicks the Live Stream tile on the home dashboard and returns the screen it opens. */
    private static Activity openStream(Activity home) {
        GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GenieMobileModule) grid.getAdapter().getItem(i)).getWidget() == GenieWidget.ACTIVITYSTREAM) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                return AppDriver.next(home);
            }
        }
        throw new AssertionError("No Live Stream tile");
    }

    private static void login(Activity from, String user, String password) {
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity login = AppDriver.next(from);
        System.out.println("LOGIN SCREEN " + login.getClass().getSimpleName() + "\n" + AppDriver.screenText(login));
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.login_button)).performClick();
        AppDriver.settle(2000);
        System.out.println("LOGIN finished=" + login.isFinishing() + " result=" + shadowOf(login).getResultCode());
        shadowOf(from).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.settle(2000);
    }

    @Test
    public void explore() throws Exception {
        Activity home = AppDriver.launchHome();
        FragmentActivity stream = (FragmentActivity) openStream(home);
        AppDriver.settle(3000);
        Fragment f = stream.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("FRAG " + f.getClass().getSimpleName());
        System.out.println("STREAM " + AppDriver.screenText(stream));

        // favourites filter
        stream.getActionBar().setSelectedNavigationItem(1);
        AppDriver.settle(2000);
        System.out.println("FAV " + AppDriver.screenText(stream));
        // mine as guest
        stream.getActionBar().setSelectedNavigationItem(2);
        AppDriver.settle(1000);
        Intent next = shadowOf(stream).peekNextStartedActivity();
        System.out.println("MINE -> " + next);
        login(stream, "visitor@example.com", "secret");
        System.out.println("MINE after login " + AppDriver.screenText(stream));
        stream.getActionBar().setSelectedNavigationItem(0);
        AppDriver.settle(1000);

        // open first card
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        System.out.println("LIST count " + list.getCount() + " children " + list.getChildCount());
        list.getChildAt(2).performClick();
        Activity details = AppDriver.next(stream);
        AppDriver.settle(3000);
        System.out.println("DETAILS " + details.getClass().getSimpleName() + "\n" + AppDriver.screenText(details));

        // favourite the post (logged in)
        details.findViewById(R.id.favourite_star).performClick();
        AppDriver.settle(2000);
        System.out.println("FAVSTORE " + AppDriver.cms().getStore().records("favouriteactivitystreamposts"));
        System.out.println("FAVROWS " + android.database.DatabaseUtils.dumpCursorToString(com.ixnelio.android.db.datastore.DataStoreSingleton.getInstance(details).getDB().getReadableDatabase().rawQuery("select * from favouriteactivitystreamposts", null)));
        // comment
        ((EditText) details.findViewById(R.id.edit_body)).setText("Me too");
        details.findViewById(R.id.btn_send).performClick();
        AppDriver.settle(2000);
        System.out.println("AFTER COMMENT " + AppDriver.screenText(details));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ListView cl = (ListView) details.findViewById(android.R.id.list);
        System.out.println("COMMENTS count " + cl.getCount() + " " + cl.getAdapter().getItem(2));
        // report
        details.findViewById(R.id.screens_report_post).performClick();
        Activity report = AppDriver.next(details);
        AppDriver.settle(500);
        System.out.println("REPORT " + report.getClass().getSimpleName() + "\n" + AppDriver.screenText(report));
        report.findViewById(R.id.button).performClick();
        AppDriver.settle(2000);
        System.out.println("REPORTED finishing=" + report.isFinishing() + " " + AppDriver.cms().getStore().records("reports"));
        // back to the stream with the result
        shadowOf(details).getResultCode();
        System.out.println("DETAILS RESULT " + shadowOf(details).getResultCode() + " " + shadowOf(details).getResultIntent());
        details.finish();
        shadowOf(stream).receiveResult(new Intent(stream, ActivityStreamDetailsActivity.class), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        AppDriver.settle(2000);
        stream.getActionBar().setSelectedNavigationItem(1);
        AppDriver.settle(2000);
        System.out.println("FAV after " + AppDriver.screenText(stream));
        stream.getActionBar().setSelectedNavigationItem(0);
        AppDriver.settle(500);

        // post
        shadowOf(stream).clickMenuItem(R.id.action_tweet);
        Activity post = AppDriver.next(stream);
        AppDriver.settle(2000);
        System.out.println("POST " + post.getClass().getSimpleName() + "\n" + AppDriver.screenText(post));
        shadowOf(post).clickMenuItem(R.id.action_stream_post);
        AppDriver.settle(500);
        System.out.println("EMPTY TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.screens_link_item).performClick();
        Intent pickReq = shadowOf(post).peekNextStartedActivityForResult().intent;
        Activity picker = AppDriver.next(post);
        AppDriver.settle(2000);
        System.out.println("PICKER " + AppDriver.screenText(picker));
        ListView pl = (ListView) picker.findViewById(android.R.id.list);
        System.out.println("PICKER items " + pl.getCount());
        for (int k = 0; k < pl.getCount(); k++) System.out.println("  " + pl.getAdapter().getItem(k));
        shadowOf(pl).performItemClick(1);
        System.out.println("PICKED " + shadowOf(picker).getResultCode() + " " + shadowOf(picker).getResultIntent());
        shadowOf(post).receiveResult(pickReq, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.settle(300);
        post.findViewById(R.id.screens_take_picture).performClick();
        Intent camReq = shadowOf(post).peekNextStartedActivityForResult().intent;
        android.net.Uri out = camReq.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(out.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(post).receiveResult(camReq, Activity.RESULT_OK, null);
        ((EditText) post.findViewById(R.id.edit_body)).setText("Hello from the test");
        System.out.println("POST filled " + AppDriver.screenText(post));
        shadowOf(post).clickMenuItem(R.id.action_stream_post);
        AppDriver.settle(3000);
        System.out.println("POSTED finishing=" + post.isFinishing() + " result=" + shadowOf(post).getResultCode() + " TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("STORE posts " + AppDriver.cms().getStore().records("activitystreamposts"));
        shadowOf(stream).receiveResult(new Intent(stream, ActivityStreamPostActivity.class), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        AppDriver.settle(3000);
        System.out.println("STREAM after post " + AppDriver.screenText(stream));
        stream.getActionBar().setSelectedNavigationItem(2);
        AppDriver.settle(2000);
        System.out.println("MINE after post " + AppDriver.screenText(stream));
        list.getChildAt(0).performClick();
        Activity mine = AppDriver.next(stream);
        AppDriver.settle(3000);
        System.out.println("MY DETAILS " + AppDriver.screenText(mine));
        mine.findViewById(R.id.screens_delete_post).performClick();
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(2000);
        System.out.println("DELETED finishing=" + mine.isFinishing() + " result " + shadowOf(mine).getResultCode() + " store " + AppDriver.cms().getStore().records("activitystreamposts").size());
        shadowOf(stream).receiveResult(new Intent(stream, ActivityStreamDetailsActivity.class), shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        AppDriver.settle(3000);
        System.out.println("MINE after delete " + AppDriver.screenText(stream));
    }
}
