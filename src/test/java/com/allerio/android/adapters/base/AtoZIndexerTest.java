/*
 * Checks AtoZIndexer and the cursor adapter built on it against small in-memory cursors of names,
 * reading back the sections, where each section starts and which section each row falls in. The
 * indexer is fed a whole cursor through generateIndexes and then answers lookups from what it
 * built, and a later generateIndexes call replaces those answers.
 */
package com.allerio.android.adapters.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.alt236.easycursor.sqlcursor.EasySqlCursor;

@RunWith(RobolectricTestRunner.class)
public class AtoZIndexerTest {

    @Test
    public void rowsFallIntoFirstLetterSectionsInTheOrderOfTheList() {
        AtoZIndexer indexer = new AtoZIndexer("name");
        // The leading null becomes a row with a null name at position 0; it shares section "0"
        // with "3M", so that section starts at 0 and "apple" starts at 2, with "Avocado" in the
        // same lower-and-upper-case A section.
        MatrixCursor rows = names(null, "3M", "apple", "Avocado", "banana", "Cedar");
        indexer.generateIndexes(rows);

        assertArrayEquals(new Object[]{"0", "A", "B", "C"}, indexer.getSections());
        // After generating, the cursor is left on row 0 rather than where the walk over the rows
        // ended.
        assertEquals(0, rows.getPosition());
        int[] starts = {0, 2, 4, 5};
        for (int s = 0; s < starts.length; s++) {
            assertEquals(starts[s], indexer.getPositionForSection(s));
        }
        int[] sections = {0, 0, 1, 1, 2, 3};
        for (int p = 0; p < sections.length; p++) {
            assertEquals(sections[p], indexer.getSectionForPosition(p));
        }
        // past the end (a quick fast-scroll) stays on the last section
        assertEquals(5, indexer.getPositionForSection(9));
        assertEquals(3, indexer.getSectionForPosition(99));

        // an accented letter sorts beside its plain letter, as the list's collation has it
        indexer.generateIndexes(names("Eagle", "Élan", "Fig"));
        assertArrayEquals(new Object[]{"E", "É", "F"}, indexer.getSections());
        assertEquals(1, indexer.getSectionForPosition(1));
        assertEquals(2, indexer.getSectionForPosition(2));
    }

    @Test
    public void veryLongListsHaveNoSections() {
        AtoZIndexer indexer = new AtoZIndexer("name");
        // With 8001 rows the indexer builds no sections at all, and both lookups then answer 0
        // whatever section or position is asked for.
        String[] many = new String[8001];
        for (int i = 0; i < many.length; i++) {
            many[i] = "n" + i;
        }
        indexer.generateIndexes(names(many));
        assertNull(indexer.getSections());
        assertEquals(0, indexer.getPositionForSection(3));
        assertEquals(0, indexer.getSectionForPosition(3));
    }

    @Test
    public void theAdapterKeepsItsIndexInStepWithItsCursor() {
        AtoZIndexedCursorAdapter adapter = new AtoZIndexedCursorAdapter(RuntimeEnvironment.getApplication(),
                R.layout.list_item_entity_exhibitor, new EasySqlCursor(names("Apple", "Banana")),
                new String[]{"name"}, new int[]{R.id.name}, "name") {
        };
        assertArrayEquals(new Object[]{"A", "B"}, adapter.getSections());
        // Both changeCursor and swapCursor rebuild the sections from the new cursor, so the
        // adapter's answers follow the cursor it now holds.
        adapter.changeCursor(new EasySqlCursor(names("Cedar")));
        assertArrayEquals(new Object[]{"C"}, adapter.getSections());
        adapter.swapCursor(new EasySqlCursor(names("Date", "Elder")));
        assertArrayEquals(new Object[]{"D", "E"}, adapter.getSections());
        assertEquals(1, adapter.getPositionForSection(1));
    }

    private static MatrixCursor names(String... names) {
        // Rows get _id values counting from 1, with each name in the name column the indexer is
        // told to read.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(new Object[]{i + 1, names[i]});
        }
        return cursor;
    }
}
