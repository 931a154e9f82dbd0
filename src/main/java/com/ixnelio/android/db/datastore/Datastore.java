package com.ixnelio.android.db.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.allerio.android.AlleRioApplication;
import com.allerio.android.mapping.d2.containers.MapItemStore;
import com.allerio.android.utils.Log;
import com.ixnelio.android.db.access.DaoProvider;
import com.ixnelio.android.db.access.GenieConnectDatabase;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.net.providers.DeltaUtils;
import com.ixnelio.android.net.updaters.FeedbackFormUpdater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the primary and secondary databases and configs of the allerio app, and tracks which
 * of the two data instances is currently active.
 */
public class Datastore {
    /**
     * Both databases are opened once in the constructor and never replaced; the instance value
     * only selects between them.
     */
    private final GenieConnectDatabase mDbPrimary, mDbSecondary;
    private volatile ConfigManager mConfigManager;
    private volatile MapItemStore mMapItemStore;
    
    /** Values representing the data instance we should be using within the DB */
    public static final int DATA_INSTANCE_PRIMARY = 0;
    public static final int DATA_INSTANCE_SECONDARY = 1;
    
    /** Stores the indicator for which instance we're using */
    private volatile int mCurrentInstance = DATA_INSTANCE_PRIMARY;
    
    public static final String PREF_ACTIVE_INSTANCE_KEY = "active_data_instance";

    /**
     * Always throws, so a Datastore can only be built through the context constructor.
     */
    protected Datastore() {
    	mDbPrimary = null;
    	mDbSecondary = null;
    	throw new UnsupportedOperationException();
    }
    
