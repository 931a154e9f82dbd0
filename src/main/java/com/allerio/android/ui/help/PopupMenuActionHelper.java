/*
 * Static helpers that add entries to the Menu behind an IconFriendlyPopupMenu, each with a fixed
 * action id from the constants so a click handler can tell entries apart by id. The generic
 * overloads copy an existing item or add one from an id, a title and an optional icon. The share
 * variant attaches an intent and reports the share to Analytics when clicked. The other helpers
 * each add one fixed entry. The context argument is read only by the data-update and share
 * helpers.
 */
package com.allerio.android.ui.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.allerio.android.R;
import com.allerio.android.ui.IconFriendlyPopupMenu;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;

public class PopupMenuActionHelper {

    /**
     * Ids are grouped by thousands: 10000 for the data update, 20001 to 20009 for proofer actions,
     * 30000 to 31000 for server selection and 40000 to 40002 for app list filters, so entries from
     * different groups never share an id.
     */
    public static final int ACTION_ID_DATA_UPDATE_AVAILABLE		     = 10000;
    public static final int ACTION_ID_PROOFER_LOAD_LIVE_DATA        = 20001;
    public static final int ACTION_ID_PROOFER_LOAD_PUBLISHED_DATA   = 20002;
    public static final int ACTION_ID_PROOFER_LOAD_SPECIFIC_PUBLISH = 20003;
    public static final int ACTION_ID_PROOFER_SPLASH_PREVIEW        = 20004;
    public static final int ACTION_ID_PROOFER_OPEN_MARKET           = 20005;
    public static final int ACTION_ID_PROOFER_OPEN_PROOFER_PAGE     = 20006;
    public static final int ACTION_ID_PROOFER_RELOAD_CONFIG         = 20007;
    public static final int ACTION_ID_PROOFER_INIT_SPECIFIC_ENTITIES= 20008;
    public static final int ACTION_ID_PROOFER_DEBUG_MENU            = 20009;
    public static final int ACTION_ID_GM_APPS_LIST_ALL              = 40000;
    public static final int ACTION_ID_GM_APPS_LIST_NOT_ARCHIVED     = 40001;
    public static final int ACTION_ID_GM_APPS_LIST_ARCHIVED         = 40002;
    /**
     * A server entry's id is this offset plus its position, and the range ends at 31000; for
     * example, offset 30000 plus 5 gives 30005. That stays below the app list ids starting at
     * 40000.
     */
    public static final int ACTION_ID_GM_SERVER_SELECTION_ID_OFFSET          = 30000;
    public static final int ACTION_ID_GM_SERVER_SELECTION_ID_OFFSET_MAX      = ACTION_ID_GM_SERVER_SELECTION_ID_OFFSET + 1000;

    /**
     * Copies the group, id, order, title and icon of the given item into a new entry. Any intent
     * or click listener on the given item is not copied.
     */
    public static void addCustomAction(final Context context, final IconFriendlyPopupMenu menu, final MenuItem item) {
        menu.getMenu().add(item.getGroupId(),
                item.getItemId(),
                item.getOrder(),
                item.getTitle()).setIcon(item.getIcon());
    }

    /**
     * Adds a text-only entry with the default group and order.
     */
    public static void addCustomAction(final Context context, final IconFriendlyPopupMenu menu, final int id, final CharSequence text) {
        menu.getMenu().add(Menu.NONE, id, Menu.NONE, text);
    }

    public static void addCustomAction(final Context context, final IconFriendlyPopupMenu menu, final int actionId, final CharSequence title, final int iconId) {
        menu.getMenu().add(Menu.NONE, actionId, Menu.NONE, title).setIcon(iconId);
    }

    public static void addShareAction(final Context context, final IconFriendlyPopupMenu menu, final int id, final CharSequence title, final Drawable icon, final Intent intent) {
        // The intent stored on the entry here is read back from the clicked item in the listener.
        menu.getMenu().add(Menu.NONE, id, Menu.NONE, title).setIntent(intent).setIcon(icon).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The intent is expected to carry the "genie_entity" and "genie_id" extras.
                // Returning false lets normal menu handling continue, which for an item with an
                // intent starts that intent after the share is recorded.
                final Bundle b = item.getIntent().getExtras();
                Analytics.notifyShare(context, b.getString("genie_entity"), b.getLong("genie_id"));
                return false;
            }
        });
    }

    /**
     * The title comes from a string resource, which is why this helper needs the context.
     */
    public static void addActionDataUpdateAvailable(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_DATA_UPDATE_AVAILABLE,
                Menu.NONE,
                context.getString(R.string.update_notifications_there_are_updates_available))
                .setIcon(R.drawable.ic_action_light_download);
    }

    /**
     * The proofer entries use fixed English titles instead of string resources, and add no click
     * listeners; their ids are handled elsewhere.
     */
    public static void addProoferActionLoadLiveData(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_LOAD_LIVE_DATA,
                Menu.NONE,
                "Load Live Data").setIcon(R.drawable.ic_event_live);
    }
    public static void addProoferActionLoadPublishedData(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_LOAD_PUBLISHED_DATA,
                Menu.NONE,
                "Load Published Data").setIcon(R.drawable.ic_event_published);
    }

    /**
     * Uses the same icon as the published-data entry; only the id and the title tell the two
     * apart.
     */
    public static void addProoferActionLoadSpecificPublish(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_LOAD_SPECIFIC_PUBLISH,
                Menu.NONE,
                "Load Specific Publish #").setIcon(R.drawable.ic_event_published);
    }

    public static void addProoferActionPreviewSpash(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_SPLASH_PREVIEW,
                Menu.NONE,
                "Preview Splash").setIcon(R.drawable.ic_action_light_picture);
    }

    public static void addProoferActionOpenMarketPage(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_OPEN_MARKET,
                Menu.NONE,
                "Open Google Play Page").setIcon(R.drawable.ic_action_light_play);
    }


    public static void addProoferActionOpenProoferPage(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_OPEN_PROOFER_PAGE,
                Menu.NONE,
                "Select Event").setIcon(R.drawable.ic_action_light_important);
    }

    public static void addProoferActionReloadConfig(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE,
                ACTION_ID_PROOFER_RELOAD_CONFIG,
                Menu.NONE,
                "Refresh Config")
                .setIcon(R.drawable.ic_action_light_refresh);
    }

    /**
     * This entry and the debug menu entry share one icon.
     */
    public static void addProoferActionInitialiseSpecificEntities(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE, ACTION_ID_PROOFER_INIT_SPECIFIC_ENTITIES, Menu.NONE, "Init Specific Entities").setIcon(R.drawable.ic_server_live);
    }

    public static void addProoferActionDebugMenu(final Context context, final IconFriendlyPopupMenu menu){
        menu.getMenu().add(Menu.NONE, ACTION_ID_PROOFER_DEBUG_MENU, Menu.NONE, "Debug Menu").setIcon(R.drawable.ic_server_live);
    }


}
