/*
 * Checks a login in the background. It sends an HTTP GET to the given URL with login headers built
 * from the auth string and namespace, then turns the reply into a NetworkResultAuth. On a
 * successful response the body is parsed as a WhoamiRpcModel and its data is stored as the
 * visitor. When the namespace is non-zero, the visitor's favourites for each favouritable entity
 * type are uploaded next, followed by the notables, through the shared database. Connection, JSON
 * and I/O failures are caught and reported as a failed result with a matching internal error code,
 * so the caller receives a result object instead of an exception.
 */
package com.allerio.android.utils.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.access.UdmEntityLists;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.net.container.NetworkResultAuth;
import com.ixnelio.android.net.container.gson.rpc.WhoamiRpcModel;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkDownloader;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.common.net.NetworkHeaders;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.utils.HttpAction;
import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;

public class AttemptLoginTask extends AsyncTask<String, Void, NetworkResultAuth> implements NetworkHeaders {
    
    private final Context   mContext; 
    private final String    mAuthString;
    private final String    mUrl;
    /**
     * The constructor unboxes its Long argument into this field, so a null namespace cannot be
     * passed.
     */
    private long            mNamespace;
    
    
    public AttemptLoginTask(Context context, String authString, String url, Long namespace) {
        mContext    = context;
        mAuthString = authString;
        mUrl        = url;
        mNamespace  = namespace;
    }
    
    /**
     * The execute() arguments are ignored; the URL, auth string and namespace all come from the
     * fields.
     */
    @Override
    protected NetworkResultAuth doInBackground(String... arg0) {
        
        NetworkResultAuth netResult = new NetworkResultAuth(HttpAction.GET);
        IgnitedHttp http= NetworkDownloader.getHttpClient(null,false);
        IgnitedHttpRequest req = http.get(mUrl);
        NetworkDownloader dl = new NetworkDownloader(mContext, mAuthString);
        dl.getNetworkHeaderUtils().addRequestHeadersForLogin(req,null,mNamespace);
        
        // Stays -1 if send() throws, so connection and I/O failures report -1 as their status
        // code.
        int responseCode = -1;
        try {
            IgnitedHttpResponse res = req.send();
            responseCode = res.getStatusCode();
            Log.debug("^ LOGINTASK: res " + res.toString());
            Log.debug("^ LOGINTASK: HTTP code         : " + responseCode);
            if(NetworkUtils.isRequestSuccessful(req, responseCode)) {
                Gson gson = new Gson();
                WhoamiRpcModel userProfile = gson.fromJson(NetworkBase.getResponseBodyAsString(res),WhoamiRpcModel.class);
                
                // A zero namespace skips the favourites and notables upload. Otherwise both
                // branches set success and the visitor in the same way.
                if( mNamespace == 0 ) {
                    netResult.setIsSuccesful(true, responseCode, null);
                    netResult.setVisitor(userProfile.getData());
                } else {

                    netResult.setIsSuccesful(true, responseCode, null);
                    netResult.setVisitor(userProfile.getData());
                    
                    // UDM visitor favourites
                    if( netResult.isSuccesful() ) {
                        // The success flag was set just above, so the uploads run here on the
                        // background thread before the result is returned.
                        GenieConnectDatabase egdb = DataStoreSingleton.getInstance(mContext).getDB();
                        String[] arrayFavs = UdmEntityLists.getFavouritableEntities();
                        for( String entity : arrayFavs) {
                          egdb.getUdm().favouritesUpload(entity);
                        }
                        egdb.getUdm().notablesUpload();
                    }
                }
            } else {
                // A non-success response keeps the real status code and is tagged HTTP_NOT_2xx.
                netResult.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.HTTP_NOT_2xx);
            }
            
        } catch (ConnectException e) {
            // ConnectException is caught before IOException, which it extends; reversing the order
            // would report connection failures as I/O errors.
            Log.err("^ LOGINTASK: attemptUserLogin(): ConnectException: " + e.getMessage());
            netResult.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.CONNECTION_EXCEPTION);
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            // A malformed body is only found after the response arrived, so the result carries the
            // real HTTP status together with JSON_EXCEPTION.
            Log.err("^ LOGINTASK: attemptUserLogin(): JsonSyntaxException: " + e.getMessage());
            netResult.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.JSON_EXCEPTION);
            e.printStackTrace();
        } catch (IOException e) {
            Log.err("^ LOGINTASK: attemptUserLogin(): IOException:" + e.getMessage());
            netResult.setIsSuccesful(false, responseCode, NetworkResult.EgInternalErrorCode.IO_EXCEPTION);
            e.printStackTrace();
        } 
        
        return netResult;
    }
}
