/*
 * Supplies image views to a Gallery, one per image URL, each filling the gallery and loaded by the
 * image loader. The scale type is set once per adapter when a view is created, and reused views
 * keep it.
 */
package com.allerio.android.adapters.newsandsocial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.allerio.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One full-screen image per URL for the carousel's Gallery. Each image view is tagged with its
 * position under R.id.positionId, which the carousel reads when a picture is selected.
 */
public class FullScreenCarouselAdapter extends BaseAdapter {

    private final ArrayList<String> mUrls;
    private final ImageView.ScaleType mScaleType;
    private final Context mContext;

    public FullScreenCarouselAdapter(final ArrayList<String> urls, final ImageView.ScaleType scaleType,
                                     final Context context) {
        // A null list becomes an empty one, so the gallery shows nothing rather than failing in
        // getCount.
        mUrls = urls != null ? urls : new ArrayList<String>();
        mScaleType = scaleType;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public String getItem(final int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ImageView image;
        // Only an ImageView is reused; any other view handed back is ignored and a new one is
        // made.
        if (convertView instanceof ImageView) {
            image = (ImageView) convertView;
        } else {
            image = new ImageView(mContext);
            image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(mScaleType);
        }
        // The tag is set on every bind, because a reused view still carries the position it last
        // showed.
        image.setTag(R.id.positionId, position);
        ImageLoader.getInstance().displayImage(mUrls.get(position), image);
        return image;
    }
}
