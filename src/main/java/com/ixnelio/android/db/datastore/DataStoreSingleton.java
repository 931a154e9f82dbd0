/*
 * Lazily builds one shared Datastore from the first context given; later calls ignore their
 * context and return that same object, and getInstanceNull reports whether it exists yet.
 */
package com.ixnelio.android.db.datastore;

import android.content.Context;

public class DataStoreSingleton {
	
	/* SINGLETON PRIVATES */	
	private static Datastore mInstance = null;
	private static final Object mLockObject = new Object();

	/* SINGLETON STUFF */
	protected DataStoreSingleton () { }
	
	public synchronized static Datastore getInstance(final Context context) {

		if (mInstance == null) {
			synchronized (mLockObject) {
				if (mInstance == null) {
					// Only the first caller's context is used; later calls never reach this line.
					mInstance = new Datastore(context);
				}
			}
		}
		
		return mInstance;
	}
	
	public synchronized static boolean getInstanceNull() {
		return mInstance == null;
	}
}
