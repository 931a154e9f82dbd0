/*
 * A Robolectric test writes a 1600×1200 red PNG to the cache directory and opens the image editor
 * on its path. The test checks that cancelling returns RESULT_CANCELED and leaves the file
 * byte-for-byte unchanged. It then rotates and flips the image, saves, and checks that the file
 * now holds a square image sized from the screen width.
 */
package com.allerio.android.activities.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.allerio.android.AppDriver;
import com.allerio.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * The editor reads the file path from the FILEPATH_KEY extra and writes the result back to
     * that same file.
     */
    private static Activity edit(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.putExtra(ImageEditActivity.FILEPATH_KEY, photo.getPath());
        return AppDriver.open(intent);
    }

    @Test
    public void aWidePhotoIsFittedToTheScreenAndSavedAsASquareCropOrLeftAsItWas() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap wide = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The original bytes are kept so the test can prove that a cancel never rewrites the file.
        byte[] before = java.nio.file.Files.readAllBytes(photo.toPath());

        Activity editor = edit(photo);
        assertTrue(AppDriver.screenText(editor).contains(editor.getString(R.string.image_editor)));
        // The second bottom button cancels the edit.
        editor.findViewById(R.id.bottom_btn_custom2).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(Arrays.equals(before, java.nio.file.Files.readAllBytes(photo.toPath())));

        Activity rotated = edit(photo);
        AppDriver.click(rotated, rotated.getString(R.string.image_rotate_left));
        AppDriver.click(rotated, rotated.getString(R.string.image_flip));
        AppDriver.settle(300);
        // The first bottom button saves the edit and closes the editor.
        rotated.findViewById(R.id.bottom_btn_custom1).performClick();
        assertTrue(rotated.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        int screenWidth = rotated.getWindowManager().getDefaultDisplay().getWidth();
        // scaled to the screen width (4:3 kept), turned upright, then cropped to the square box
        assertEquals(screenWidth * 3 / 4, saved.getWidth());
        assertEquals(saved.getWidth(), saved.getHeight());
    }
}
