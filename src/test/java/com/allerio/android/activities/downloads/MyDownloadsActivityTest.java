/*
 * One Robolectric test that follows a downloadable file through a failed download, a successful
 * download, opening and deleting. It reaches My Downloads through the My Event widget, where the
 * list starts empty. It then points downloadable 601's URL at a file the server lacks so its
 * download fails, and then downloads the file listed on exhibitor 302's downloads tab. Each
 * download starts from tapDownloadRow, which taps the first row of a details screen and returns
 * the dialog shown. waitFor polls while the download runs, and kept counts favouritedownloadables
 * rows, which go from 0 to 1 on success and back to 0 on delete.
 */
package com.allerio.android.activities.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.utils.help.DownloadableHelper;
import com.allerio.android.utils.intents.GenieIntentFactory;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsActivityTest {

    @Test
    public void aPartnersFileIsDownloadedKeptOpenedAndDeleted() throws Exception {
        Activity home = AppDriver.launchHome();
        // My Event is itself a widget list; myEvent and myWidgets are reused later to reopen My
        // Downloads.
        Activity myEvent = AppDriver.openWidget(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), GenieWidget.MY_EVENT);
        AdapterView<?> myWidgets = (AdapterView<?>) myEvent.findViewById(android.R.id.list);
        assertTrue(AppDriver.screenText(AppDriver.openWidget(myEvent, myWidgets, GenieWidget.MY_DOWNLOADS))
                .contains("You have not added any favourites yet."));

        // a file the server does not have: the download fails and nothing is kept
        DataStoreSingleton.getInstance(home).getDB().getWritableDatabase().execSQL(
                "UPDATE downloadables SET url='http://127.0.0.1:8089/secure/download/?dataFileId=404' WHERE id=601");
        // Opens the details of downloadable 601 and taps its download row.
        tapDownloadRow(AppDriver.open(GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.DOWNLOADABLE, 601, null).getIntent()));
        // Item 0 of the row's dialog is the download action, as the later check on its label
        // shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The failure ends in a toast, so the test waits for any toast to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was an error while downloading the file.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, kept(home));

        // the partner's whitepaper, from its downloads tab
        FragmentActivity bluefin = (FragmentActivity) AppDriver.open(
                GenieIntentFactory.getEntityDetailsIntent(home, GenieEntity.EXHIBITOR, 302, null).getIntent());
        ((ViewPager) bluefin.findViewById(R.id.pager)).setCurrentItem(3);
        AppDriver.settle(1000);
        // FragmentPagerAdapter tags each page fragment with the pager id and position, which is
        // how the list on tab 3 is found.
        ListView files = ((ListFragment) bluefin.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3")).getListView();
        // Position 1 of that list opens the whitepaper's details.
        files.performItemClick(null, 1, files.getItemIdAtPosition(1));
        Activity details = AppDriver.next(bluefin);
        assertTrue(AppDriver.screenText(details).contains("Bluefin Whitepaper"));
        AlertDialog dialog = tapDownloadRow(details);
        assertEquals("Download file", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        // dialog is reassigned below, so the lambda needs this final copy of the download dialog.
        final AlertDialog download = dialog;
        // Done when a newer dialog than the download one is showing and it is not the progress
        // dialog, that is, when the download has ended and the file's options appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != download
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Once the file is kept, the same row offers these three actions instead of a download.
        assertEquals("Open file|Email file|Delete file", String.join("|", shadowOf(dialog).getItems()));
        // DownloadableHelper for id 602 gives the local path, so the whitepaper is downloadable
        // 602.
        File file = new File(new DownloadableHelper(602, home, null).getFileName());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("Bluefin Analytics whitepaper"));
        assertEquals(1, kept(home));

        // kept under My Downloads; from there it opens, then is deleted
        Activity mine = AppDriver.openWidget(myEvent, myWidgets, GenieWidget.MY_DOWNLOADS);
        assertTrue(AppDriver.screenText(mine).contains("Bluefin Whitepaper"));
        ListView rows = (ListView) mine.findViewById(android.R.id.list);
        // Position 0 is the only kept file.
        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        details = AppDriver.next(mine);
        dialog = tapDownloadRow(details);
        shadowOf(dialog).clickOnItem(0);
        // Open file starts a view intent carrying the file's text/plain type.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // Item 2 removes both the local file and the kept row, as the two checks below show.
        shadowOf(dialog).clickOnItem(2);
        assertFalse(file.exists());
        assertEquals(0, kept(home));
    }

    private static AlertDialog tapDownloadRow(Activity details) {
        ListView info = (ListView) details.findViewById(R.id.list);
        // Builds row 0 straight from the adapter and clicks it, then returns whatever dialog was
        // shown last.
        info.getAdapter().getView(0, null, info).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the download run; the machine may be busy. */
    private static void waitFor(BooleanSupplier done) {
        // At most 40 × 250 ms = 10 s. On a timeout it returns quietly, so the caller's assertion
        // reports it.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            AppDriver.settle(250);
        }
    }

    private static long kept(Activity a) {
        // One row per kept download.
        return DatabaseUtils.queryNumEntries(DataStoreSingleton.getInstance(a).getDB().getReadableDatabase(), "favouritedownloadables");
    }
}
