/*
 * Provides the shared base for Android network providers. Every constructor funnels into the
 * four-argument one, which resolves the auth header and namespace, derives a paging offset from
 * the device memory class, and builds an uncached IgnitedHttp client plus header utilities.
 * Subclasses then use the helpers here to build entity REST URLs, copy response streams to files,
 * decode response bodies and follow X-JRS-RANGE paging. The visitor id is looked up lazily and
 * cached for the life of the instance.
 */
package com.ixnelio.android.net.providers;

import android.app.ActivityManager;
import android.content.Context;

import com.allerio.android.utils.Log;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.net.OkHttpClientSingleton;
import com.ixnelio.android.net.ReachabilityManager;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.platform.AndroidNetworkSettings;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.NetworkHeaders;
import com.ixnelio.common.net.OkUrlFactoryWrapper;
import com.ixnelio.common.net.providers.CommonNetworkBase;
import com.ixnelio.common.utils.StreamUtils;
import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public abstract class NetworkBase extends CommonNetworkBase implements NetworkHeaders {

	private final String mAuthString;
	private final Context mContext;
	private final Datastore mDatastore;
	/**
	 * Stays null until the first getVisitorId call; after that it holds the cached id, or 0 when
	 * nobody is logged in.
	 */
	private Long mVisitorId;
	protected final IgnitedHttp mIgnitedHttp;
	private final int mMemClass;
	protected Long mNamespace;


	private final NetworkHeaderUtils mNetworkHeaderUtils;

	/**
	 * Rows per paged REST request, chosen by memory class in getAppropriateOffsetLimit; the high
	 * and medium tiers share the value 200.
	 */
	private static final int REST_OFFSET_HIGH = 200;
	private static final int REST_OFFSET_VERY_LOW = 50;
	private static final int REST_OFFSET_LOW = 100;
	private static final int REST_OFFSET_MED = 200;
	private final int mDeviceAppropriateOffset;

	/**
	 * Socket timeout of 35 s, also applied by getHttpClient to every client it builds.
	 */
	protected static final int IGNITED_SOCKET_TIMEOUT = 35 * 1000;

	// Falls back to the anonymous guest credentials when no visitor is logged in
	public static String getVisitorAuthString(Context context) {
		String authString = VisitorLoginManager.getVisitorAuthString(context);
		if (authString == null) {
			authString = "Basic YW5vbnltb3VzOmd1ZXN0";
		}
		return authString;
	}

	public NetworkBase(Context context) {
		// Takes the namespace from the datastore's current config before delegating to the main
		// constructor.
		this(context, getVisitorAuthString(context), DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace());
	}

	public NetworkBase(Context context, long namespace) {
		this(context, getVisitorAuthString(context), namespace);
	}

	public NetworkBase(Context context, String authString) {
		this(context, authString, DataStoreSingleton.getInstance(context).getConfig(context, false).getNamespace());
	}

	public NetworkBase(Context context, String authString, long namespace) {
		// The superclass receives platform settings and a URL factory backed by the shared
		// OkHttpClient, so connection settings are shared across instances.
		super(new AndroidNetworkSettings(context), new OkUrlFactoryWrapper(new OkUrlFactory(OkHttpClientSingleton.getOkHttpClient())));
		ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		mNamespace = namespace;
		mContext = context;
		mAuthString = authString;
		mDatastore = DataStoreSingleton.getInstance(context);
		// The memory class is read once here, and both the offset limit and logMemClass depend on
		// it.
		mMemClass = actvityManager.getMemoryClass();
		mDeviceAppropriateOffset = getAppropriateOffsetLimit(mMemClass);
		//Give us a basic IgnitedHttp client for this NetworkBase to use
		mIgnitedHttp = getHttpClient(context,false); // no need to cache for network onlys
		mNetworkHeaderUtils = new NetworkHeaderUtils(context,authString,namespace);
	}

	public int getOffsetLimit(boolean fullRecords) {
		// Delegates to the superclass with this instance's namespace.
		return super.getOffsetLimit(mNamespace, fullRecords);
	}

	public int getDeviceAppropriateOffset() {
		return mDeviceAppropriateOffset;
	}

	public String contructEntityUrl(GenieEntity type, long id, boolean includeFullFlag) {
		String idStr = String.valueOf(id);
		return contructEntityUrl(type, idStr, includeFullFlag);
	}

	/**
	 * Builds server + "/secure/rest/" + entity name + "/" + id, adding "?_full" on request, e.g.
	 * id 42 with the flag gives "<server>/secure/rest/<entity>/42?_full".
	 */
	public String contructEntityUrl(GenieEntity type, String id, boolean includeFullFlag) {
		StringBuilder urlBuild = new StringBuilder();
		urlBuild.append(NetworkBase.getRestServer(getContext()));
		urlBuild.append("/secure/rest/");
		urlBuild.append(type.getEntityName());
		urlBuild.append('/');
		urlBuild.append(id);
		if (includeFullFlag) {
			urlBuild.append("?_full");
		}
		return urlBuild.toString();
	}


	/**
	 * Copies the stream to destFilename in 64 KB chunks through NIO channels and returns false on
	 * any exception. The input stream is not closed here, so the caller keeps ownership of it.
	 */
	protected boolean downloadStream(InputStream stream, String destFilename) {

        File fOut = new File(destFilename);
        Log.debug("^ NET: writeStreamToFile() - Saving: " + destFilename);
        boolean result = true;
        FileOutputStream fos = null;
        try {
            long time1 = System.currentTimeMillis();
            fos = new FileOutputStream(fOut);
            final ReadableByteChannel rbc = Channels.newChannel(stream);
            final WritableByteChannel wbc = Channels.newChannel(fos);

            final ByteBuffer buf = ByteBuffer.allocateDirect(65536); // 64k chunks
            while (rbc.read(buf) != -1) {
                // flip exposes the bytes just read for writing, and clear resets the buffer for
                // the next read; without clear the next read would find no space.
                buf.flip();
                wbc.write(buf);
                buf.clear();
            }
            long time2 = System.currentTimeMillis();
            Log.debug("^ NET: writeStreamToFile() - Time taken: " + (time2 - time1) + " ms");


        } catch (Exception e) {
            Log.err("^ NET: writeStreamToFile() - Error: ", e);
            // Removes the partly written file so that a failed download leaves no truncated copy
            // behind.
            if (fOut.exists()) {
                fOut.delete();
            }
            result = false;
        } finally {
            // The output stream is closed on both paths. A close failure is only logged and does
            // not change the result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.err("^ NET: writeStreamToFile() - Error closing: ", e);
                }
            }
        }
        return result;
    }

    



	protected String getAuthString() {
		return mAuthString;
	}

	protected Context getContext() {
		return mContext;
	}

	protected Datastore getDatastore() {
		return mDatastore;
	}

	protected int getMemClass() {
		return mMemClass;
	}

	public long getNamespace() {
		return mNamespace;
	}

	public NetworkHeaderUtils getNetworkHeaderUtils() {
		return mNetworkHeaderUtils;
	}

	/**
	 * Synchronized so that concurrent callers do the credential lookup once. A login made after
	 * the first call is not picked up by this instance.
	 */
	protected synchronized long getVisitorId() {
		if (mVisitorId == null) {
			LoginCredentials credentials = VisitorLoginManager.getVisitorCredentials(mContext);
			if (credentials == null) {
				mVisitorId = 0L;
			} else {
				mVisitorId = credentials.getUserId();
			}
		}
		return mVisitorId;
	}

	protected void logMemClass() {
		NetworkBase.logMemClass(mMemClass);
	}

	/*
	 * Static methods
	 */

	public static int getAppropriateOffsetLimit(int memClass) {
		// Maps memory class to rows per request: 24 or less gives 50, up to 32 gives 100, and
		// anything above that gives 200, e.g. 48 gives 200.
		if (memClass <= 24){
			return REST_OFFSET_VERY_LOW;
		} else if (memClass <= 32) {
			return REST_OFFSET_LOW;
		} else if (memClass <= 48) {
			return REST_OFFSET_MED;
		} else {
			return REST_OFFSET_HIGH;
		}
	}

	/**
	 * Helper for generating a JRS IgnitedHttp variable
	 *
	 * @param context The application Context object
	 * @param enableCaching Whether to enable the read/write cache
	 * @return IgnitedHttp object
	 */
	public static IgnitedHttp getHttpClient(Context context, boolean enableCaching) {
		IgnitedHttp ignitedHttpClient = new IgnitedHttp();
		// A short connection timeout paired with a long socket timeout.
		ignitedHttpClient.setConnectionTimeout(5000); // fairly short
		ignitedHttpClient.setSocketTimeout(IGNITED_SOCKET_TIMEOUT); // fairly long to let the server have time to prepare a response

		// The cache is enabled only when it is requested and a context is available.
		if (enableCaching && context!=null) {
			ignitedHttpClient.enableResponseCache(context, 100, 60 * 60 * 12, 5, 0);
		}

		return ignitedHttpClient;
	}

	/**
	 * Gets next start offset point (for a GET request) to continue fetching a long list.
	 *
	 * @param res - Response whose X-JRS-RANGE header is checked
	 * @return next start, eg. X-JRS-RANGE = 200-399/2432 - Will return 400, -1 if last iteration.
	 */
	protected static int getNextRangeStart(final IgnitedHttpResponse res) {
		// Parses "start-end/total", e.g. "200-399/2432": end is 399 and total is 2432, and 400 <
		// 2432 so it returns 400. For "2400-2431/2432", 2432 is not less than 2432, so it returns
		// -1. A missing header also gives -1, while non-numeric parts make Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		int nextStart = -1;
		final String range = res.getHeader("X-JRS-RANGE");

		if (range != null) {
			// Parse range to determine how many more requests are required
			String end = range.substring(range.indexOf("/") + 1);
			String start = range.substring(range.indexOf("-") + 1, range.indexOf("/"));
			final int totalItems = Integer.parseInt(end);
			final int currentEndRange = Integer.parseInt(start);
			if (currentEndRange + 1 < totalItems) {
				nextStart = currentEndRange + 1;
			}
		}
		return nextStart;
	}

	protected static int getRangeMax(final IgnitedHttpResponse res) {
		// Returns the total after the single '/', e.g. 2432 for "200-399/2432". It returns -1 when
		// the header is missing, empty, split into anything other than two parts, or not numeric,
		// since the parse error is swallowed.
		int maxRange = -1;
		final String range = res.getHeader("X-JRS-RANGE");

		if (range != null && range.length() > 0) {
			final String[] rangeArr = range.split("/");
			if (rangeArr.length == 2) {
				try {
					maxRange = Integer.valueOf(rangeArr[1]);
				} catch (Exception e) {}
			}
		}
		return maxRange;
	}

	public static InputStream getResponseBody(IgnitedHttpResponse input) throws IOException {
		// Bodies are passed through StreamUtils decompression, so callers read plain content
		// whatever the transfer encoding.
		return StreamUtils.getDecompressedStream(input.getResponseBody());
	}
	public static String getResponseBodyAsString(IgnitedHttpResponse response) throws IOException {
		return StreamUtils.convertStreamToString(getResponseBody(response),"UTF-8");
	}

	public static String getRestServer(Context context) {
		// The server comes from ReachabilityManager, so every URL built here follows whichever
		// server it currently reports.
		return ReachabilityManager.getInstance().getServer(context);
	}



	/**
	 * Uses the same 32/48 memory-class cut-offs as DeltaUtils.isDeltaWithinParseLimit, so the
	 * logged limit is the one that applies to V1 deltas.
	 */
	private static void logMemClass(int memClass) {
		Log.debug("^ NET: MEM CLASS: " + memClass);

		if (memClass <= 32) {
			Log.debug("^ NET: LOW PARSE LIMIT: " + DeltaUtils.PARSE_MAX_BYTES_LOW);
		} else if (memClass <= 48) {
			Log.debug("^ NET: MED PARSE LIMIT: " + DeltaUtils.PARSE_MAX_BYTES_MED);
		} else {
			Log.debug("^ NET: HIGH PARSE LIMIT: " + DeltaUtils.PARSE_MAX_BYTES_HIGH);
		}
	}
}
