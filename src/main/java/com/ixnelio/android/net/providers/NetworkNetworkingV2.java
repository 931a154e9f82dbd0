/*
 * Builds and sends visitor, messaging, meeting and agenda requests to the REST server. Each public
 * method builds a JSON body with JsonPayloadHelper, adds an endpoint path to
 * NetworkBase.getRestServer(mContext) and posts it through mNetSender, which returns either raw
 * JSON or Gson-parsed RPC models. When building the body throws JSONException, the method does not
 * rethrow it; it returns a failed result with status -1 and JSON_EXCEPTION. Meeting and agenda
 * create/change pairs share one private worker each, and the Action value picks the URL and
 * payload fields. Agenda calls may instead be queued in FavQueueDatabase while offline and
 * reported as deferred successes.
 */
package com.ixnelio.android.net.providers;

import android.content.Context;

import com.ixnelio.android.db.favqueue.FavQueueDatabase;
import com.ixnelio.android.db.favqueue.container.FavQueueItem;
import com.ixnelio.android.net.JsonPayloadHelper;
import com.ixnelio.android.net.container.gson.rpc.MeetingAvailabilityRpcModel;
import com.ixnelio.android.net.container.gson.rpc.MeetingCreditsRpcModel;
import com.ixnelio.android.net.container.gson.rpc.MessageCreditsRpcModel;
import com.ixnelio.android.net.container.gson.rpc.ShowMeetingQuotaDetailsRpcModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.container.NetworkResultGsonContent;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.utils.HttpAction;
import com.ixnelio.common.platform.json.IJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Relies on mContext, mNetSender, getVisitorId and getNamespace from NetworkNetworkingBase or its
 * supertypes, so they must be ready by the time super(context) returns.
 */
public class NetworkNetworkingV2 extends NetworkNetworkingBase {

    /**
     * CREATE posts to a collection-level rpc endpoint and adds creation-only fields; ALTER posts
     * to an id-specific "change" endpoint and omits them.
     */
    private enum Action {
        CREATE, ALTER
    };

    /***
     * Constructor
     * 
     * @param context
     */
    public NetworkNetworkingV2(Context context) {
        super(context);
    }

    /**
     * Uses a fresh NetworkDownloader for the VISITOR entity; a missing result and a failed one
     * both give null, so callers cannot tell them apart.
     */
    public IJsonObject getVisitorProfile(long iVisitorId) {
        final NetworkDownloader downloader = new NetworkDownloader(mContext);
        final NetworkResultJsonContent res = downloader.getEntity(GenieEntity.VISITOR, iVisitorId);

        // The null check comes first so isSuccesful is never called on a null result.
        if (null != res && res. isSuccesful()) {
            return res.getJsonObject();
        } else {
            return null;
        }
    }

    /**
     * The sender is the logged-in visitor's user id from the stored credentials, and the recipient
     * is lVisitorId.
     */
    public NetworkResultJsonContent postMessage(final long lVisitorId, final String sSubject, final String sMsg) {
        // This pre-built result is returned only when building the payload throws; on the normal
        // path the sender's result replaces it.
        NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);
        JSONObject oPayload = new JSONObject();
        String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/messages/rpc/sendmessage";

