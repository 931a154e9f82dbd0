/*
 * Builds NavigationIntent wrappers that either carry an Android Intent to a target screen or carry
 * a toast message to show instead. The main path takes an entity type and id (directly or from a
 * Deeplink), checks login state and the Acl OPEN permission, then either returns a blocked-message
 * toast or maps the entity to its detail activity with id and security extras and reports the open
 * to Analytics. The compose and player-comparison helpers build intents from plain ids without any
 * permission check. Every method is static and keeps no state of its own; configuration and
 * permissions come from the Acl and DataStoreSingleton instances fetched per call.
 */
package com.allerio.android.utils.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allerio.android.R;
import com.allerio.android.activities.downloads.DownloadableDetailsActivity;
import com.allerio.android.activities.exhibitors.ExhibitorDetailsActivity;
import com.allerio.android.activities.findpeople.VisitorDetailsActivity;
import com.allerio.android.activities.gamification.GameDetailsActivity;
import com.allerio.android.activities.gamification.PlayerComparisonActivity;
import com.allerio.android.activities.gamification.TrophyDetailsActivity;
import com.allerio.android.activities.infopages.InfoPageActivity;
import com.allerio.android.activities.mapping.FacilityDetailsActivity;
import com.allerio.android.activities.mapping.ZoneDetailsActivity;
import com.allerio.android.activities.networking.v2.MakeUnavailableActivity;
import com.allerio.android.activities.networking.v2.MeetingAvailability2Activity;
import com.allerio.android.activities.networking.v2.MeetingDetailsV2Activity;
import com.allerio.android.activities.networking.v2.MessageComposeV2Activity;
import com.allerio.android.activities.networking.v2.MessageDetailsV2Activity;
import com.allerio.android.activities.newsandsocial.ArticleDetailsActivity;
import com.allerio.android.activities.notes.NoteEditActivity;
import com.allerio.android.activities.poi.PoiDetailsActivity;
import com.allerio.android.activities.products.ProductDetailsActivity;
import com.allerio.android.activities.sessions.SessionDetailsActivity;
import com.allerio.android.activities.sessions.SubSessionDetailsActivity;
import com.allerio.android.activities.speakers.SpeakerDetailsActivity;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.genieintent.Deeplink;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.config.widgets.AppLaunchConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.db.datastore.acl.AclPermissionGroup;
import com.ixnelio.android.db.datastore.acl.PermissionGroupAction;
import com.ixnelio.android.net.analytics.geniemobile.Analytics;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;

import org.json.JSONObject;

/**
 * Create NavigationIntent's (Android Intent wrappers) for different scenarios.
 */
public class GenieIntentFactory {
    /**
     * Writes "entity_id" for every entity, and "is_secure" for every entity except INFOPAGE, into
     * the given bundle in place. Callers then copy the bundle into the Intent, so this must run
     * before putExtras or the keys are missed.
     */
    private static void addIdandSecurity(GenieEntity entity, Bundle extras, long entityId, boolean isEntitySecure) {
        extras.putLong("entity_id", entityId);
        if (entity != GenieEntity.INFOPAGE) {
            extras.putBoolean("is_secure", isEntitySecure);
        }
    }

    /**
     * A null deeplink yields null. If the deeplink's entity name does not map to a GenieEntity,
     * the null entity is passed on and the main overload also returns null.
     */
    public static NavigationIntent getEntityDetailsIntent(Context context, Deeplink deeplink, Bundle extras) {
        if (deeplink == null) {
            return null;
        } else {
            GenieEntity entity = GenieEntity.fromString(deeplink.getEntityName());
            return getEntityDetailsIntent(context, entity, deeplink.getEntityId(), extras);
        }
    }

    /**
     * Defaults fireNotifyEntityDetailsOpen to true, so the debug log and the analytics event both
     * fire.
     */
    public static NavigationIntent getEntityDetailsIntent(Context context, GenieEntity entity, long entityId, Bundle extras) {
        return getEntityDetailsIntent(context, entity, entityId, extras, true);
    }

