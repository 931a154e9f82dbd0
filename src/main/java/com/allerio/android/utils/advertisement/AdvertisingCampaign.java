/*
 * Fetches a campaign's banners from the REST server on a background task and hands them to the
 * base class's showBanners on the UI thread, which shows and rotates them. setup starts the fetch,
 * and downloadBanners does the HTTP GET and reads the JSON. A campaign id of zero or below skips
 * the network and shows an empty list, which hides the advert bar.
 */
package com.allerio.android.utils.advertisement;

import android.app.Activity;
import android.os.AsyncTask;

import com.allerio.android.utils.Log;
import com.allerio.android.utils.help.AsyncTaskUtils;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.utils.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The newer sponsorship model: the banners of a campaign, read from the event's server
 * (GET /secure/rest/adbanners?campaign=ID, a JSON array of {"id", "imageUrl", "linkUrl"}).
 * Campaign 0 means no sponsorship.
 */
public class AdvertisingCampaign extends AdvertisementAbstract {

    private final long mCampaignId;

    public AdvertisingCampaign(final Activity activity, final long campaignId, final long namespace) {
        super(activity, namespace);
        mCampaignId = campaignId;
    }

    @Override
    public void setup() {
        // A non-positive id needs no request: an empty list makes showBanners hide the footer.
        if (mCampaignId <= 0) {
            showBanners(new ArrayList<Banner>());
        } else {
            final String url = NetworkBase.getRestServer(getActivity()) + "/secure/rest/adbanners?campaign=" + mCampaignId;
            // downloadBanners runs on a pool thread, and onPostExecute runs on the UI thread,
            // where showBanners may touch the footer views.
            AsyncTaskUtils.execute(new AsyncTask<String, Void, List<Banner>>() {
                @Override
                protected List<Banner> doInBackground(final String... params) {
                    return downloadBanners(params[0]);
                }

                @Override
                protected void onPostExecute(final List<Banner> banners) {
                    showBanners(banners);
                }
            }, url);
        }
    }

    /**
     * @return the banners with an image; none when the server cannot be read.
     */
    private static List<Banner> downloadBanners(final String url) {
        final List<Banner> banners = new ArrayList<Banner>();
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 leaves the list empty, so the bar is hidden.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final InputStream in = connection.getInputStream();
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    final JSONArray array = new JSONArray(out.toString("UTF-8"));
                    // An exception part way through, such as an element that is not an object,
                    // ends the loop, but the banners already added are still returned after the
                    // catch below.
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject banner = array.getJSONObject(i);
                        final String imageUrl = banner.optString("imageUrl", null);
                        // Entries without an image url are skipped. A missing id reads as 0 and a
                        // missing linkUrl as null, so adClick then opens nothing.
                        if (StringUtils.has(imageUrl)) {
                            banners.add(new Banner(banner.optLong("id"), imageUrl, banner.optString("linkUrl", null)));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (final Exception e) {
            Log.warn("^ ADVERT: Could not read the banners of " + url, e);
        }
        return banners;
    }
}
