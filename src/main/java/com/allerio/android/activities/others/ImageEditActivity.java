/*
 * Lets the user crop, rotate and flip a picture stored at a file path given in the intent, then
 * overwrites that file with the cropped result. onCreate decodes the file, shrinks it to screen
 * width when it is wider, and hands it to a fixed-ratio square crop view. mBitmap is a working
 * copy that rotations update alongside the view, so a later flip, which reloads the view from
 * mBitmap, keeps the rotation. The bottom bar's first button saves and finishes with RESULT_OK,
 * the second discards with RESULT_CANCELED, and a failed save also returns RESULT_CANCELED.
 */
package com.allerio.android.activities.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.edmodo.cropper.CropImageView;
import com.allerio.android.R;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.utils.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditActivity extends GenieBaseActivity {

    /**
     * Used for both sides, giving a 10:10, that is square, crop frame.
     */
    private final static int DEFAULT_ASPECT_RATIO_VALUES = 10;

    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";

    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    /**
     * Working copy of the displayed picture. It is null when no path was given or decoding failed,
     * which makes rotate and flip return without doing anything.
     */
    private Bitmap mBitmap;

    private CropImageView mCropImageView;

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;

    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;

    public static final String FILEPATH_KEY = "FILEPATH_KEY";

    private String mFilePath;

    /**
     * Kept as a field so the catch block in onSave can close a stream opened before the failure.
     */
    private FileOutputStream mOutStream;

    /**
     * Mode codes passed to the crop view's setGuidelines.
     */
    protected static final int GUIDELINES_OFF = 0;

    protected static final int GUIDELINES_ON_TOUCH = 1;

    protected static final int GUIDELINES_ON = 2;

    /**
     * Type codes for flipImage; any other value makes it return null.
     */
    public static final int FLIP_VERTICAL = 1;

    public static final int FLIP_HORIZONTAL = 2;

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
        bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // A key missing from the bundle reads as 0.
        mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
        mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_edit);

        getActionbarCommon().setTitle(R.string.image_editor);

        Intent startIntent = getIntent();

        if (startIntent != null && startIntent.hasExtra(FILEPATH_KEY)) {
            mFilePath = startIntent.getStringExtra(FILEPATH_KEY);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 requests full 32-bit colour for the decoded picture.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Resize the bitmap
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();// Might not be necessary

            Log.info("^ Screen Width: " + Integer.toString(width));
            Log.info("^ Screen Height: " + Integer.toString(height));

            Bitmap unscaled = BitmapFactory.decodeFile(mFilePath, options);
            if (unscaled != null) {

            Log.info("^ Pic Width: " + Integer.toString(unscaled.getWidth()));
            Log.info("^ Pic Height: " + Integer.toString(unscaled.getHeight()));

            // Scales to screen width and keeps the proportions. For example, a 1440x1080 picture
            // on a 720-wide screen gives nh = 1080 * 720 / 1440 = 540, so 720x540. Multiplying
            // before dividing keeps integer precision.
            if (width < unscaled.getWidth()) {
                // We will have to resize the picture..
                int nh = unscaled.getHeight() * width / unscaled.getWidth();
                mBitmap = Bitmap.createScaledBitmap(unscaled, width, nh, true);
                Log.info("^ Pic Scaled Height: " + Integer.toString(nh));
            } else {
                mBitmap = unscaled;
            }
            }

        }

        // Setup the actionbars
        getActionbarCommon().setVisibility(true);
        getBottomActionbar().setVisibility(true);
        getBottomActionbar().setupCustomButton1(R.drawable.ic_action_light_accept, getString(R.string.profile_save));
        getBottomActionbar().setupCustomButton2(R.drawable.ic_action_light_cancel,
                getString(R.string.alert_dialog_cancel));
        getBottomActionbar().displayCustomButton1(true);
        getBottomActionbar().displayCustomButton2(true);

        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

        // Allows all drawings to be cached to the offscreen bitmap.
        mCropImageView.setDrawingCacheEnabled(true);
        // Without a decoded picture the crop view stays empty.
        if (mBitmap != null) {
            mCropImageView.setImageBitmap(mBitmap);
        }
        // Guidelines always on
        mCropImageView.setGuidelines(GUIDELINES_ON);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
    }

    public void onCustomButton1Click(View v) {
        onSave(v);
    }

    public void onCustomButton2Click(View v) {
        onDiscard(v);
    }

    /**
     * Writes the crop as PNG over the source file, and PNG ignores the quality value. With no file
     * path, nothing happens and the screen stays open.
     */
    public void onSave(View v) {

        if (mFilePath != null) {
            // Save the image
            File file = new File(mFilePath);
            try {
                // Throws when no picture could be decoded, which cancels like any other failure.
                Bitmap newBmp = mCropImageView.getCroppedImage();
                mOutStream = new FileOutputStream(file);
                newBmp.compress(Bitmap.CompressFormat.PNG, 100, mOutStream);
                mOutStream.flush();
                mOutStream.close();
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // The stream may be unopened or already closed; close errors are swallowed so that
                // the result is still set and the activity finishes.
                if (mOutStream != null) {
                    try {
                        mOutStream.close();
                    } catch (Exception ignored) {
                    }
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    public void onDiscard(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onRotateLeft(View v) {
        rotateImageViewAndBmp(-90);
    }

    public void onRotateRight(View v) {
        rotateImageViewAndBmp(90);
    }

    private void rotateImageViewAndBmp(int degrees) {
        if (mBitmap == null) return;
        // View and mBitmap are rotated together. Negative degrees come from onRotateLeft, positive
        // from onRotateRight.
        mCropImageView.rotateImage(degrees);
        // Rotate the temp bitmap
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Quarter turns swap width and height, so a 720x540 bitmap becomes 540x720.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }

    public void onFlip(View v) {
        if (mBitmap == null) return;
        int flipStyle = 0;
        // Landscape pictures flip top-to-bottom, while portrait and square ones flip
        // left-to-right. For example, 720x540 gives FLIP_VERTICAL and 540x720 gives
        // FLIP_HORIZONTAL.
        if (mBitmap.getHeight() < mBitmap.getWidth()) {
            flipStyle = FLIP_VERTICAL;
        } else {
            flipStyle = FLIP_HORIZONTAL;
        }
        mBitmap = flipImage(mBitmap, flipStyle);
        // Replaces the view's image with the flipped copy, which is why mBitmap must already carry
        // any rotation.
        mCropImageView.setImageBitmap(mBitmap);
    }

    /**
     * Returns a new mirrored bitmap, or null for an unknown type; src itself is not modified.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