	/**
	 * Opens both database instances and restores the active instance from the preferences.
	 * @param c application context
	 */
	protected Datastore(final Context c) {
		Log.info("^ DATA: new Datastore");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Configs are held by the shared ConfigManager, not by this object.
		mConfigManager = ConfigManagerSingleton.getInstance();
		mDbPrimary = new GenieConnectDatabase(c,
												"allerio.db",
												"allerio_s.db");
		mDbSecondary = new GenieConnectDatabase(c,
												"allerio_secondary.db",
												"allerio_secondary_s.db");
		// Restores the instance chosen in an earlier run, defaulting to primary. A stored value
		// other than 0 or 1 makes getConfig and getDB throw IllegalStateException.
		setCurrentInstancePointer(prefs.getInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, Datastore.DATA_INSTANCE_PRIMARY));
	}
	
	/**
	 * This clears out the map item store, the delta files and the feedback form files of the
	 * current namespace.
	 * @param context application context
	 */
    public synchronized void clearTemporaryData(final Context context) {
        Log.info("^ APP: Deleting application cache");
        // The namespace is read before anything is cleared, so only the current event's delta and
        // feedback form files are removed. This may load the config if none is cached yet.
        final long namespace = this.getConfig(context, false).getNamespace();
        
        setMapItemStore(null); //ensure the map area is ready for new data
        DeltaUtils.clearDeltasDirectory(context, namespace);//delete delta files
        FeedbackFormUpdater.clearDirectory(context, namespace);
        
        System.gc(); //asks for garbage collection
    }

    /**
     * The value signifying the currently active data instance.
     * Use the values noted by Datastore.DATA_INSTANCE_PRIMARY, etc.
     * @return the INT flag indicating the active db instance
     */
    public synchronized int getActiveDataInstance() {
    	return mCurrentInstance;
    }
    
    /**
     * Returns the config of the currently active instance, loading it if needed.
     * @param context
     * @return full config for the currently active event, or null if it could not be parsed
     */
    public synchronized AppConfig getConfig(final Context context) {
        return this.getConfig(context, false);
    }
    
    /**
     * Returns the config of the currently active instance.
     * @param context
     * @param reload true to reload the config from its local JSON
     * @return full config for the currently active event, or null if it could not be parsed
     */
    public synchronized AppConfig getConfig(final Context context,
    										final boolean reload) {
    	 // Read once, so the switch and the exception message use the same value.
    	 final int thisInstance = getActiveDataInstance();

    	AppConfig rval = null;
    	
    	switch (thisInstance) {
    		case DATA_INSTANCE_PRIMARY:
    			rval = getPrimaryConfig(context, reload);
    			break;
    			
    		case DATA_INSTANCE_SECONDARY:
    			rval = getSecondaryConfig(context, reload);
    			break;
    			
    		default:
    			throw new IllegalStateException("Datastore getConfig() requested instance " + thisInstance);
    	}
    	
    	return rval;
    }
    
    /**
     * Gets a reference to the database 
     * @return the database as an object
     */
    public synchronized GenieConnectDatabase getDB() {
        return getDB(getActiveDataInstance());
    }
    
    /**
     * Gets a reference to the database instance
     * @return the database as an object
     */
    public synchronized GenieConnectDatabase getDB(final int instance) {
        GenieConnectDatabase rval = null;
        
        switch (instance) {
        	case DATA_INSTANCE_PRIMARY:
        		rval = mDbPrimary;
        		break;
        		
        	case DATA_INSTANCE_SECONDARY:
        		rval = mDbSecondary;
        		break;
        		
        	default:
        		throw new IllegalStateException("Datastore getDB() requested instance " + instance);
        }
        
        return rval;
    }

    public synchronized MapItemStore getMapItemStore() {
        return mMapItemStore;
    }
    
    public synchronized AppConfig getPrimaryConfig(final Context context,
    											   final boolean reload) {
    	AppConfig rval = null;
    	
    	// With reload, the JSON is always re-read and a badge refresh is broadcast. Without it,
    	// the JSON is parsed only when nothing is cached. A failed parse caches null, so the next
    	// call tries again.
    	if (reload) {
    		mConfigManager.setConfigPrimary(loadConfig(context, DATA_INSTANCE_PRIMARY));
    		updateBadgeCount(context);
    		rval = mConfigManager.getConfigPrimary();
    	} else {
    		if (mConfigManager.getConfigPrimary() == null) {
    			mConfigManager.setConfigPrimary(loadConfig(context, DATA_INSTANCE_PRIMARY));
    		}
    		rval = mConfigManager.getConfigPrimary();
    	}
    	
    	return rval;
    }
    
    public synchronized AppConfig getSecondaryConfig(final Context context,
    											   	 final boolean reload) {
    	AppConfig rval = null;
    	
    	if (reload) {
    		mConfigManager.setConfigSecondary(loadConfig(context, DATA_INSTANCE_SECONDARY));
    		updateBadgeCount(context);
    		rval = mConfigManager.getConfigSecondary();
    	} else {
    		if (mConfigManager.getConfigSecondary() == null) {
    			mConfigManager.setConfigSecondary(loadConfig(context, DATA_INSTANCE_SECONDARY));
    		}
    		rval = mConfigManager.getConfigSecondary();
    	}
    	
    	return rval;
    }

    public synchronized boolean isMultiEventActive(){
        // Multi-event means a secondary config is cached. This never loads one, so it stays false
        // until the secondary config has been requested.
        Log.debug("^ DATA: isMultieventActive: " + (mConfigManager.getConfigSecondary() != null));
        return (mConfigManager.getConfigSecondary() != null);
    }
    
	/**
	 * Loads the application configuration of the given instance from its local JSON.
	 * It can then be saved by a setter-method.
	 *
	 * NOTE: This method should never be called directly.
	 * @param context
	 * @param instance the data instance to load the config for
	 * @return the parsed config, or null if the JSON could not be parsed
	 */
	private synchronized AppConfig loadConfig(final Context context, final int instance) {
		Log.info("^ CONFIG: loadConfig() " + instance + " / " + getActiveDataInstance());
		// Reads the JSON of the requested instance, which need not be the active one.
		String appJson = AppConfig.getLocalConfigJSON(context, instance);
		AppConfig config = null;

        try {
        	// A parse failure is logged and yields null instead of throwing, so every getConfig
        	// caller must handle null.
        	JSONObject jObject = new JSONObject(appJson);
        	config = new AppConfig(jObject);
        	long namespace = config.getNamespace();
        	Log.info("^ loadConfig loaded namespace: " + Long.toString(namespace));
        } catch (JSONException e){
        	Log.err("^ CONFIG: getConfig() FATAL CONFIG ERROR");
        	e.printStackTrace();
        }

        return config;
   	}

    /**
     * Allows the selection of the current profile while allowing access to the alternative one.
     * @param context - context of the application
     * @param instance - selector for the instance we're after
     * @param clearSecondEvent - true to destroy the config of the alternate event after switching
     */
    public synchronized void setActiveDataInstance(final Context context, 
    											   final int instance,
    										   	   final boolean clearSecondEvent) {
       Log.info("^ DATA: setActiveInstance: " + instance);
       // The pointer changes before the database refresh below is triggered, so the new instance
       // is already active when it runs.
       setCurrentInstancePointer(instance);        
       
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Persisted so the constructor restores this instance on the next start. apply() writes
        // asynchronously. The pending data-update flags are reset on every switch.
        editor.putInt(Datastore.PREF_ACTIVE_INSTANCE_KEY, instance);
        editor.putBoolean("data_update_available", false);
        editor.putString("data_update_version", null);
        editor.apply();
       
        //Forces a refresh of the db for the new instance:
	    AlleRioApplication.getObjectGraph().get(DaoProvider.class).refreshDatabase();
	    // The secondary config is dropped only when going back to primary with clearSecondEvent
	    // set. After that, isMultiEventActive returns false.
	    if (clearSecondEvent && instance == DATA_INSTANCE_PRIMARY) {
	    	mConfigManager.setConfigSecondary(null);
	    }
    }
    
    private synchronized void setCurrentInstancePointer(final int instance) {
    	mCurrentInstance = instance;
    }
    
    public synchronized void setMapItemStore(final MapItemStore mapItemStore) {
        mMapItemStore = mapItemStore;
    }

    private static void updateBadgeCount(final Context context){
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this app
        // process get it.
        Intent intent = new Intent("com.allerio.android.REFRESH_BADGES");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
