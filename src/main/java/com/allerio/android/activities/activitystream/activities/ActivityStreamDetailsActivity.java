/*
 * Hosts the detail fragment for a single stream post, sets up the action bar, and passes button
 * clicks on to that fragment. When a post written from this screen succeeds, it reports that back
 * to the calling stream screen so the stream can refresh.
 */
package com.allerio.android.activities.activitystream.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.allerio.android.activities.base.GenieBaseActivity;
import com.allerio.android.fragments.activitystream.ActivityStreamDetailsFragment;
import com.ixnelio.android.db.config.AppConfig;

public class ActivityStreamDetailsActivity extends GenieBaseActivity
{
    /**
     * Intent extra key for the id of the post to show. The caller puts it in the intent, and
     * onCreate hands it to the fragment with the other extras.
     */
    public static final String DETAIL_ID_EXTRA = "DETAIL_ID_EXTRA";

    private ActivityStreamDetailsFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A post made from the details screen comes back here with POST_REQUEST_CODE. Setting
        // RESULT_OK with ACTIVITYSTREAM_POST_CREATED makes the stream's OPEN_DETAIL handler
        // refresh when this screen closes.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == ActivitystreamActivity.POST_REQUEST_CODE))
        {
            Intent i = new Intent();
            i.putExtra(ActivitystreamActivity.ACTIVITYSTREAM_POST_CREATED, true);
            setResult(Activity.RESULT_OK, i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout_container);

        // On first creation a new fragment receives the intent extras. After recreation the
        // fragment manager has already restored it, so it is looked up by container id instead;
        // adding another would stack a duplicate.
        if (savedInstanceState == null)
        {
            fragment = new ActivityStreamDetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        else
        {
            fragment = (ActivityStreamDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // The action bar background takes its colour from the app config's nav bar artwork.
        final AppConfig cfg = GenieActivityStaticMethods.getDataStore(this).getConfig(this, false);
        int titleColour = cfg.getArtwork().getNavBarColour().getTitleBarColour();
        getActionBar().setTitle(this.getResources().getString(R.string.stream_details));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(titleColour));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        if (item.getItemId() == android.R.id.home)
        {
            // The home button acts as back.
            onBackPressed();
            result = true;
        }

        return result;
    }

    /**
     * This and the click handlers below take a View, the signature used by android:onClick. Each
     * one only forwards to the fragment, so they need it to be set by onCreate.
     */
    public void onAddCommentClick(View v)
    {
        fragment.onAddCommentClick(v);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onDeletePost(View v)
    {
        fragment.onDeletePost();
    }

    public void onReportPost(View v)
    {
        fragment.onReportPost();
    }

    public void onViewPostOnline(View v)
    {
        fragment.onViewPostOnline();
    }

    public void onExpand(View v)
    {
        fragment.onExpand(v);
    }
}
