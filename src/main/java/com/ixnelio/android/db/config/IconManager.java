package com.ixnelio.android.db.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.allerio.android.R;
import com.ixnelio.android.db.caching.imageloader.GenieImageLoader;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.utils.delegates.Delegates;

import java.util.Locale;

/**
 * Finds the icons widgets are drawn with. Bundled icons are drawables named
 * "ic_[type]_[namespace]_[icon]", "ic_[type]_[icon set]_[icon]" or "ic_[type]_[icon]", tried in
 * that order, where the type is grid, tabs or list. Icon overrides set in the artwork config are
 * downloaded and kept in a cache of their own for each namespace.
 */
public final class IconManager {

    private IconManager() {
    }

    /**
     * Deletes the downloaded icon overrides of the given namespace, so that changed artwork is
     * fetched again.
     */
    public static void clearIconOverridesCache(Context context, long namespace) {
        new GenieImageLoader(context, true, getOverridesCacheTag(namespace)).clearCache();
    }

    /**
     * Picks the bundled icon for a widget. Without a bundled match the launcher icon is used, so
     * the result always names a real drawable.
     */
    public static WidgetIcon getIcon(Context context, long namespace, String iconSet, String iconName,
                                     WidgetConfig.IconType type) {
        int drawableId = 0;
        if (iconName != null) {
            final String prefix = "ic_" + type.getType() + "_";
            final String[] names = {
                    prefix + namespace + "_" + iconName,
                    iconSet == null ? null : prefix + iconSet + "_" + iconName,
                    prefix + iconName };
            for (int i = 0; i < names.length && drawableId == 0; i++) {
                if (names[i] != null) {
                    drawableId = context.getResources().getIdentifier(toResourceName(names[i]),
                            "drawable", context.getPackageName());
                }
            }
        }
        return new WidgetIcon(drawableId != 0 ? drawableId : R.drawable.ic_launcher);
    }

    /**
     * Loads an icon override from the namespace's cache, downloading it when it is not there yet,
     * and hands it to the callback on the main thread. The callback gets null when the icon
     * cannot be loaded.
     */
    public static void getIconOverrideBitmap(Context context, final String url, Long namespace,
                                             final Delegates.Action<Bitmap> callback) {
        final GenieImageLoader loader = new GenieImageLoader(context.getApplicationContext(), true,
                getOverridesCacheTag(namespace));
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return loader.getImageBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                callback.execute(result);
            }
        }.execute();
    }

    /**
     * Icons are bundled with the app for its own event, which is the primary one. Events opened
     * through the multi-event selector use the same icons.
     */
    public static long getNamespaceToUseForIcons(Context context) {
        return DataStoreSingleton.getInstance(context).getPrimaryConfig(context, false).getNamespace();
    }

    private static String getOverridesCacheTag(long namespace) {
        return namespace + "_icons";
    }

    /** Resource names hold only lower case letters, digits and underscores. */
    private static String toResourceName(String name) {
        return name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
    }
}
