package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.allerio.android.AppDriver;
import com.allerio.android.container.EntityWrapper;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityPickerActivityTest {

    /** The rows shown once the search has come to the expected count, or after 20 s. */
    private static int rows(Activity picker, int expected) {
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != expected); i++) {
            AppDriver.settle(200);
        }
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static int filter(Activity picker, String text, int expected) {
        ((EditText) picker.findViewById(android.R.id.edit)).setText(text);
        return rows(picker, expected);
    }

    @Test
    public void thePostScreensPickerFiltersAndReturnsThePickedEntity() throws Exception {
        Activity home = AppDriver.launchHome();
        // as the live stream's post screen asks for an entity to link
        Activity picker = AppDriver.open(EntityPickerActivity.getIntentForPicking(home,
                EnumSet.of(GenieEntity.EXHIBITOR, GenieEntity.PRODUCT, GenieEntity.SPEAKER)));
        // three sections, each a header and its rows: 3 partners, 3 products, 4 speakers
        assertEquals(13, rows(picker, 13));
        assertEquals(0, filter(picker, "zzz", 0));
        assertEquals(2, filter(picker, "  north ", 2));

        ListView list = (ListView) picker.findViewById(android.R.id.list);
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        EntityWrapper picked = (EntityWrapper) shadowOf(picker).getResultIntent().getExtras().get(EntityPickerActivity.GENERIC_ENTITY_RESULT_KEY);
        assertEquals(GenieEntity.EXHIBITOR, picked.getEntityType());
        assertEquals(301, picked.getId());
    }
}
