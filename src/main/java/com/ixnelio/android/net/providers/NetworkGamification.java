/*
 * Posts gamification RPC calls to "<server>/secure/rest/{entity}/{id}/rpc/...", one for a
 * leaderboard and one for a progress comparison, through NetworkSender. The Gson result model
 * depends on whether the entity is "apps".
 */
package com.ixnelio.android.net.providers;

import android.content.Context;

import com.ixnelio.android.net.JsonPayloadHelper;
import com.ixnelio.android.net.container.gson.rpc.AppPlayerComparisonRpcModel;
import com.ixnelio.android.net.container.gson.rpc.PlayerGameArrayRpcModel;
import com.ixnelio.android.net.container.gson.rpc.VisitorArrayRpcModel;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.net.container.NetworkResultGsonContent;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkGamification {
	
	protected final Context mContext;
	protected final NetworkSender mNetSender;
	protected final NetworkDownloader mNetDownloader;
	
	public NetworkGamification(Context context) {
		mContext = context;
		
		mNetSender = new NetworkSender(context);
		mNetDownloader = new NetworkDownloader(context);
	}
	
	public NetworkResultGsonContent getLeaderboard(String entity, long entityId) {
        // The leaderboard RPC is posted with an empty JSON body.
        JSONObject params = new JSONObject();

        String url = NetworkBase.getRestServer(mContext) + "/secure/rest/" + entity + "/" + entityId + "/rpc/game_leaderboard";
		// "apps" results parse as VisitorArrayRpcModel, and any other entity parses as
		// PlayerGameArrayRpcModel.
		return "apps".equals(entity)
				? mNetSender.postUpdateForGson(url, params, VisitorArrayRpcModel.class)
		        : mNetSender.postUpdateForGson(url, params, PlayerGameArrayRpcModel.class);
    }

	public NetworkResultGsonContent getComparison(String entity, long entityId, 
			long selfUserId, long playerId) 
	{
		JSONObject params = new JSONObject();

      	String url = 
      		NetworkBase.getRestServer(mContext) + "/secure/rest/" + entity + "/" + entityId + "/rpc/progress_comparison";
      	
        try {
        	// When selfUserId is 0 or less, the logged-in visitor's user id becomes "playerone".
        	if (selfUserId > 0) {
            	JsonPayloadHelper.add(params, "playerone", Long.valueOf(selfUserId));
        	}
        	else {
        		JsonPayloadHelper.add(params, "playerone", Long.valueOf(VisitorLoginManager.getVisitorCredentials(mContext).getUserId()));
        	}
        	
        	JsonPayloadHelper.add(params, "playertwo", Long.valueOf(playerId));
        } 
        catch (JSONException e) {}
        
        return "apps".equals(entity)
                ? 	mNetSender.postUpdateForGson(url, params, AppPlayerComparisonRpcModel.class)
                :   mNetSender.postUpdateForGson(url, params, PlayerGameArrayRpcModel.class);
    }
}
