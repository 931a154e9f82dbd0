package com.allerio.android.jobe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.activitystream.activities.ActivitystreamActivity;
import com.allerio.android.activities.activitystream.activities.FullScreenCarouselActivity;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JobEScratchTest {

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

    @Test
    public void entity() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.open(new Intent(home, com.allerio.android.activities.others.LoginActivity.class).putExtra("is_home", false));
        ((android.widget.EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        AppDriver.settle(2000);
        Intent ei = com.allerio.android.utils.intents.GenieIntentFactory.getEntityDetailsIntent(home, com.ixnelio.common.db.entityfactory.GenieEntity.EXHIBITOR, 301, null).getIntent();
        FragmentActivity ex = (FragmentActivity) AppDriver.open(ei);
        AppDriver.settle(3000);
        System.out.println("EXHIBITOR " + AppDriver.screenText(ex));
        for (Fragment fr : ex.getSupportFragmentManager().getFragments()) System.out.println("  FR " + fr);
        ex.findViewById(R.id.btn_title_as_post).performClick();
        Intent req = shadowOf(ex).peekNextStartedActivityForResult().intent;
        Activity post = AppDriver.next(ex);
        AppDriver.settle(2000);
        System.out.println("POST " + AppDriver.screenText(post));
        ((android.widget.EditText) post.findViewById(R.id.edit_body)).setText("About Northwind");
        shadowOf(post).clickMenuItem(R.id.action_stream_post);
        AppDriver.settle(2000);
        System.out.println("POSTED " + post.isFinishing() + " " + AppDriver.cms().getStore().records("activitystreamposts"));
        shadowOf(ex).receiveResult(req, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        AppDriver.settle(3000);
        System.out.println("EXHIBITOR after " + AppDriver.screenText(ex));
    }

    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        Activity home = AppDriver.launchHome();
        System.out.println("T home " + (System.currentTimeMillis() - t0));
        FragmentActivity stream = (FragmentActivity) openStream(home);
        AppDriver.settle(3000);
        System.out.println("T stream " + (System.currentTimeMillis() - t0));
        Fragment f = stream.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        // guest star
        list.getChildAt(0).findViewById(R.id.favourite_star).performClick();
        AppDriver.settle(500);
        System.out.println("GUEST STAR -> " + shadowOf(stream).peekNextStartedActivityForResult().intent + " " + shadowOf(stream).peekNextStartedActivityForResult().requestCode);
        shadowOf(stream).getNextStartedActivity();
        // share
        list.getChildAt(0).findViewById(R.id.screens_share).performClick();
        Intent share = shadowOf(stream).getNextStartedActivity();
        System.out.println("SHARE " + share + " " + ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // offline
        ((ActivitystreamActivity) stream).switchToOffline();
        AppDriver.settle(2000);
        f = stream.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("OFFLINE " + f.getClass().getSimpleName() + "\n" + AppDriver.screenText(stream));
        stream.getActionBar().setSelectedNavigationItem(1);
        AppDriver.settle(2000);
        System.out.println("OFFLINE FAV " + AppDriver.screenText(stream));
        stream.getActionBar().setSelectedNavigationItem(0);
        AppDriver.settle(2000);
        System.out.println("OFFLINE ALL " + AppDriver.screenText(stream));
        list = (ListView) f.getView().findViewById(android.R.id.list);
        list.getChildAt(1).performClick();
        Intent det = shadowOf(stream).peekNextStartedActivity();
        System.out.println("OFFLINE CLICK -> " + det + " id=" + det.getLongExtra("DETAIL_ID_EXTRA", -5));
        Activity d = AppDriver.next(stream);
        AppDriver.settle(2000);
        System.out.println("OFFLINE DETAILS " + AppDriver.screenText(d));
        ((uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener) f).onRefreshStarted(list);
        AppDriver.settle(3000);
        System.out.println("REFRESHED " + stream.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName() + "\n" + AppDriver.screenText(stream));

        // carousel
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://127.0.0.1:8089/secure/download/?dataFileId=1");
        urls.add("http://127.0.0.1:8089/secure/download/?dataFileId=2");
        Intent ci = new Intent(stream, FullScreenCarouselActivity.class);
        ci.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO, urls);
        ci.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO_POSITION, 1);
        ci.putExtra(FullScreenCarouselActivity.EXTRA_PHOTOSET_DESCRIPTION_1, "Line one");
        ci.putExtra(FullScreenCarouselActivity.EXTRA_PHOTOSET_DESCRIPTION_2, "");
        Activity car = AppDriver.open(ci);
        AppDriver.settle(1000);
        System.out.println("CAROUSEL " + AppDriver.screenText(car));
        AppDriver.settle(2500);
        System.out.println("CAROUSEL later top=" + car.findViewById(R.id.gallery_top_info_linearlayout).getVisibility());
        System.out.println("T end " + (System.currentTimeMillis() - t0));
    }
}