        try {
            JsonPayloadHelper.add(oPayload, "sender", VisitorLoginManager.getVisitorCredentials(mContext).getUserId());
            JsonPayloadHelper.add(oPayload, "recipient", lVisitorId);
            JsonPayloadHelper.add(oPayload, "subject", sSubject);
            JsonPayloadHelper.add(oPayload, "body", sMsg);
            result = mNetSender.postUpdateForJson(sMethod, oPayload);
        } catch (final JSONException e) {
            // A status of -1 marks a failure raised locally, since no HTTP exchange took place.
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Passes meetingId 0 to the shared worker; the CREATE branch never uses it because its URL
     * carries no id.
     */
    public NetworkResultJsonContent meetingArrange(final int iMeetingType, final long lInviteeId, final String sMeetingName, final String sMeetingDescription,
            final String sLocationName, final String sMeetingLocation, final String sStartTime, final String sEventDay) {

        return meetingArrangeChange(Action.CREATE, iMeetingType, 0, lInviteeId, sMeetingName, sMeetingDescription, sLocationName, sMeetingLocation, sStartTime, sEventDay);
    }


    /**
     * The invite id goes in the URL path, and the reason is sent in the body as "comment".
     */
    public NetworkResultJsonContent meetingCancel(final long lInviteId, final String sReason) {
        NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);
        JSONObject oPayload = new JSONObject();

        try {
            JsonPayloadHelper.add(oPayload, "comment", sReason);

            final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/meetings/" + lInviteId + "/rpc/cancel";
            result = mNetSender.postUpdateForJson(sMethod, oPayload);

        } catch (final JSONException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends an empty body, so there is no JSON step that can fail and the sender's result is
     * returned directly.
     */
    public NetworkResultJsonContent meetingAccept(final long lMeetingId) {
        JSONObject oPayload = new JSONObject();

        final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/meetings/" + lMeetingId + "/rpc/accept";

        return mNetSender.postUpdateForJson(sMethod, oPayload);

    }

    public NetworkResultJsonContent meetingReArrange(final long lMeetingId, final String sMeetingName, final String sMeetingDescription, final String sLocationName,
            final String sMeetingLocation, final String sStartTime, final String sEventDay) {

        // The -1 meeting type and invitee are placeholders; the ALTER branch never adds them, so
        // they are not sent.
        return meetingArrangeChange(Action.ALTER, -1, lMeetingId, -1, sMeetingName, sMeetingDescription, sLocationName, sMeetingLocation, sStartTime, sEventDay);
    }

    
    /**
     * The response is parsed into MeetingAvailabilityRpcModel; the failure result is only created
     * in the catch, because no result object exists before the post.
     */
    public NetworkResultGsonContent findMeetingAvailability(long organiserId, long attendeeId, int meetingType) {
        JSONObject oPayload = new JSONObject();
        NetworkResultGsonContent result;
        try {
            JsonPayloadHelper.add(oPayload, "organiser", organiserId);
            JsonPayloadHelper.add(oPayload, "attendee", attendeeId);
            JsonPayloadHelper.add(oPayload, "meetingtype", meetingType);

            final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/meetings/rpc/fetchAvailableTimeSlots";
            result = mNetSender.postUpdateForGson(sMethod, oPayload, MeetingAvailabilityRpcModel.class);
        } catch (JSONException e) {
            result = new NetworkResultGsonContent(HttpAction.POST);
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        }

        return result;
    }

    
    public NetworkResultGsonContent getMeetingQuotaType() {
        JSONObject oPayload = new JSONObject();
        // The current visitor's id is sent as "userid" so the quota details returned match the
        // logged-in user.
        long visitorId = getVisitorId();

        NetworkResultGsonContent result;

        try {
            JsonPayloadHelper.add(oPayload, "userid", visitorId);
            final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/visitors/rpc/showmeetingquotadetails";
            result = mNetSender.postUpdateForGson(sMethod, oPayload, ShowMeetingQuotaDetailsRpcModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new NetworkResultGsonContent(HttpAction.POST);
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
        }
        return result;
    }

    /**
     * Sends an empty body and parses the reply as MeetingCreditsRpcModel;
     * getRemainingMessageCredits below does the same with MessageCreditsRpcModel.
     */
    public NetworkResultGsonContent getRemainingMeetingCredits() {
        JSONObject oPayload = new JSONObject();

        final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/visitors/rpc/howmanymeetingcredits";
        return mNetSender.postUpdateForGson(sMethod, oPayload, MeetingCreditsRpcModel.class);
    }

    public NetworkResultGsonContent getRemainingMessageCredits() {
        JSONObject oPayload = new JSONObject();

        final String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/visitors/rpc/howmanymessagecredits";
        return mNetSender.postUpdateForGson(sMethod, oPayload, MessageCreditsRpcModel.class);
    }

    /**
     * Adds the common fields first, then lets the action choose the URL and any extra fields.
     * Example: CREATE with sLocation "" and sCustomLocation "Hall B" sends adhoclocation "Hall B",
     * no meetinglocation, plus meetingtype, attendee and organiser.
     */
    private NetworkResultJsonContent meetingArrangeChange(final Action action, final int meetingType, final long meetingId, final long inviteeId,
            final String sMeetingName, final String sMeetingDescription, final String sLocation, final String sCustomLocation, final String sStartTime, final String sEventDay) {

        NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);
        JSONObject oPayload = new JSONObject();

        String sMethod = null;
        try {
            JsonPayloadHelper.add(oPayload, "starttime", sStartTime);
            JsonPayloadHelper.add(oPayload, "eventday", sEventDay);

            // Exactly one location key is sent: the named location when StringUtils.has accepts
            // it, otherwise the ad hoc text, even if that is empty.
            if (StringUtils.has(sLocation)) {
                JsonPayloadHelper.add(oPayload, "meetinglocation", sLocation);
            } else {
                JsonPayloadHelper.add(oPayload, "adhoclocation", sCustomLocation);
            }

            JsonPayloadHelper.add(oPayload, "meetingname", sMeetingName);
            // When StringUtils.has rejects the description, the placeholder "-" is sent instead.
            JsonPayloadHelper.add(oPayload, "meetingdescription", !StringUtils.has(sMeetingDescription) ? "-" : sMeetingDescription);

            // Both enum values are handled, so sMethod is always set before the post below.
            switch (action) {
            case ALTER:
                sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/meetings/" + meetingId + "/rpc/change";
                break;
            case CREATE:
                JsonPayloadHelper.add(oPayload, "meetingtype", meetingType);
                JsonPayloadHelper.add(oPayload, "attendee", inviteeId);
                // For a new meeting the organiser is always the current visitor, never a value
                // from the caller.
                JsonPayloadHelper.add(oPayload, "organiser", getVisitorId());

                sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/meetings/rpc/arrangemeeting";
                break;
            }

            result = mNetSender.postUpdateForJson(sMethod, oPayload);

        } catch (final JSONException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Change needs the existing item id, which goes into the URL; create below passes 0, which the
     * CREATE branch ignores.
     */
    public NetworkResultJsonContent agendaItemChange(long id, String eventday, String starttime, String endtime, String name, String description, boolean canDeferSend) {
        return agendaItemCreateOrChange(Action.ALTER,id,  eventday,  starttime,  endtime,  name,  description, canDeferSend);
    }

    public NetworkResultJsonContent agendaItemCreate(String eventday, String starttime, String endtime, String name, String description, boolean canDeferSend) {
        return agendaItemCreateOrChange( Action.CREATE, 0, eventday,  starttime,  endtime,  name,  description, canDeferSend);
    }

    /**
     * The URL is chosen before the try because it cannot throw, and the same URL serves both the
     * immediate post and the queued request.
     */
    private NetworkResultJsonContent agendaItemCreateOrChange(Action action, long id, String eventday, String starttime, String endtime, String name, String description,
            boolean canDeferSend) {
        NetworkResultJsonContent result = new NetworkResultJsonContent(HttpAction.POST);

        JSONObject oPayload = new JSONObject();

        String sMethod = null;
        switch (action) {
        case ALTER:
            sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/agendaitems/" + id + "/rpc/change";
            break;
        case CREATE:
            sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/agendaitems/rpc/create";
            break;
        }

        try {
            JsonPayloadHelper.add(oPayload, "userid", getVisitorId());
            JsonPayloadHelper.add(oPayload, "name", name);
            JsonPayloadHelper.add(oPayload, "description", description);
            JsonPayloadHelper.add(oPayload, "eventday", eventday);
            JsonPayloadHelper.add(oPayload, "starttime", starttime);
            JsonPayloadHelper.add(oPayload, "endtime", endtime);

            // Deferral happens only when the caller allows it and NetworkUtils reports no
            // connection; when connected, the request is sent now even if canDeferSend is true.
            if (canDeferSend && !NetworkUtils.isConnected(mContext)) {
                // Offline: queue the request for later and report it as a deferred success
                FavQueueItem item = FavQueueItem.getGenericPostInstance(sMethod, oPayload.toString());
                // Header data is filled in from the context and namespace when the item is queued,
                // so the stored request carries it when it is replayed.
                item.populateHeaderInfo(mContext, getNamespace());
                FavQueueDatabase.getInstance(mContext).updateQueue(item);
                // Reports HTTP_OK with an UNKNOWN internal code; callers must check isDeferred to
                // tell a queued request from one the server accepted.
                result.setIsSuccesful(true, HttpURLConnection.HTTP_OK, NetworkResult.EgInternalErrorCode.UNKNOWN);
                result.setIsDeferred(true);
            } else {
                // Replaces the pre-built result, so its POST action only survives on the deferred
                // and JSON-failure paths.
                result = mNetSender.postUpdateForJson(sMethod, oPayload);
            }

        } catch (JSONException e) {
            result.setIsSuccesful(false, -1, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        }

        return result;

    }

    /**
     * The body is always empty and the id travels in the URL; because nothing here throws
     * JSONException, there is no failure branch and the result is created only where it is needed.
     */
    public NetworkResultJsonContent agendaItemRemove(long agendaItemId, boolean canDeferSend) {
        JSONObject oPayload = new JSONObject();
        String sMethod = NetworkBase.getRestServer(mContext) + "/secure/rest/agendaitems/" + agendaItemId +"/rpc/remove";

        NetworkResultJsonContent result;
        if (canDeferSend && !NetworkUtils.isConnected(mContext)) {
            // Offline: queue the request for later and report it as a deferred success
            FavQueueItem item = FavQueueItem.getGenericPostInstance(sMethod, oPayload.toString());
            item.populateHeaderInfo(mContext, getNamespace());
            // The queued body is the text of the empty JSON object, which matches what an
            // immediate post would send.
            FavQueueDatabase.getInstance(mContext).updateQueue(item);
            result = new NetworkResultJsonContent(HttpAction.POST);
            result.setIsSuccesful(true, HttpURLConnection.HTTP_OK, NetworkResult.EgInternalErrorCode.UNKNOWN);
            result.setIsDeferred(true);
        } else {
            // When online, or when deferral is not allowed, whatever the sender returns, success
            // or failure, is passed straight back.
            result = mNetSender.postUpdateForJson(sMethod, oPayload);
        }

        return result;
    }

    @Override
    public int getVersion() {
		return 2;
	}
}
