/*
 * Drives the exhibitor list screen under Robolectric, opening it with different intent extras and
 * checking which rows its list shows. The list helper opens a screen through AppDriver and waits
 * 800 ms so the rows can load before they are counted. The rows and rowText helpers then read the
 * list view and the cursor row behind a position. The second test deletes one exhibitor's location
 * rows from the app's database before any list is opened, so the route picker later finds that
 * exhibitor without a location.
 */
package com.allerio.android.activities.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.ixnelio.android.db.datastore.DataStoreSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorListActivityTest {

    @Test
    public void extrasAndFilterTextChooseTheRows() throws Exception {
        Activity home = AppDriver.launchHome();

        Activity all = list(new Intent(home, ExhibitorListActivity.class));
        // With no extras, the list shows all three exhibitors in the seeded data.
        assertEquals(3, rows(all).getCount());
        assertEquals("Northwind Robotics", rowText(list(new Intent(home, ExhibitorListActivity.class)
                .putExtra(ExhibitorListActivity.FILTER_FEATURED_EXTRA, true)), 0, "name"));
        // guests share their favourites on the stand-in, so other tests may have left some
        DataStoreSingleton.getInstance(home).getDB().getWritableDatabase().delete("favouriteexhibitors", null, null);
        String text = AppDriver.screenText(list(new Intent(home, ExhibitorListActivity.class)
                .putExtra(ExhibitorListActivity.FILTER_FAVORITE_EXTRA, true)));
        assertTrue(text, text.contains("You have not added any favourites yet."));

        // the filter text is trimmed; a text nothing matches gives the no-data message
        ((EditText) all.findViewById(R.id.keyword_search)).setText("  north ");
        // The search runs after the text changes, so the screen gets time to requery before the
        // count is read.
        AppDriver.settle(800);
        assertEquals(1, rows(all).getCount());
        ((EditText) all.findViewById(R.id.keyword_search)).setText("zzz");
        AppDriver.settle(800);
        assertEquals(0, rows(all).getCount());
        assertTrue(AppDriver.screenText(all).contains("No data"));
    }

    @Test
    public void pickingForARouteLeavesOutPartnersWithoutALocation() throws Exception {
        Activity home = AppDriver.launchHome();
        DataStoreSingleton.getInstance(home).getDB().getWritableDatabase()
                .delete("exhibitors_locations", "exhibitors_id=?", new String[]{"303"});

        Intent expanded = new Intent(home, ExhibitorListActivity.class)
                .putExtra(ExhibitorListActivity.DISPLAY_EXPANDED_LOCATION, true);
        assertEquals(3, rows(list(expanded)).getCount());

        // new Intent(expanded) keeps the expanded-location extra and adds the route result and
        // hide-without-location flags on top.
        Activity picker = list(new Intent(expanded).putExtra(ExhibitorListActivity.ROUTE_RESULT_EXTRA, 0)
                .putExtra(ExhibitorListActivity.HIDE_EXHIBITORS_WITHOUT_LOCATIONS, true));
        ListView rows = rows(picker);
        assertEquals(2, rows.getCount());
        // Clicking the first remaining row, exhibitor 302, should set RESULT_OK with its id, name
        // and location, and finish the picker.
        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle result = shadowOf(picker).getResultIntent().getExtras();
        assertEquals(302L, result.getLong("ex_id"));
        assertEquals("Bluefin Analytics", result.getString("ex_name"));
        assertEquals("Expo Hall", result.getString("entity_location"));
        assertTrue(picker.isFinishing());
    }

    private static Activity list(Intent intent) {
        Activity list = AppDriver.open(intent);
        AppDriver.settle(800);
        return list;
    }

    private static ListView rows(Activity list) {
        return (ListView) list.findViewById(android.R.id.list);
    }

    private static String rowText(Activity list, int position, String column) {
        // The adapter returns a Cursor already moved to that row; getColumnIndexOrThrow fails the
        // test if the column is absent.
        android.database.Cursor row = (android.database.Cursor) rows(list).getItemAtPosition(position);
        return row.getString(row.getColumnIndexOrThrow(column));
    }
}
