package com.allerio.android.adapters.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.allerio.android.R;
import com.allerio.android.adapters.base.AtoZIndexedCursorAdapter;
import com.ixnelio.android.db.config.features.GmListModifier;
import com.ixnelio.android.utils.string.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.alt236.easycursor.EasyCursor;

/**
 * A-to-Z indexed entity list whose image column is drawn as a thumbnail, following the list
 * settings (GmListModifier) of the entity's features.
 */
public class EntityImageIndexedCursorAdapter extends AtoZIndexedCursorAdapter {

    private final GmListModifier mModifier;

    /**
     * @param modifier  the list settings of the entity; null draws every thumbnail
     * @param namespace the event the rows belong to
     */
    public EntityImageIndexedCursorAdapter(final Context context, final int layout, final EasyCursor c,
                                           final String[] from, final int[] to, final String alphaIndexColumn,
                                           final GmListModifier modifier, final long namespace) {
        super(context, layout, c, from, to, alphaIndexColumn);
        mModifier = modifier;
    }

    @Override
    public void setViewImage(final ImageView v, final String value) {
        setThumbnail(mModifier, v, value);
    }

    /**
     * Hidden when the settings turn thumbnails off. Otherwise the row's own image, else the
     * default thumbnail, else the placeholder.
     */
    public static void setThumbnail(final GmListModifier modifier, final ImageView v, final String url) {
        if (modifier != null && !modifier.showThumbnail()) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);

        final int placeholder = (modifier != null && modifier.getPlaceholderAssetId() != 0)
                ? modifier.getPlaceholderAssetId() : R.drawable.image_placeholder;
        final String image = StringUtils.has(url) ? url
                : (modifier != null ? modifier.getDefaultThumbnailUrl() : null);

        if (StringUtils.has(image)) {
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(image, v, options);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(v);
            v.setImageResource(placeholder);
        }
    }
}
