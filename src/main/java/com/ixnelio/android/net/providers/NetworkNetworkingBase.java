package com.ixnelio.android.net.providers;

import android.content.Context;

import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;

/**
 * An abstract base class for implementations of the "networking" domain API.
 */
public abstract class NetworkNetworkingBase {
	/**
	 * Returns the version number of the networking domain protocol supported by this 
	 * implementation of the networking API.
	 * @return an <code>int</code> representing the "API" version    
	 */
	public abstract int getVersion();
	
	protected final Context mContext;
	protected final NetworkSender mNetSender;
	protected final NetworkDownloader mNetDownloader;

	private Long mVisitorId;

	public NetworkNetworkingBase(Context context) {
		mContext = context;

		mNetSender = new NetworkSender(context);
		mNetDownloader = new NetworkDownloader(context);
	}

	protected long getNamespace() {
		// The namespace comes from the sender rather than being stored here.
		return mNetSender.getNamespace();
	}

	/**
	 * The visitor id is cached on the first call. It is 0 without credentials, and a later login
	 * is not reflected.
	 */
	protected synchronized long getVisitorId() {
		if (mVisitorId == null) {
			LoginCredentials credentials = VisitorLoginManager.getVisitorCredentials(mContext);
			if (credentials == null) {
				mVisitorId = 0L;
			}
			else {
				mVisitorId = credentials.getUserId();
			}
		}
		return mVisitorId;
	}
}
