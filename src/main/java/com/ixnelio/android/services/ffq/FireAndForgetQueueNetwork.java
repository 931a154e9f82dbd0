/*
 * Sends one stored fire-and-forget request over HTTP and reports whether it succeeded. A caller
 * builds an instance from a context and a queue item, then calls send(), which passes only POST
 * items to methodPost. methodPost resolves the target URL, copies the item's stored header text
 * onto the request, builds the body entity, executes the request, and judges success from the
 * status code. The static getHeaders builds a newline-separated "key:value" string in the same
 * form that addRequestHeaders reads back, and isConnected checks the active network.
 */
package com.ixnelio.android.services.ffq;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.allerio.android.utils.Log;
import com.ixnelio.android.net.providers.NetworkBase;
import com.ixnelio.android.net.providers.NetworkHeaderUtils;
import com.ixnelio.android.net.providers.NetworkUtils;
import com.ixnelio.android.services.ffq.container.FfQueueItem;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.net.NetworkHeaders;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FireAndForgetQueueNetwork implements NetworkHeaders {
	
	private final FfQueueItem mItem;
	private final Context mContext;
	
	/**
	 * Only the value is trimmed and the key is kept as given, so ("Accept", " json ") gives
	 * "Accept:json\n"; a null value throws.
	 */
	private static synchronized String formatHeader(String key, String value) {
		return key + ":" + value.trim() + "\n";
	}

    /**
     * Returns null instead of a header string when the visitor id is null or empty. Otherwise
     * every pair from NetworkHeaderUtils is joined, and the final trim drops the last newline, so
     * two headers give "A:1\nB:2".
     */
    public static synchronized String getHeaders(Context context, long conferenceId) {

        String visitorId = NetworkUtils.getGmUuid(context);

        if (visitorId == null || visitorId.length() < 1) {
            Log.warn("^ FFQNET: Invalid setup. Aborting header compilation");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        NetworkHeaderUtils headerUtils = new NetworkHeaderUtils(context, NetworkBase.getVisitorAuthString(context), conferenceId);
        List<Pair<String, String>> headers = headerUtils.getHeaderList();
        for (Pair<String, String> header : headers) {
            sb.append(formatHeader(header.first, header.second));
        }

        return sb.toString().trim();
    }	
	
	/**
	 * Only an active network in state CONNECTED counts, so a network that is still connecting
	 * gives false. A missing service, no active network or any exception also yields false.
	 */
	public static boolean isConnected(Context c) {
		boolean ret = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					NetworkInfo.State state = ni.getState();
					ret = state == NetworkInfo.State.CONNECTED;
				}
			} else {
				Log.err("^ FFQNET: isConnected() = false - cm is null!");
			}
		} catch (Exception e) {
			Log.err("^ FFQNET: isConnected() = false - error!", e);
		}

		return ret;
	}
	
	public FireAndForgetQueueNetwork(Context context, FfQueueItem item) {
		mItem = item;
		mContext = context;
	}
	
	private void addRequestHeaders(HttpRequest req) {
		if (req != null) {
			String headers = mItem.getRequestHeaders();
			// A string holding a single header has no newline and is handled as one line.
			if (headers != null && headers.length() > 0 && headers.contains(":")) {
				
				String[] headerArray = headers.split("\n");
				
				for (String line : headerArray) {
					// Blank lines are skipped. A line with no colon splits into a single element
					// and is dropped by the length check below.
					if (line != null && line.trim().length() > 0) {
						String[] lineArray = line.split(":", 2);
						// Lines are split at the first colon only, so a value that itself
						// contains a colon is kept whole.
						if (lineArray.length == 2) {
							// Neither part is trimmed, so the line "X-Id: 7" adds the value " 7".
							req.addHeader(lineArray[0], lineArray[1]);
						}
					}
				}
			}
		} else {
			Log.err("^ FFQNET: addRequestHeaders() INVALID REQUEST");
		}
	}
	
	/**
	 * Only a body longer than three characters that starts with "{" and ends with "}" is labelled
	 * as UTF-8 JSON, so "{\"a\":1}" is sent as JSON and "abc" or "{}" as a plain string entity.
	 * The other branches read the item's body again rather than the parameter, and the one caller
	 * passes that same body.
	 */
	private HttpEntity convertToHttpEntity(String body) throws Exception {
		HttpEntity ret;
		if (StringUtils.has(body)) {
			if (body.length() > 3) {
				if (body.startsWith("{") && body.endsWith("}")) {
					StringEntity e = new StringEntity(body, "UTF-8");
					e.setContentEncoding("UTF-8");
					e.setContentType("application/json;charset=utf-8");
					ret = e;
				} else {
					ret = new StringEntity(mItem.getRequestBody(), "UTF-8");
				}
			} else {
				ret = new StringEntity(mItem.getRequestBody(), "UTF-8");
			}
		} else {
			ret = new StringEntity(mItem.getRequestBody(), "UTF-8");
		}
		return ret;
	}
	
	/**
	 * Any exception, including a failed connection or entity build, is logged and leaves the
	 * result false. The finally block shuts down this call's client whether or not the request
	 * succeeded.
	 */
	private boolean methodPost() {
		boolean ret = false;
		HttpClient httpclient = null;

		try {
			String uri;
			if (!mItem.getRequestTargetUrl().toLowerCase(Locale.US).startsWith("http")) {
				uri = NetworkBase.getRestServer(mContext) + mItem.getRequestTargetUrl();				
			} else {
				uri = mItem.getRequestTargetUrl();
			}

			Log.debug("^ FFQNET: POST URL : " + uri);
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(uri);
			addRequestHeaders(httppost);
			httppost.setEntity(convertToHttpEntity(mItem.getRequestBody()));

			HttpResponse res = httpclient.execute(httppost);
			StatusLine status = res.getStatusLine();
			if (status != null) {
				int responseCode = status.getStatusCode();
				ret = NetworkUtils.isRequestSuccessful(httppost, responseCode);
			}
		} catch (Exception e) {
			Log.err("^ FFQNET: methodPost(): " + e);
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return ret;
	}
		
	/**
	 * The method must be exactly "POST". Any other value, including "post", returns false without
	 * touching the network.
	 */
	public boolean send() {
		boolean ret = false;
		String method = mItem.getRequestMethod();
		if ("POST".equals(method)) {
			ret = methodPost();
		}
		return ret;
	}
	
}
