/*
 * Builds at most one banner from the widget config's sponsor banner url and passes it to
 * showBanners, which shows it without rotation.
 */
package com.allerio.android.utils.advertisement;

import android.app.Activity;

import com.ixnelio.android.db.config.BaseConfig;
import com.ixnelio.android.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older sponsorship model: one banner per widget, given by the widget's config.
 */
public class AdvertisingSponsorship extends AdvertisementAbstract {

    private final BaseConfig mWidgetConfig;

    public AdvertisingSponsorship(final Activity activity, final BaseConfig widgetConfig, final long namespace) {
        super(activity, namespace);
        mWidgetConfig = widgetConfig;
    }

    @Override
    public void setup() {
        final List<Banner> banners = new ArrayList<Banner>();
        if (mWidgetConfig != null && StringUtils.has(mWidgetConfig.getSponsorBannerUrl())) {
            // With id 0 and no link, a tap is recorded for analytics but opens nothing. No config
            // or no url leaves the list empty and hides the bar.
            banners.add(new Banner(0, mWidgetConfig.getSponsorBannerUrl(), null));
        }
        showBanners(banners);
    }
}
