/*
 * Drives the live stream screens end to end under Robolectric, starting each test from the home
 * dashboard through openStream and checking both the screens and the CMS records read back through
 * store(). Screens are opened by clicks; AppDriver.next returns the activity a screen just
 * started, and each result is handed back to its caller by an explicit receiveResult with the
 * request intent peeked beforehand. Asynchronous loads are awaited with waitFor, which polls a
 * condition while AppDriver.settle lets the looper and background work run. Server-side checks
 * scan the store's record lists by field values, so they depend on the login used by logIn (owner
 * 1501) and on the posts it holds.
 */
package com.allerio.android.activities.activitystream.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.fragments.activitystream.ActivityStreamCursorListFragment;
import com.allerio.android.fragments.activitystream.ActivityStreamOnlineListFragment;
import com.google.gson.JsonObject;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.common.db.model.ActivityStreamPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cms.CmsStore;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Each test walks one user path; helpers below read the list fragment's adapter rather than
 * rendered text, so order and duplicates can be checked exactly.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitystreamActivityTest {

    /**
     * Messages of two stored posts; the newest-first check expects COFFEE above KEYNOTE, so COFFEE
     * is the newer one.
     */
    private static final String KEYNOTE = "What a keynote! The connected event is here.";
    private static final String COFFEE = "The coffee in the Expo Hall is excellent.";

    @Test
    public void streamOpensFromTheDashboardNewestFirstAndAPostShowsItsComments() throws Exception {
        FragmentActivity stream = openStream();

        // The stream first shows its online list fragment in the container.
        assertTrue(list(stream) instanceof ActivityStreamOnlineListFragment);
        List<String> shown = messages(stream);
        // The first check rules out a missing COFFEE, whose index of -1 would otherwise pass the
        // ordering check.
        assertTrue(shown.toString(), shown.indexOf(COFFEE) >= 0 && shown.indexOf(COFFEE) < shown.indexOf(KEYNOTE));

        // a pull to refresh right after the first load lists each post once
        final Fragment online = list(stream);
        ((OnRefreshListener) online).onRefreshStarted(online.getView());
        // The refresh may briefly empty the list, so it waits for KEYNOTE to return, then settles
        // longer so a late second load has time to add duplicate rows.
        waitFor("refreshed", () -> messages(stream).contains(KEYNOTE));
        AppDriver.settle(2000);
        final List<String> refreshed = messages(stream);
        // Equal set and list sizes mean no message is repeated: five rows with KEYNOTE twice give
        // a set of four and fail.
        assertEquals(refreshed.toString(), new HashSet<String>(refreshed).size(), refreshed.size());

        // Comments load after the details screen opens, hence the wait before reading the author's
        // name.
        Activity details = openPost(stream, KEYNOTE);
        waitFor("comments", () -> AppDriver.screenText(details).contains("Agreed, great start!"));
        assertTrue(AppDriver.screenText(details).contains("Jordan Lee"));
    }

    @Test
    public void postingAsksToLogInRefusesAnEmptyPostAndSendsPictureAndLinkedItem() throws Exception {
        FragmentActivity stream = openStream();
        // As a guest, the post action opens the login screen first; logIn completes it and returns
        // its result, after which the stream opens the post screen.
        shadowOf(stream).clickMenuItem(R.id.action_tweet);
        logIn(stream);
        // Peeked, not taken, so AppDriver.next can still open it; the intent is kept to return the
        // post screen's result to the stream later.
        final Intent postRequest = shadowOf(stream).peekNextStartedActivity();
        final ActivityStreamPostActivity post = (ActivityStreamPostActivity) AppDriver.next(stream);
        // The post screen fetches its upload address in the background and sets this flag when
        // done.
        waitFor("upload address", () -> post.postUrlRetrieved);

        // Sending with no text and no picture shows a toast and leaves the screen open.
        shadowOf(post).clickMenuItem(R.id.action_stream_post);
        assertEquals("Write something or add a picture first.", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        // a picture from the gallery the media store can't say the file of shows by its content address
        post.findViewById(R.id.screens_add_picture).performClick();
        // getNextStartedActivity consumes the gallery intent so later peeks see only newer
        // requests.
        final Intent pickPicture = shadowOf(post).getNextStartedActivity();
        // A content address with no file path behind it still produces one thumbnail.
        shadowOf(post).receiveResult(pickPicture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        final ViewGroup thumbnails = (ViewGroup) post.findViewById(R.id.screens_photos);
        assertEquals(1, thumbnails.getChildCount());
        thumbnails.getChildAt(0).performClick();
        // The second choice of the thumbnail's dialog discards the picture, leaving none.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, thumbnails.getChildCount());

        post.findViewById(R.id.screens_link_item).performClick();
        // The picker's request is peeked before opening it so its result can be returned to the
        // post screen.
        final Intent pick = shadowOf(post).peekNextStartedActivity();
        final Activity picker = AppDriver.next(post);
        final ListView found = (ListView) picker.findViewById(android.R.id.list);
        waitFor("pickable items", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // Every row is scanned; only the EntityWrapper named Northwind Robotics is clicked, which
        // sets the picker's result.
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            final Object item = found.getAdapter().getItem(i);
            if (item instanceof EntityWrapper && "Northwind Robotics".equals(((EntityWrapper) item).getName())) {
                shadowOf(found).performItemClick(i);
            }
        }
        // The picker's result code and intent carry the chosen entity back to the post screen.
        shadowOf(post).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // three wide pictures
        final Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            post.findViewById(R.id.screens_take_picture).performClick();
            final Intent camera = shadowOf(post).getNextStartedActivity();
            // The camera intent names the file to write; the test writes the PNG there itself and
            // returns RESULT_OK with no data, since the picture is at that address.
            final Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            final FileOutputStream out = new FileOutputStream(picture.getPath());
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // a tap on a picture offers the image editor (the first is turned a quarter) or to discard it (the last)
        thumbnails.getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, thumbnails.getChildCount());
        // The first choice opens the image editor for the first picture; its request is peeked to
        // return the editor's result.
        thumbnails.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        final Intent editRequest = shadowOf(post).peekNextStartedActivity();
        final Activity editor = AppDriver.next(post);
        // Rotates once to the right, settles, then presses the editor's first custom bottom button
        // before its result code is returned.
        AppDriver.click(editor, editor.getString(R.string.image_rotate_right));
        AppDriver.settle(300);
        editor.findViewById(R.id.bottom_btn_custom1).performClick();
        shadowOf(post).receiveResult(editRequest, shadowOf(editor).getResultCode(), null);

        ((EditText) post.findViewById(R.id.edit_body)).setText("Robots everywhere");
        shadowOf(post).clickMenuItem(R.id.action_stream_post);
        // The post screen finishes once the server accepts the post.
        waitFor("post sent", post::isFinishing);
        final JsonObject sent = serverPost("Robots everywhere");
        assertEquals(2, sent.getAsJsonArray("photos").size());
        final String upload = sent.getAsJsonArray("photos").get(0).getAsString();
        // The photo entry is an address ending in an id after '='; for "...?dataFileId=7" the
        // substring is "7", the key of the stored file.
        final byte[] bytes = store().file(upload.substring(upload.indexOf('=') + 1), new String[1]);
        final Bitmap upright = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The rotated picture must come back 20 by 40; the message shows the actual size if not.
        assertTrue(upright.getWidth() + "x" + upright.getHeight(), upright.getHeight() > upright.getWidth());
        assertEquals("Northwind Robotics", CmsStore.str(sent.getAsJsonObject("associatedData"), "name"));

        // the stream reloads; My posts holds the new post, which its author can delete
        shadowOf(stream).receiveResult(postRequest, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        // After the stream reloads, the new post must be first in the list.
        waitFor("new post listed", () -> messages(stream).indexOf("Robots everywhere") == 0);
        // Navigation item 2 filters to the user's own posts, so KEYNOTE must not be listed.
        stream.getActionBar().setSelectedNavigationItem(2);
        assertTrue(messages(stream).contains("Robots everywhere") && !messages(stream).contains(KEYNOTE));

        final Activity mine = openPost(stream, "Robots everywhere");
        final View delete = mine.findViewById(R.id.screens_delete_post);
        // The delete button only becomes visible once the screen knows the viewer wrote the post.
        waitFor("delete offered", () -> delete.getVisibility() == View.VISIBLE);
        // its two photos open the gallery, its linked exhibitor its screen
        final ViewGroup photos = (ViewGroup) mine.findViewById(R.id.screens_photos);
        // Tapping the second photo opens the gallery at it, shown as "2/2".
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        final Activity gallery = AppDriver.next(mine);
        AppDriver.settle(300);
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.caption_position)).getText().toString());
        final TextView linked = (TextView) mine.findViewById(R.id.screens_linked_item);
        assertEquals("Northwind Robotics", linked.getText().toString());
        linked.performClick();
        // The linked item opens a screen that shows the exhibitor's name.
        assertTrue(AppDriver.screenText(AppDriver.next(mine)).contains("Northwind Robotics"));

        delete.performClick();
        // Deletion asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("post deleted", mine::isFinishing);
        // serverPost returns null when no record has the message.
        assertEquals(null, serverPost("Robots everywhere"));
        // A new intent for the details screen serves as the request so the stream gets the
        // deletion result and reloads.
        shadowOf(stream).receiveResult(new Intent(stream, ActivityStreamDetailsActivity.class),
                shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        waitFor("post gone", () -> !messages(stream).contains("Robots everywhere"));
    }

    @Test
    public void favouriteCommentAndReportFromThePostDetails() throws Exception {
        final FragmentActivity stream = openStream();
        // a guest's star asks for a login first
        cardOf(stream, COFFEE).findViewById(R.id.favourite_star).performClick();
        logIn(stream);
        // The starting state is read after login and later checks compare against it, so the test
        // holds whether or not the post began as a favourite.
        final boolean wasFavourite = isServerFavourite(903);
        // the login reloads the list
        waitFor("posts reloaded", () -> messages(stream).contains(COFFEE));

        // The request is taken here so the details screen is built through a controller that can
        // recreate it below.
        final Intent opened = shadowOf(stream).peekNextStartedActivity();
        cardOf(stream, COFFEE).performClick();
        final ActivityController<ActivityStreamDetailsActivity> shown =
                Robolectric.buildActivity(ActivityStreamDetailsActivity.class, shadowOf(stream).getNextStartedActivity()).setup();
        waitFor("post shown", () -> AppDriver.screenText(shown.get()).contains(COFFEE));
        shown.get().findViewById(R.id.favourite_star).performClick();
        // A second star press must flip the server's favourite record.
        waitFor("favourite sent", () -> isServerFavourite(903) != wasFavourite);

        // the screen is turned: it is built anew, and its buttons still work
        final Activity details = shown.recreate().get();
        waitFor("post shown again", () -> AppDriver.screenText(details).contains(COFFEE));

        // an empty comment is not sent; a comment is, and the count follows
        final int comments = serverComments(903);
        // The first send has an empty body and must add nothing.
        details.findViewById(R.id.btn_send).performClick();
        ((EditText) details.findViewById(R.id.edit_body)).setText("Agreed");
        details.findViewById(R.id.btn_send).performClick();
        // With two existing comments this waits for "3 comment", which also matches "3 comments".
        waitFor("comment shown", () -> AppDriver.screenText(details).contains((comments + 1) + " comment"));
        assertEquals(comments + 1, serverComments(903));

        details.findViewById(R.id.screens_report_post).performClick();
        final Activity report = AppDriver.next(details);
        report.findViewById(R.id.button).performClick();
        waitFor("report sent", report::isFinishing);
        // The report record names the reported post by its path.
        assertTrue(store().records("reports").toString().contains("activitystreamposts/903"));

        // back in the stream, the favourite filter agrees with the server
        shadowOf(stream).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        AppDriver.settle(1000);
        stream.getActionBar().setSelectedNavigationItem(1);
        // COFFEE is listed exactly when it is now a favourite, the opposite of its starting state.
        waitFor("favourites", () -> messages(stream).contains(COFFEE) == !wasFavourite);
    }

    @Test
    public void guestBackingOutOfMyPostsSeesAllPostsAndTheOfflineListReadsTheStoredPosts() throws Exception {
        final FragmentActivity stream = openStream();
        // As a guest, choosing My posts opens the login screen.
        stream.getActionBar().setSelectedNavigationItem(2);
        final Intent request = shadowOf(stream).peekNextStartedActivity();
        final Activity login = AppDriver.next(stream);
        // Backing out returns no login, so the stream falls back to index 0, all posts.
        login.onBackPressed();
        shadowOf(stream).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(0, stream.getActionBar().getSelectedNavigationIndex());
        assertTrue(messages(stream).contains(KEYNOTE));

        // what the online list does when the server can't be reached
        ((ActivitystreamActivity) stream).switchToOffline();
        // The offline list reads stored rows as cursors; at least three must load.
        waitFor("stored posts", () -> list(stream) instanceof ActivityStreamCursorListFragment && messages(stream).size() >= 3);
        final List<String> stored = messages(stream);
        assertTrue(stored.toString(), stored.indexOf(COFFEE) < stored.indexOf(KEYNOTE));
        stream.getActionBar().setSelectedNavigationItem(1);
        // Offline, the guest has no favourites, so the list is empty and the empty message shows.
        waitFor("no favourites", () -> messages(stream).isEmpty()
                && AppDriver.screenText(stream).contains("You have not added any posts to your favourites."));
        // leaving the screen and coming back keeps the offline list with its filter
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(stream);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(stream);
        AppDriver.settle(1000);
        assertTrue(String.valueOf(list(stream)), list(stream) instanceof ActivityStreamCursorListFragment);
        assertTrue(messages(stream).toString(), messages(stream).isEmpty()
                && AppDriver.screenText(stream).contains("You have not added any posts to your favourites."));

        // pulling the offline list goes back online
        final Fragment offline = list(stream);
        ((OnRefreshListener) offline).onRefreshStarted(offline.getView());
        waitFor("online again", () -> list(stream) instanceof ActivityStreamOnlineListFragment);
    }

    @Test
    public void carouselOpensOnTheGivenPhotoAndHidesEmptyCaptions() throws Exception {
        final Activity home = AppDriver.launchHome();
        final ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://127.0.0.1:8089/secure/download/?dataFileId=1");
        urls.add("http://127.0.0.1:8089/secure/download/?dataFileId=2");
        final Intent intent = new Intent(home, FullScreenCarouselActivity.class);
        intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO, urls);
        // Position 1 is the second photo, shown one-based as "2/2".
        intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTO_POSITION, 1);
        intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTOSET_DESCRIPTION_1, "Stand B12");
        // An empty second description hides the date caption.
        intent.putExtra(FullScreenCarouselActivity.EXTRA_PHOTOSET_DESCRIPTION_2, "");
        final Activity carousel = AppDriver.open(intent);
        AppDriver.settle(300);

        assertEquals("2/2", ((TextView) carousel.findViewById(R.id.caption_position)).getText().toString());
        assertEquals("Stand B12", ((TextView) carousel.findViewById(R.id.caption_title)).getText().toString());
        assertEquals(View.GONE, carousel.findViewById(R.id.caption_date).getVisibility());
        // the bars fade two seconds after the last selection
        waitFor("bars hidden", () -> carousel.findViewById(R.id.gallery_top_info_linearlayout).getVisibility() == View.INVISIBLE);
    }

    /** Opens the home dashboard and clicks its Live Stream tile; returns the loaded stream. */
    private static FragmentActivity openStream() throws Exception {
        // Scans the dashboard grid for the module whose widget is the activity stream and clicks
        // that item.
        final Activity home = AppDriver.launchHome();
        final GridView grid = (GridView) home.findViewById(R.id.dashboard_grid_1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GenieMobileModule) grid.getAdapter().getItem(i)).getWidget() == GenieWidget.ACTIVITYSTREAM) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                final FragmentActivity stream = (FragmentActivity) AppDriver.next(home);
                // Returns only once KEYNOTE is listed, so callers start from a loaded stream.
                waitFor("posts", () -> messages(stream).contains(KEYNOTE));
                return stream;
            }
        }
        // Reached only when no grid item is the activity stream.
        throw new AssertionError("No Live Stream tile");
    }

    /** Logs in as visitor 1501 on the login screen the activity just opened, and hands it the result. */
    private static void logIn(Activity from) {
        // Peeked before the login opens so its result can be handed back to the screen that asked.
        final Intent request = shadowOf(from).peekNextStartedActivity();
        final Activity login = AppDriver.next(from);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // The login screen finishes when the server accepts the credentials.
        waitFor("login", login::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static Fragment list(FragmentActivity stream) {
        // Null before the stream has put a fragment in its container.
        return stream.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The messages the stream's list holds, in order (online posts or stored rows). */
    private static List<String> messages(FragmentActivity stream) {
        final List<String> result = new ArrayList<String>();
        final Fragment list = list(stream);
        // With no fragment or no view the adapter stays null and the loop adds nothing, giving an
        // empty list.
        final ListAdapter adapter = list == null || list.getView() == null ? null
                : ((ListView) list.getView().findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            // Online lists hold post objects; the offline list hands out cursors positioned on a
            // row, read by its message column; other items are skipped.
            if (item instanceof ActivityStreamPost) {
                result.add(((ActivityStreamPost) item).message);
            } else if (item instanceof Cursor) {
                result.add(((Cursor) item).getString(((Cursor) item).getColumnIndex("message")));
            }
        }
        return result;
    }

    /** The card of the post with this message, as the list shows it. */
    private static View cardOf(FragmentActivity stream, String message) {
        final ListView listView = (ListView) list(stream).getView().findViewById(android.R.id.list);
        // The position is the message's index in messages, built with a null convert view so a new
        // card is made.
        return listView.getAdapter().getView(messages(stream).indexOf(message), null, listView);
    }

    private static Activity openPost(FragmentActivity stream, String message) {
        cardOf(stream, message).performClick();
        return AppDriver.next(stream);
    }

    private static JsonObject serverPost(String message) {
        // First stored post whose message matches exactly.
        for (JsonObject post : store().records("activitystreamposts")) {
            if (message.equals(CmsStore.str(post, "message"))) {
                return post;
            }
        }
        return null;
    }

    private static boolean isServerFavourite(long post) {
        for (JsonObject favourite : store().records("favouriteactivitystreamposts")) {
            // Owner 1501 is the visitor logIn signs in as; the post id is compared as a string.
            if ("1501".equals(CmsStore.str(favourite, "owner")) && String.valueOf(post).equals(CmsStore.str(favourite, "activityStreamPost"))) {
                return true;
            }
        }
        return false;
    }

    private static int serverComments(long post) {
        int count = 0;
        for (JsonObject comment : store().records("activitystreamcomments")) {
            // Counts stored comments whose post field equals the id as a string.
            count += String.valueOf(post).equals(CmsStore.str(comment, "activityStreamPost")) ? 1 : 0;
        }
        return count;
    }

    private static CmsStore store() {
        try {
            return AppDriver.cms().getStore();
        } catch (IOException e) {
            // Rethrown unchecked so helpers can be used inside lambdas and assertions.
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(String what, BooleanSupplier done) {
        // At most 150 rounds of 200 ms, about 30 s; the condition is checked again so a timeout
        // fails with what was awaited.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            AppDriver.settle(200);
        }
        assertTrue("Waited for " + what, done.getAsBoolean());
    }
}
