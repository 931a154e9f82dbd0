package com.allerio.android.utils.intents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.allerio.android.R;
import com.allerio.android.activities.base.GenieEntityListActivity;
import com.allerio.android.activities.dashboard.ApplicationLockoutActivity;
import com.allerio.android.activities.developer.DeveloperOptionsActivity;
import com.allerio.android.activities.others.PreferencesActivity;
import com.allerio.android.activities.others.ProoferSelectDataversionActivity;
import com.allerio.android.container.EntityWrapper;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.config.GenieMobileModule;
import com.ixnelio.android.db.config.GenieWidget;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.common.db.entityfactory.GenieEntity;

/**
 * Moves the user around the app: home, the lockout screen, widgets, entity details and the
 * results of the intent factories.
 */
public class Navigation {

    /**
     * Opens the home screen the config names, over any screens opened from it.
     */
    public static void goHome(final Context context) {
        goHome(context, false);
    }

    /**
     * Opens the home screen the config names, over any screens opened from it.
     *
     * @param openMultiEventSelector true to have the home screen open the multi-event selector.
     */
    public static void goHome(final Context context, final boolean openMultiEventSelector) {
        final Intent intent = DataStoreSingleton.getInstance(context).getConfig(context, false)
                .getWidgets().getHomeActivityIntent(context, openMultiEventSelector);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityCarefully(context, intent);
    }

    /**
     * Replaces every screen of the app by the lockout screen of an expired event.
     */
    public static void goToLockout(final Activity activity) {
        final Intent intent = new Intent(activity, ApplicationLockoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityCarefully(activity, intent);
        activity.finish();
    }

    /**
     * Starts the intent of the result, or shows its message when it has no intent. A null
     * result, or one with neither, does nothing.
     */
    public static void navigateTo(final Context context, final NavigationIntent navigationIntent) {
        if (navigationIntent == null) {
            return;
        }

        if (navigationIntent.getIntent() != null) {
            startActivityCarefully(context, navigationIntent.getIntent());
        } else if (navigationIntent.getMessage() != null) {
            if (navigationIntent.getNotificationStyle() == NavigationIntent.NotificationStyle.TOAST_FAILURE) {
                UserNotificationManager.showToast(context, navigationIntent.getMessage(),
                        UserNotificationManager.ToastType.FAILURE);
            } else {
                UserNotificationManager.showToast(context, navigationIntent.getMessage());
            }
        }
    }

    /**
     * Opens the details of the entity in the clicked row. The entity comes from the row item (an
     * {@link EntityWrapper}, or a cursor with an "_entityType" column), else from the row layout,
     * else from the entity list the row belongs to.
     */
    public static void onEntityItemClick(final Activity activity, final AdapterView<?> parent, final View view,
                                         final int position, final long id) {
        final Object item = parent.getItemAtPosition(position);

        GenieEntity entity = null;
        long entityId = id;
        if (item instanceof EntityWrapper) {
            entity = ((EntityWrapper) item).getEntityType();
            entityId = ((EntityWrapper) item).getId();
        } else if (item instanceof Cursor && ((Cursor) item).getColumnIndex("_entityType") >= 0) {
            final Cursor cursor = (Cursor) item;
            entity = GenieEntity.fromString(cursor.getString(cursor.getColumnIndex("_entityType")));
        }

        if (entity == null && view != null) {
            if (view.getId() == R.id.visitor_row) {
                entity = GenieEntity.VISITOR;
            } else if (view.getId() == R.id.session_row) {
                entity = GenieEntity.SESSION;
            } else if (view.getId() == R.id.downloadable_row) {
                entity = GenieEntity.DOWNLOADABLE;
            }
        }

        if (entity == null && activity instanceof GenieEntityListActivity) {
            entity = ((GenieEntityListActivity) activity).getListEntity();
        }

        if (entity == null) {
            Log.warn("^ NAVIGATION: No entity for the row at " + position + " with id " + id);
        } else {
            navigateTo(activity, GenieIntentFactory.getEntityDetailsIntent(activity, entity, entityId, null));
        }
    }

    /**
     * Handles the items of the home screens' options menu (menu/home.xml and menu/home_dev.xml).
     *
     * @return true if the item was handled.
     */
    public static boolean onMenuItemClick(final Activity activity, final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.search_bar) {
            return activity.onSearchRequested();
        } else if (itemId == R.id.menu_settings) {
            startActivityCarefully(activity, new Intent(activity, PreferencesActivity.class));
            return true;
        } else if (itemId == R.id.menu_proofer_dataversion) {
            startActivityCarefully(activity, new Intent(activity, ProoferSelectDataversionActivity.class));
            return true;
        } else if (itemId == R.id.menu_developer_options) {
            startActivityCarefully(activity, new Intent(activity, DeveloperOptionsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Opens the widget of a module and tells analytics: an info page as the opening of that page,
     * any other widget as the opening of the widget.
     */
    public static void openWidget(final Activity activity, final GenieMobileModule module) {
        final NavigationIntent navigationIntent = module.getNavigationIntent();
        final Bundle extras = navigationIntent == null ? null : navigationIntent.getExtras();

        if (module.getWidget() == GenieWidget.INFO && extras != null) {
            final long id = extras.getLong("entity_id", -1);
            if (id > 0) {
                Analytics.notifyEntityDetailsOpen(activity, GenieEntity.INFOPAGE.getEntityName(), id);
            }
        } else {
            Analytics.notifyWidgetOpen(activity, module.getWidget());
        }

        navigateTo(activity, navigationIntent);
    }

    /**
     * Starts the activity, with a message instead of a crash when nothing can handle the intent.
     * Outside an activity the intent is started in a new task.
     */
    public static void startActivityCarefully(final Context context, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Log.warn("^ NAVIGATION: Nothing can start " + intent, e);
            UserNotificationManager.showToast(context, R.string.ui_msg_cannot_open,
                    UserNotificationManager.ToastType.FAILURE);
        }
    }
}
