/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, with
 * caption and "n/total" overlays that reappear on touch or selection and fade out again after a
 * delay. onCreate reads the extras, wires a touch listener and a selection listener, then fills
 * the gallery. A selection posts a Message to a main-thread Handler that refreshes the captions
 * and position label. Both paths cancel and recreate the shared mFadeTimer, whose task hops back
 * to the UI thread through runOnUiThread to hide the overlays. onDestroy cancels the timer so no
 * fade runs after the screen is gone.
 */
package com.allerio.android.activities.activitystream.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.adapters.newsandsocial.FullScreenCarouselAdapter;
import com.ixnelio.android.db.config.AppConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenCarouselActivity extends GenieBaseActivity {
    public static final String EXTRA_PHOTOSET_DESCRIPTION_2 = "photoset_desc_2";
    public static final String EXTRA_PHOTOSET_DESCRIPTION_1 = "photoset_desc_1";
    public static final String EXTRA_PHOTO_POSITION = "photo_number";
    public static final String EXTRA_PHOTO = "photo";
    public static final String EXTRA_HIDE_VIEW_ORIGINAL = "extra_hide_view_original";
    public static final String PHOTOSET_ID_EXTRA = "photoset_id";
    private ArrayList<String> mImageUrls;
    private Gallery mGallery;
    private int mPhotoPosition;
    private String mDescription1;
    private String mDescription2;
    private FullScreenCarouselAdapter mAdapter;
    private TextView mTvPhotoPosition;
    private TextView mTvPhotoDesc1;
    private TextView mTvPhotoDesc2;
    private Animation mFadeOut;
    private Timer mFadeTimer;
    private Integer mSelectedItem;
    /**
     * Milliseconds the overlays stay visible after the last touch or selection before they fade
     * out.
     */
    private static final int FADE_OUT_DELAY = 2000;

    private boolean mHideViewOriginalButton;

    /**
     * Showing is immediate. Hiding starts the fade-out animation on both bars before setting them
     * INVISIBLE, so they end hidden once the fade finishes.
     */
    private void changeVisibility(boolean beVisible) {
        View upper = findViewById(R.id.gallery_top_info_linearlayout);
        View lower = findViewById(R.id.gallery_bottom_info_linearlayout);
        if (beVisible) {
            upper.setVisibility(View.VISIBLE);
            lower.setVisibility(View.VISIBLE);
        } else {
            upper.startAnimation(mFadeOut);
            lower.startAnimation(mFadeOut);
            upper.setVisibility(View.INVISIBLE);
            lower.setVisibility(View.INVISIBLE);
        }
    }

    public ArrayList<String> getUrls() {
        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // With no extras the previously held list is returned unchanged, which is null on first
        // use.
        if (extras != null)
            mImageUrls = extras.getStringArrayList(EXTRA_PHOTO);
        return mImageUrls;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_photo_carousel);
        mGallery = (Gallery) findViewById(R.id.flicker_gallery_view);
        mTvPhotoDesc1 = (TextView) findViewById(R.id.caption_title);
        mTvPhotoDesc2 = (TextView) findViewById(R.id.caption_date);
        mTvPhotoPosition = (TextView) findViewById(R.id.caption_position);
        mFadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        Bundle b = getIntent().getExtras();
        mHideViewOriginalButton = b.getBoolean(EXTRA_HIDE_VIEW_ORIGINAL, false);
        mPhotoPosition = b.getInt(EXTRA_PHOTO_POSITION);
        mDescription1 = b.getString(EXTRA_PHOTOSET_DESCRIPTION_1);
        mDescription2 = b.getString(EXTRA_PHOTOSET_DESCRIPTION_2);
        mFadeTimer = new Timer();
        mImageUrls = getUrls();
        // Each touch restarts the fade countdown. A cancelled java.util.Timer cannot schedule
        // again, so a fresh Timer is created every time instead of reusing the old one.
        mGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view != null) {
                    changeVisibility(true);
                    mFadeTimer.cancel();
                    mFadeTimer = new Timer();
                    mFadeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TimerMethod();
                        }
                    }, FADE_OUT_DELAY);
                }
                // Returning false leaves the event unconsumed, so the gallery still scrolls and
                // flings normally.
                return false;
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // The update goes through galleryItemSelectedHandler as a Message carrying the
                    // position under the key Integer.toString(R.id.positionId). The position is
                    // stored only when the item view has a positionId tag.
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    Integer pos = (Integer) view.getTag(R.id.positionId);
                    // Remembered so onShareClick can index mImageUrls by the current photo.
                    mSelectedItem = pos;
                    if (pos != null) {
                        b.putInt(Integer.toString(R.id.positionId), position);
                    }
                    msg.setData(b);
                    galleryItemSelectedHandler.sendMessage(msg);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tints the action bar with the title bar colour from the app configuration loaded through
        // the datastore.
        AppConfig cfg = GenieActivityStaticMethods.getDataStore(this).getConfig(this, false);
        int titleColour = cfg.getArtwork().getNavBarColour().getTitleBarColour();

        getActionBar().setBackgroundDrawable(new ColorDrawable(titleColour));

        populateGallery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final boolean result;
        switch (item.getItemId()) {
        // Up/home behaves like Back, returning to the screen that opened the carousel.
        case android.R.id.home:
            onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Stops any pending fade task so it cannot touch views after the activity is destroyed.
        mFadeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the URL list to the framework to keep across a configuration change.
        return mImageUrls;
    }

    public void onShareClick(View v) {
        String title = String.format("Share", getString(R.string.app_name));

        String s = title + "\n\n" + mImageUrls.get(mSelectedItem);
    }

    private void populateGallery() {
        mAdapter = new FullScreenCarouselAdapter(mImageUrls, ImageView.ScaleType.FIT_CENTER, this);
        mGallery.setAdapter(mAdapter);
        // Jumps without animation to the photo index the caller passed in EXTRA_PHOTO_POSITION. It
        // relies on mImageUrls and mPhotoPosition already being read, so it runs last in onCreate.
        mGallery.setSelection(this.mPhotoPosition, false);
    }

    /**
     * Timer tasks run on the Timer's own background thread, and views may only be changed on the
     * UI thread, so the hide is posted through runOnUiThread.
     */
    private void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    private final Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
            changeVisibility(false);
        }
    };

    /**
     * Created in a field initializer while the activity is being constructed on the main thread,
     * so messages are handled on the UI thread.
     */
    private final Handler galleryItemSelectedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if (b != null) {
                // Converts the zero-based position to a 1-based label. For example, position 2 in
                // a gallery of 7 gives "3/7". With no stored position, getInt defaults to 0 and
                // the label reads "1/7".
                String pos = String.valueOf(b.getInt(Integer.toString(R.id.positionId)) + 1);
                pos += "/" + mGallery.getCount();
                setTextView(mTvPhotoDesc1, mDescription1);
                setTextView(mTvPhotoDesc2, mDescription2);
                mTvPhotoPosition.setText(pos);
                changeVisibility(true);
                // Same cancel-and-recreate pattern as the touch listener, so the overlays stay
                // visible for FADE_OUT_DELAY after the newest selection.
                mFadeTimer.cancel();
                mFadeTimer = new Timer();
                mFadeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }
                }, FADE_OUT_DELAY);
            }
        }
    };

    private static void setTextView(TextView tv, String text) {
        // Null or empty text clears the view and sets it GONE, so an absent description takes no
        // space in the overlay. Otherwise the text is shown.
        if (text != null && text.length() > 0) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
    }
}
