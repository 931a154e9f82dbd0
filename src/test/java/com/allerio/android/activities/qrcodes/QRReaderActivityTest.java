/*
 * Exercises the QR widget and reader, first as a signed-in visitor and then as a guest. The widget
 * shows the visitor's own code, which decode reads back from the ImageView's bitmap with ZXing.
 * read types text into the reader that the widget's scan button opens, and returns what the reader
 * started. Codes that are read are kept in the QrCodeCustom table, whose rows keptCodes counts,
 * and My QR Code lists them newest first. For a guest, empty text, plain text and another event's
 * link are refused and not kept, while an address no app can open is kept and reported.
 */
package com.allerio.android.activities.qrcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.activities.exhibitors.ExhibitorDetailsActivity;
import com.allerio.android.activities.others.LoginActivity;
import com.allerio.android.ui.other.CustomViewFlipper;
import com.allerio.android.utils.qrcode.containers.QRCodeDeepLinkV1;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.common.db.model.QrCodeCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cms.CmsStore;

@RunWith(RobolectricTestRunner.class)
public class QRReaderActivityTest {

    /**
     * A minimal vCard whose FN and ORG values the contacts insert intent must carry as name and
     * company.
     */
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Jo Smith\nORG:Acme\nTEL:123\nEND:VCARD";
    /**
     * A deep link to exhibitor 301 in event 1001; the guest test refuses the same link for event
     * 2002 as belonging to another event.
     */
    private static final String PARTNER_LINK = QRCodeDeepLinkV1.getEntityDeeplinkAsJson(1001, "exhibitors", 301);

