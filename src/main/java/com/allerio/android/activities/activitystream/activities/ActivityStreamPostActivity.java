/*
 * Screen for writing a new stream post. It hosts the post fragment and sends it the results of
 * picker activities: gallery images, a camera shot, a linked entity and an edited picture. The
 * menu's post item is shown or hidden by two public flags, postUrlRetrieved and doingPost. Both
 * are read each time the menu is prepared.
 */
package com.allerio.android.activities.activitystream.activities;

import static android.os.Build.VERSION_CODES.JELLY_BEAN;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.container.CursorEntityWrapper;
import com.allerio.android.fragments.activitystream.ActivityStreamPostFragment;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.DeviceInfoUtils;
import com.ixnelio.android.db.config.AppConfig;

import java.io.File;

public class ActivityStreamPostActivity extends GenieBaseActivity
{
    public static final String ENTITY_EXTRA = "ENTITY_EXTRA";

    /**
     * onPrepareOptionsMenu reads this flag together with doingPost. The post item shows only while
     * this is true and doingPost is false.
     */
    public boolean postUrlRetrieved;
    public boolean doingPost;

    private ActivityStreamPostFragment fragment;

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
        // Each branch runs only for RESULT_OK, so a cancelled picker leaves the fragment
        // unchanged.
        if (resultCode == RESULT_OK)
        {
            // Gallery pick
            if (requestCode == 103)
            {
                if (data != null)
                {
                    if (data.getData() != null)
                    {
                        final Uri uri = data.getData();
                        // The content Uri is resolved to a file path through the DATA column.
                        final Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

                        if (cursor != null && cursor.moveToFirst())
                        {
                        // Every returned row is added. A row with a path is added as a file Uri. A
                        // row with a null path falls back to the content Uri it came from.
                        do
                        {
                            try
                            {
                                final String imageFilePath = cursor.getString(0);

                                if (imageFilePath != null)
                                {
                                    fragment.addToPhotoGallery(Uri.fromFile(new File(imageFilePath)));
                                }
                                else
                                {
                                    fragment.addToPhotoGallery(uri);
                                }

                                Log.info(" ActivityStreamPostActivity normal data. Picture: " + imageFilePath);
                            }
                            catch (final NullPointerException e)
                            {
                                //Blank
                            }
                        }
                        while (cursor.moveToNext());
                        }
                        else
                        {
                            // No row to read a path from: the content Uri itself is added.
                            fragment.addToPhotoGallery(uri);
                        }

                        // The cursor is closed after the rows are read, in every case where the
                        // query returned one.
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }

                    // A multiple selection comes in ClipData, which exists only from API 16 up.
                    // Each clip item is passed to the fragment as is. This runs even if getData()
                    // was also set, so both sources can add images.
                    if (DeviceInfoUtils.isAtLeastApiLevel(JELLY_BEAN) && data.getClipData() != null)
                    {
                        final ClipData clipData = data.getClipData();

                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            fragment.addToPhotoGallery(clipData.getItemAt(i));

                            Log.info(" ActivityStreamPostActivity clip data. Picture: " + clipData.getItemAt(i));
                        }
                    }
                }
            }
            // Camera capture
            else if (requestCode == 101)
            {
                Log.info(" ActivityStreamPostActivity took picture: " + fragment.output);
                // The fragment's own output field is used, not the intent. The result data is not
                // read for a capture.
                fragment.addToPhotoGallery(fragment.output);
            }
            // Linked entity selection
            else if (requestCode == 102)
            {
                // The chosen entity is read as a Parcelable from the "result" extra.
                final Bundle bundle = data.getExtras();
                final CursorEntityWrapper entity = (CursorEntityWrapper) bundle.getParcelable("result");

                Log.info(" ActivityStreamPostActivity select entity: " + entity.toString());

                fragment.addEntityToGallery(entity);
            }
            // Picture saved by the image editor
            else if (requestCode == 104)
            {
                // The edited picture is not sent here; the fragment is only told that editing
                // finished.
                fragment.onPictureEdited();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This window feature must be requested before setContentView. Requesting it later makes
        // the framework throw.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.frame_layout_container);

        // As in the details screen, the fragment is created with the intent extras only on first
        // creation. After recreation it is looked up so that the activity's reference points to
        // the restored instance.
        if (savedInstanceState == null)
        {
            fragment = new ActivityStreamPostFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        else
        {
            fragment = (ActivityStreamPostFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        final AppConfig cfg = GenieActivityStaticMethods.getDataStore(this).getConfig(this, false);
        int titleColour = cfg.getArtwork().getNavBarColour().getTitleBarColour();
        getActionbar().setTitle(getString(R.string.action_post));
        ColorDrawable titleBackground = new ColorDrawable(titleColour);
        getActionbar().setTitle(getString(R.string.action_post));
        getActionBar().setBackgroundDrawable(titleBackground);
        // The same colour drawable also fills the split action bar.
        getActionBar().setSplitBackgroundDrawable(titleBackground);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_stream_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning false reports the item as not consumed, which lets the framework offer it to
        // the fragment's menu handling.
        return false;
    }

    public void onDeleteSession(View v)
    {
        fragment.onDeleteSession(v);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Example: postUrlRetrieved true and doingPost false show the item. Once doingPost becomes
        // true it hides the next time the menu is prepared, such as after invalidateOptionsMenu.
        menu.findItem(R.id.action_stream_post).setVisible(postUrlRetrieved && !doingPost);

        return super.onPrepareOptionsMenu(menu);
    }
}
