package com.allerio.android.utils.advertisement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allerio.android.R;
import com.allerio.android.utils.asynctasks.GetBitmapTask;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The advert bar of a screen (the R.id.footer_ad view of its layout): shows the banners of a
 * sponsorship one after the other, and opens the link of the banner shown when tapped.
 * Subclasses find the banners in {@link #setup()}.
 */
public abstract class AdvertisementAbstract {

    /** How long each banner stays when there are several. */
    private static final long ROTATION_DELAY_MS = 10000;

    /**
     * One banner: its image, the page it links to (may be null) and its id for analytics (0 for
     * none).
     */
    protected static class Banner {
        final long id;
        final String imageUrl;
        final String linkUrl;

        Banner(final long id, final String imageUrl, final String linkUrl) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
        }
    }

    private final Activity mActivity;
    private final long mNamespace;
    private final Handler mHandler = new Handler();
    private final List<Banner> mBanners = new ArrayList<Banner>();
    private int mCurrent = -1;
    private boolean mPaused = false;

    private final Runnable mRotation = new Runnable() {
        @Override
        public void run() {
            showBanner((mCurrent + 1) % mBanners.size());
            scheduleRotation();
        }
    };

    protected AdvertisementAbstract(final Activity activity, final long namespace) {
        mActivity = activity;
        mNamespace = namespace;
    }

    /**
     * Records the click on the banner shown and opens its link.
     */
    public void adClick() {
        if (mCurrent >= 0) {
            final Banner banner = mBanners.get(mCurrent);
            Analytics.notifyAdvertisementClicked(mActivity, banner.id);
            if (StringUtils.has(banner.linkUrl)) {
                Navigation.navigateTo(mActivity, new IntentFactory(mActivity).getViewIntent(banner.linkUrl));
            }
        }
    }

    protected Activity getActivity() {
        return mActivity;
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mRotation);
    }

    public void resume() {
        mPaused = false;
        scheduleRotation();
    }

    /**
     * Finds the banners and hands them to {@link #showBanners(List)}.
     */
    public abstract void setup();

    /**
     * Shows the first banner, and rotates through the others; no banners hide the advert bar.
     */
    protected void showBanners(final List<Banner> banners) {
        final ViewGroup footer = (ViewGroup) mActivity.findViewById(R.id.footer_ad);
        mBanners.clear();
        mBanners.addAll(banners);
        mHandler.removeCallbacks(mRotation);

        if (footer != null) {
            if (mBanners.isEmpty()) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
                showBanner(0);
                scheduleRotation();
            }
        }
    }

    private void scheduleRotation() {
        mHandler.removeCallbacks(mRotation);
        if (!mPaused && mBanners.size() > 1) {
            mHandler.postDelayed(mRotation, ROTATION_DELAY_MS);
        }
    }

    private void showBanner(final int index) {
        mCurrent = index;
        final ViewGroup footer = (ViewGroup) mActivity.findViewById(R.id.footer_ad);
        ImageView image = (ImageView) footer.findViewById(R.id.footer_ad_banner);
        if (image == null) {
            image = new ImageView(mActivity);
            image.setId(R.id.footer_ad_banner);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            footer.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        final ImageView target = image;
        AsyncTaskUtils.execute(new GetBitmapTask(mActivity, mNamespace, true) {
            @Override
            protected void onPostExecute(final Bitmap result) {
                if (result != null) {
                    target.setImageBitmap(result);
                }
            }
        }, mBanners.get(index).imageUrl);
    }
}