    /**
     * Returns null only for a null entity; otherwise the result holds a toast message (blocked or
     * unknown entity) or a possibly null Intent. The flag controls both the debug log here and the
     * Analytics call at the end, so passing false builds the same intent silently.
     */
    public static NavigationIntent getEntityDetailsIntent(Context context, GenieEntity entity, long entityId, Bundle extras,
                                                          boolean fireNotifyEntityDetailsOpen) {
        NavigationIntent result;
        if (entity == null) {
            result = null;

        } else {
            // A caller-supplied bundle is written into directly by the branches below, so its
            // contents change after this call.
            if (extras == null) {
                extras = new Bundle();
            }
            if ( fireNotifyEntityDetailsOpen ){
                Log.debug("^ INTENTFACTORY: Opening "+entity+" with id "+entityId);
            }

            // permissions may be null; the failure-message lookup below checks for that before
            // reading it.
            AclPermissionGroup permissions = Acl.getInstance(context).getPermissionGroupForEntity(context, entity, entityId);
            LoginCredentials credentials = VisitorLoginManager.getVisitorCredentials(context);

            AppConfig appConfig = DataStoreSingleton.getInstance(context).getConfig(context, false);

            boolean canOpen = true;
            // Visitor pages need a logged-in user before the Acl is consulted at all; for every
            // other entity the Acl decides, even when credentials are null.
            if (entity == GenieEntity.VISITOR && credentials == null) {
                canOpen = false;
            } else if (!Acl.getInstance(context).canPerformAction(credentials, PermissionGroupAction.OPEN, permissions)) {
                canOpen = false;
            }

            if ( !canOpen ) {
                Log.warn("^ ACL: Blocked opening of "+entity+"/"+entityId);

                // Picks a display noun for the message: sessions and subsessions share the
                // configured singular session noun, downloadables and visitors use their
                // configured nouns, and everything else falls back to the entity's own name.
                String entityName;
                if (entity == GenieEntity.SESSION || entity == GenieEntity.SUBSESSION) {
                    entityName = appConfig.getNoun(Noun.NounKey.SESSIONS, Noun.NounType.SINGULAR);
                } else if (entity == GenieEntity.DOWNLOADABLE ) {
                    entityName = appConfig.getNoun(Noun.NounKey.DOWNLOADABLES, Noun.NounType.SINGULAR);
                } else if (entity == GenieEntity.VISITOR ) {
                    entityName = appConfig.getNoun(Noun.NounKey.VISITORS, Noun.NounType.SINGULAR);
                } else {
                    entityName = entity.getEntityName();
                }

                String message;
                // Message priority: a not-logged-in visitor gets the login prompt; otherwise a
                // non-empty failure message from the permission group wins, else the generic
                // no-permission text with the noun filled in.
                if (entity == GenieEntity.VISITOR && credentials == null) {
                    message = context.getString(R.string.you_need_to_be_logged_in_to_display_xxx_information, entityName);
                } else {
                    if (permissions != null && StringUtils.has(permissions.getPermissionFailureMessage())) {
                        message = permissions.getPermissionFailureMessage();
                    } else {
                        message = context.getString(R.string.msg_no_permissions_to_view, entityName );
                    }
                }
                // A blocked result is built from a message only, and the analytics step lives in
                // the other branch, so no open event is recorded.
                result = new NavigationIntent(message, NavigationIntent.NotificationStyle.TOAST_INFO);

            } else {

                Intent intent = null;
                boolean isKnownEntity = true;
                // The security flag comes from the widgets config per entity type and reaches the
                // activity through the "is_secure" extra.
                boolean isEntitySecure = appConfig.getWidgets().isEntitySecure(entity);
                // Holds an id recovered from visitor JSON; it is used only for the analytics call,
                // not written into the Intent.
                long idOverride = -1; // if -1, no overide
                switch(entity) {
                    // Only TYPE "adhoc" opens MakeUnavailableActivity. Any other TYPE leaves
                    // intent null while isKnownEntity stays true, so the result wraps a null
                    // Intent with no toast and no analytics event.
                    case AGENDAITEM:
                        String type = extras.getString("TYPE");
                        if ("adhoc".equals(type)) {
                            intent = new Intent(context, MakeUnavailableActivity.class);
                            addIdandSecurity(entity, extras, entityId, isEntitySecure);
                            // Intent.putExtras copies the bundle's current entries, so the id and
                            // security keys added just above are included.
                            intent.putExtras(extras);
                        }
                        break;
                    case ARTICLE:
                        intent = new Intent(context, ArticleDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case DOWNLOADABLE:
                        intent = new Intent(context, DownloadableDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case EXHIBITOR:
                        intent = new Intent(context, ExhibitorDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case GAME:
                        intent = new Intent(context, GameDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case INFOPAGE:
                        // INFOPAGE still gets "entity_id" but addIdandSecurity skips "is_secure"
                        // for it.
                        intent = new Intent(context, InfoPageActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;
                    case MAPFACILITY:
                        intent = new Intent(context, FacilityDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;
                    case MAPZONE:
                        intent = new Intent(context, ZoneDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case MEETING:
                        intent = new Intent(context, MeetingDetailsV2Activity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case MESSAGE:
                        intent = new Intent(context, MessageDetailsV2Activity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case NOTE:
                        intent = new Intent(context, NoteEditActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case POI:
                        intent = new Intent(context, PoiDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case PRODUCT:
                        intent = new Intent(context, ProductDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case SESSION:
                        intent = new Intent(context, SessionDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case SPEAKER:
                        intent = new Intent(context, SpeakerDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case SUBSESSION:
                        intent = new Intent(context, SubSessionDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case TROPHY:
                        intent = new Intent(context, TrophyDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        break;

                    case VISITOR:
                        // The Intent receives the entity_id as given, even when it is negative.
                        intent = new Intent(context, VisitorDetailsActivity.class);
                        addIdandSecurity(entity, extras, entityId, isEntitySecure);
                        intent.putExtras(extras);
                        // allows us to pick up the id if its not passed in properly
                        if (entityId < 0) {
                            String json = extras.getString("visitor_json");
                            idOverride = getIdFromJson(json);
                        }
                        break;

                    // Entity types with no case here are reported as a failure toast rather than
                    // opening anything.
                    default:
                        isKnownEntity = false;
                        break;
                }

                if (isKnownEntity) {
                    result = new NavigationIntent(intent);

                } else {
                    result = new NavigationIntent("Unknown Details page for entity: "+entity, NavigationIntent.NotificationStyle.TOAST_FAILURE);
                }

                // Analytics fires only when an Intent was actually built and the caller asked for
                // notification, so toasts and the non-adhoc agenda case send nothing.
                if (result.getIntent() != null && fireNotifyEntityDetailsOpen) {
                    // The override wins only when the given id is negative and the recovered id is
                    // positive. If the JSON lacked an id, optLong returned 0, so the original
                    // negative id is reported instead.
                    if (entityId < 0 && idOverride > 0) {
                        Analytics.notifyEntityDetailsOpen(context, entity.getEntityName(), idOverride);
                    } else {
                        Analytics.notifyEntityDetailsOpen(context, entity.getEntityName(), entityId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns -1 for a null or empty string or for text that JSONObject cannot parse. A parsed
     * object without a numeric "id" yields 0, since optLong defaults to 0.
     */
    private static final long getIdFromJson(String json) {
        long result = -1;
        if (StringUtils.has(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                result = obj.optLong("id");
            } catch (Exception e) {
                // Ignore - we can't get the id from json
            }
        }
        return result;
    }

    /**
     * Hands app-launch configs to a new AppLaunchIntentFactory on each call.
     */
    public static NavigationIntent getIntent(Context context, AppLaunchConfig appLaunch) {
        AppLaunchIntentFactory factory = new AppLaunchIntentFactory();
        return factory.getIntent(context, appLaunch);
    }

    /**
     * A non-positive recipient id gives a NavigationIntent wrapping a null Intent, so callers must
     * check getIntent before launching. A caller's bundle gains "message_to_id" and "meeting_type"
     * in place.
     */
    public static NavigationIntent getMeetingComposeIntent(Context context, long toMemberId, int meetingType, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        Intent intent = null;
        if (toMemberId > 0) {
            intent = new Intent(context, MeetingAvailability2Activity.class);
            extras.putLong("message_to_id", toMemberId);
            extras.putInt("meeting_type", meetingType);
            intent.putExtras(extras);
        }
        return new NavigationIntent(intent);
    }

    /**
     * Same contract as the meeting helper: a recipient id of zero or below yields a null Intent,
     * and only "message_to_id" is added to the bundle.
     */
    public static NavigationIntent getMessageComposeIntent(Context context, long toMemberId, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        Intent intent = null;
        if (toMemberId > 0) {
            intent = new Intent(context, MessageComposeV2Activity.class);
            extras.putLong("message_to_id", toMemberId);
            intent.putExtras(extras);
        }
        return new NavigationIntent(intent);
    }

    /**
     * Sets all extras directly on the Intent with no bundle, permission check or analytics, so the
     * result always carries a non-null Intent.
     */
    public static NavigationIntent getPlayerComparisorIntent(Context context, String gameActivityTitle, String entityName, long entityId, 
                                                             long player1Id, long player2Id) {
        Intent intent = new Intent(context, PlayerComparisonActivity.class);
        intent.putExtra("entity_type_extra", entityName);
        intent.putExtra("window_title", gameActivityTitle);
        intent.putExtra("entity_id", entityId);
        intent.putExtra("player_1_id_extra", player1Id);
        intent.putExtra("player_2_id_extra", player2Id);
        return new NavigationIntent(intent);
    }
}