    @Before
    public void setUp() {
        // The QR widgets are offered only on a device with a back camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void visitorShowsTheirCodeReadsOthersAndReopensTheSavedOnes() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity login = AppDriver.next(home);
        ((EditText) login.findViewById(R.id.username)).setText("visitor@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Waits up to 40 rounds of 250 ms (10 s) for the login screen to finish.
        for (int waited = 0; waited < 40 && !login.isFinishing(); waited++) {
            AppDriver.settle(250);
        }

        QrCodeWidgetActivity widget = (QrCodeWidgetActivity) AppDriver.open(home,
                (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Scan");
        AppDriver.settle(500);
        // As a signed-in visitor the flipper shows child 1, where the code image is; a guest sees
        // child 0.
        assertEquals(1, ((CustomViewFlipper) widget.findViewById(R.id.flipper_barcode)).getDisplayedChild());
        // The shown code must decode to the visitor deep link for user 1501 in event 1001.
        assertEquals(QRCodeDeepLinkV1.getEntityDeeplinkAsJson(1001, "visitors", 1501), decode((ImageView) widget.findViewById(R.id.qrcode)));

        // Codes stored before this test reads any, so later checks count only the new rows.
        long kept = keptCodes(home);
        Intent opened = read(widget, VCARD);
        assertEquals(ContactsContract.Intents.Insert.ACTION, opened.getAction());
        assertEquals("Jo Smith", opened.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Acme", opened.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // The exhibitor link opens the exhibitor details screen with entity_id 301.
        opened = read(widget, PARTNER_LINK);
        assertEquals(ExhibitorDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(301, opened.getLongExtra("entity_id", 0));
        AppDriver.settle(1000);
        // After a 1 s settle, an analytics record with actiontype "2008" naming the exhibitor's
        // REST path must be in the stub store.
        assertTrue(AppDriver.cms().getStore().records("analytics").stream().anyMatch(event -> "2008".equals(CmsStore.str(event, "actiontype"))
                && "/secure/rest/exhibitors/301".equals(CmsStore.str(event, "associateddata"))));

        // My Event > My QR Code: newest first, each opens as when it was read
        Activity myEvent = AppDriver.open(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "My Event");
        ListView modules = (ListView) myEvent.findViewById(android.R.id.list);
        Activity mine = null;
        // Every row is checked. If no row has the label, mine stays null and the list lookup below
        // throws.
        for (int i = 0; i < modules.getCount(); i++) {
            if ("My QR Code".equals(((GenieMobileModule) modules.getItemAtPosition(i)).getLabel())) {
                modules.performItemClick(null, i, i);
                mine = AppDriver.next(myEvent);
            }
        }
        ListView codes = (ListView) mine.findViewById(android.R.id.list);
        // Both reads were kept: row 0 is the later exhibitor link and row 1 the vCard, and each
        // opens as it did when read.
        assertEquals(kept + 2, codes.getCount());
        codes.performItemClick(null, 0, codes.getItemIdAtPosition(0));
        assertEquals(ExhibitorDetailsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        codes.performItemClick(null, 1, codes.getItemIdAtPosition(1));
        assertEquals(ContactsContract.Intents.Insert.ACTION, shadowOf(mine).getNextStartedActivity().getAction());
    }

    @Test
    public void aGuestIsAskedToLogInAndUnknownTextOrAnotherEventsLinkIsNeitherKeptNorOpened() throws Exception {
        Activity home = AppDriver.launchHome();
        ((LoginActivity) AppDriver.next(home)).onGuestLoginClick(null);
        long kept = keptCodes(home);
        QrCodeWidgetActivity widget = (QrCodeWidgetActivity) AppDriver.open(home,
                (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), "Scan");
        AppDriver.settle(500);
        // As a guest, the flipper shows child 0 and not the visitor's code.
        assertEquals(0, ((CustomViewFlipper) widget.findViewById(R.id.flipper_barcode)).getDisplayedChild());

        String unknown = "This QR code is not one the app knows.";
        // Each pair is the text typed and the toast expected. For each one, the reader stays open
        // and starts nothing.
        for (String[] refused : new String[][]{{"", unknown}, {"hello world", unknown},
                {QRCodeDeepLinkV1.getEntityDeeplinkAsJson(2002, "exhibitors", 301), "This link belongs to another event."}}) {
            widget.onCustomButton1Click(null);
            QRReaderActivity reader = (QRReaderActivity) AppDriver.next(widget);
            ((EditText) reader.findViewById(R.id.qr_content)).setText(refused[0]);
            reader.onReadClick(null);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            assertFalse(reader.isFinishing());
            assertNull(shadowOf(reader).getNextStartedActivity());
        }
        // None of the refused texts added a row.
        assertEquals(kept, keptCodes(home));

        // an address no app can view is kept, and the visitor is told it cannot be opened
        // (as on a device, starting an intent no installed app handles throws)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // With activity checking on, the ftp address has no handler. read gets null, the
        // cannot-open toast shows, and the code is still kept.
        assertNull(read(widget, "ftp://example.com/file"));
        assertEquals(widget.getString(R.string.ui_msg_cannot_open), ShadowToast.getTextOfLatestToast());
        assertEquals(kept + 1, keptCodes(home));
    }

    private static long keptCodes(Activity activity) {
        // Counts rows in the QrCodeCustom table of the app's database.
        return DatabaseUtils.queryNumEntries(DataStoreSingleton.getInstance(activity).getDB().getReadableDatabase(), QrCodeCustom.TABLE_NAME);
    }

    /** Types the text into the reader the widget's scan button opens; returns what reading opened. */
    private static Intent read(QrCodeWidgetActivity widget, String text) {
        // Each call opens a fresh reader from the widget. The reader must finish after reading,
        // and its next started intent, or null, is returned.
        widget.onCustomButton1Click(null);
        QRReaderActivity reader = (QRReaderActivity) AppDriver.next(widget);
        ((EditText) reader.findViewById(R.id.qr_content)).setText(text);
        reader.onReadClick(null);
        assertTrue(reader.isFinishing());
        return shadowOf(reader).getNextStartedActivity();
    }

    private static String decode(ImageView view) throws Exception {
        // The bitmap's pixels are copied into an array of width × height entries, then binarised
        // for ZXing's QR reader, whose decode throws if no code is found.
        Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
    }
}
