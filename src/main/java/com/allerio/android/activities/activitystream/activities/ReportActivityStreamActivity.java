/*
 * Hosts ReportActivityStreamFragment in a single container and forwards the launching intent's
 * extras to it as fragment arguments. It tints the action bar with the configured title colour and
 * passes Submit button clicks to the fragment, which does the reporting work.
 */
package com.allerio.android.activities.activitystream.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.fragments.activitystream.ReportActivityStreamFragment;
import com.ixnelio.android.db.config.AppConfig;

/**
 * Activity for reporting an activity stream item
 * 
 */
public class ReportActivityStreamActivity extends GenieBaseActivity {

    public final static String ACTIVITY_STREAM_REPORTED_NEEDS_REFRESH = "ACTIVITY_STREAM_REPORTED_NEEDS_REFRESH";

    private SpinnerAdapter mSpinnerAdapter;

    /** Fragment which handles activity stream actions */
    private ReportActivityStreamFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_layout_container);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // has already restored it, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            fragment = new ReportActivityStreamFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            // the fragment was restored by the fragment manager
            fragment = (ReportActivityStreamFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // Sets the screen title to the report string, then applies the configured title bar colour
        // as the action bar background.
        getActionBar().setTitle(R.string.report);

        AppConfig cfg = GenieActivityStaticMethods.getDataStore(this).getConfig(this, false);
        int titleColour = cfg.getArtwork().getNavBarColour().getTitleBarColour();

        getActionBar().setBackgroundDrawable(new ColorDrawable(titleColour));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is allowed but stays empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
        // Up/home acts as Back, returning to the stream item being reported.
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * The View parameter matches the android:onClick form. This relies on fragment having been set
     * in onCreate.
     */
    public void onSubmit(View v) {
        fragment.onSubmit();
    }
}
