package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.allerio.android.AppDriver;
import com.allerio.android.R;
import com.allerio.android.container.EntityWrapper;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntityPickerActivityTest {

    /** The rows shown once the search has loaded and come to the expected count, or after 20 s. */
    private static int rows(Activity picker, int expected) {
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        ViewFlipper flipper = (ViewFlipper) picker.findViewById(R.id.flipper);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != expected
                || flipper.getDisplayedChild() != 0); i++) {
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
        ActivityController<EntityPickerActivity> controller = Robolectric.buildActivity(EntityPickerActivity.class,
                EntityPickerActivity.getIntentForPicking(home,
                        EnumSet.of(GenieEntity.EXHIBITOR, GenieEntity.PRODUCT, GenieEntity.SPEAKER))).setup();
        Activity picker = controller.get();
        // three sections, each a header and its rows: 3 partners, 3 products, 4 speakers
        assertEquals(13, rows(picker, 13));
        assertEquals(0, filter(picker, "zzz", 0));
        assertEquals(2, filter(picker, "  north ", 2));
        // the user leaves the app and comes back: the box still reads the filter, and so does the list
        controller.pause().stop().restart().resume();
        assertEquals("  north ", ((EditText) picker.findViewById(android.R.id.edit)).getText().toString());
        assertEquals(2, rows(picker, 2));

        ListView list = (ListView) picker.findViewById(android.R.id.list);
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        EntityWrapper picked = (EntityWrapper) shadowOf(picker).getResultIntent().getExtras().get(EntityPickerActivity.GENERIC_ENTITY_RESULT_KEY);
        assertEquals(GenieEntity.EXHIBITOR, picked.getEntityType());
        assertEquals(301, picked.getId());
    }
}
