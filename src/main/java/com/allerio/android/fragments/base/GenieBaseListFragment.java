/*
 * Gives list fragment subclasses three shortcuts. The data store comes from the activity static
 * helpers, the config comes from that store for the current activity, and providers come from the
 * application's object graph.
 */
package com.allerio.android.fragments.base;

import android.content.Context;
import android.support.v4.app.ListFragment;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.activities.base.GenieActivityStaticMethods;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.widgets.WidgetConfig;
import com.ixnelio.android.db.datastore.Datastore;

/**
 * List fragment with the same shortcuts to the config, data store and object graph that the
 * base activities offer.
 */
public abstract class GenieBaseListFragment extends ListFragment {

    public static Datastore getDataStore(final Context context) {
        return GenieActivityStaticMethods.getDataStore(context);
    }

    public AppConfig getConfig() {
        // Passes getActivity() as the context, so call it only while the fragment is attached.
        return getDataStore(getActivity()).getConfig(getActivity(), false);
    }

    public WidgetConfig getWidgetConfig() {
        return getConfig().getWidgets();
    }

    public <T> T getProvider(final Class<T> provider) {
        return AlleRioApplication.getObjectGraph().get(provider);
    }
}
