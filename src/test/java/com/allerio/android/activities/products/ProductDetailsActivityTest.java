/*
 * Opens the product list from My Event and checks a product's feedback button and picture.
 * openProduct scans the list's cursor rows for a name and opens the matching product. The feedback
 * button starts a web screen with a built URL: either the event's form with event and product
 * parameters, or the product's own form. The test also fetches the first URL over HTTP from the
 * stub server. With no active network the button starts nothing and shows a toast, and a tap on
 * the logo starts the full-screen gallery with the product's picture URL.
 */
package com.allerio.android.activities.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.config.GenieWidget;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    @Test
    public void productFeedbackOpensItsOwnOrTheEventsFormOnlineAndThePictureOpensTheGallery() throws Exception {
        Activity home = AppDriver.launchHome();
        Activity myEvent = AppDriver.openWidget(home, (AdapterView<?>) home.findViewById(R.id.dashboard_grid_1), GenieWidget.MY_EVENT);
        FragmentActivity products = (FragmentActivity) AppDriver.openWidget(myEvent,
                (AdapterView<?>) myEvent.findViewById(android.R.id.list), GenieWidget.PRODUCTS);
        // The list is on the pager's first page. Its fragment is found by the "android:switcher:"
        // tag a fragment pager adapter gives it, built from the pager id and position 0, after a 1
        // s settle.
        AppDriver.settle(1000);
        ListView rows = ((ListFragment) products.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0")).getListView();
        Activity product = openProduct(products, rows, "Floor Scout Robot");

        View feedback = product.findViewById(R.id.bottom_btn_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        Intent form = AppDriver.started(product);
        // The product name is URL-encoded, so its space becomes "+".
        assertEquals("http://127.0.0.1:8089/feedback/products?event=1001&product_id=351&product_name=Floor+Scout+Robot",
                form.getStringExtra("remote_html"));
        assertTrue(form.getBooleanExtra("disable_share", false));
        // The page is fetched from the stub server to prove that the URL serves an HTML form
        // naming the product.
        HttpURLConnection page = (HttpURLConnection) new URL(form.getStringExtra("remote_html")).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<form") && html.contains("Floor Scout Robot"));

        // a product with its own form
        Activity own = openProduct(products, rows, "Pulse Dashboard");
        own.findViewById(R.id.bottom_btn_feedback).performClick();
        assertEquals("http://127.0.0.1:8089/feedback/pulse-dashboard?product_id=352&product_name=Pulse+Dashboard",
                AppDriver.started(own).getStringExtra("remote_html"));

        // Setting no active network makes the device offline; the first product's feedback view is
        // then clicked again.
        shadowOf((ConnectivityManager) product.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        feedback.performClick();
        // started returns null, so nothing was launched.
        assertNull(AppDriver.started(product));
        assertEquals("This needs a network connection.", ShadowToast.getTextOfLatestToast());

        // a tap on the product's picture opens the full-screen gallery with it
        product.findViewById(R.id.logo).performClick();
        Intent picture = AppDriver.started(product);
        // The gallery's "photo" extra holds exactly one URL, the product picture's download
        // address.
        assertEquals(Collections.singletonList("http://127.0.0.1:8089/secure/download/?dataFileId=9006"),
                picture.getStringArrayListExtra("photo"));
        Activity gallery = AppDriver.open(picture);
        assertEquals(FullScreenCarousel.class, gallery.getClass());
        assertEquals("Floor Scout Robot", ((TextView) gallery.findViewById(R.id.caption_title)).getText().toString());
    }

    private static Activity openProduct(Activity products, ListView rows, String name) {
        int row = 0;
        // Rows are compared in order by the cursor's name column. The first match is opened.
        while (!name.equals(((Cursor) rows.getItemAtPosition(row)).getString(
                ((Cursor) rows.getItemAtPosition(row)).getColumnIndexOrThrow("name")))) {
            row++;
        }
        // The click passes a null view and the row's own id. The product screen it starts must
        // show the name.
        rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
        Activity product = AppDriver.next(products);
        assertTrue(AppDriver.screenText(product).contains(name));
        return product;
    }
}
