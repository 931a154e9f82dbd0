package com.ixnelio.android.net.providers;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.allerio.android.R;
import com.allerio.android.utils.Log;
import com.ixnelio.android.prefs.GlobalPreferences;
import com.ixnelio.android.prefs.PreferencesManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities for delta update downloads
 */
public class DeltaUtils {
    /* 
     * Max total size of all deltas
     */
    protected final static long MAX_TOTAL_DELTA_SIZE = 15000000;
    
    /* Max size of an individual delta that can be parsed. */
    protected static final long PARSE_MAX_BYTES_HIGH = 3000000;
    /**
     * Memory-class tiers are inclusive: a memClass of 32 or less uses LOW (1,000,000 bytes), 33 to
     * 48 uses MED, and 49 or more uses HIGH. NetworkBase.logMemClass repeats these bounds, so keep
     * the two in step.
     */
    protected static final long PARSE_MAX_BYTES_MED = 2000000;
    protected static final long PARSE_MAX_BYTES_LOW = 1000000;
    
    /**
     * Delta directory located in /deltas/, in internal storage.
     */
    protected static final String TEMP_DELTA_DIRECTORY = "deltas/";
    
    /**
     * Delta directory located in /syncMyEvent/, in internal storage.
     */
    protected static final String TEMP_SYNCMYEVENT_DIRECTORY = "syncMyEvent/";
    
    /**
     * Determines whether this feature (which is app-dependent in that the SDK-PROOFER is available, and device-depenendent in that the setting
     * isProoferLiveModeEnabled is toggleable)
     * @return true (other than for the SDK-proofer when proofer-live mode is enabled).
     */
    public static synchronized boolean canRecieveUpdates(Context ctx) {
        // Only builds with the proofer_available flag can refuse updates. Every other build
        // returns true without reading preferences.
        if (ctx.getResources().getBoolean(R.bool.proofer_available)) {
            GlobalPreferences globalPrefs = PreferencesManager.getGlobalPreferences(ctx);
            if (globalPrefs.isProoferLiveModeEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the /deltas/{namespace}/ directory in internal storage.
     * @param ctx
     * @param namespace - The current event namespace which will be deleted
     * @return - true upon successful delete of directory.
     */
    public static boolean clearDeltasDirectory(final Context ctx, final Long namespace) {
        // Get Deltas directory
        final String deltasDir = getFullDeltasDirectory(ctx, namespace);
        
        // Delete files
        return NetworkUtils.clearDirectory(ctx, deltasDir);
    }
    
    /**
     * Delta resource might be too large to parse. Do not download if that's the case.
     * 
     * @param deltas - Array of JSON deltas
     * @return 0 to use Live, 1 for the V1 parser, 2 for the V2 parser
     */
    protected static int getDeltaParserToUse(final JSONArray deltas, int memClass) {
        // The loop returns 0 at the first malformed entry or the first oversized v1 delta. The
        // total-size, disk and format checks run only after a full pass.
        long totalDeltaSize = 0;
        int v1Files = 0;
        int v2Files = 0;
        int unknownFiles = 0;
        final int total = deltas.length();
        
        for (int i = 0; i < total; i++) {
            try {
                final JSONObject delta = deltas.getJSONObject(i);
                // A delta with no size counts as 0 bytes, so it passes both the total limit and
                // the per-delta limit.
                totalDeltaSize += delta.optLong("approximateJsonSize", 0);
                
                // Parser Format
                final long fileFormat = delta.optInt("fileFormatVersionJson", 1);
                // A missing format field counts as version 1.
                if (fileFormat == 1) {
                    v1Files++;
                } else if (fileFormat == 2) {
                    v2Files++;
                } else {
                    unknownFiles++;
                }
                
                // Log warning if a V1 delta is over the parse limit
                if (!isDeltaWithinParseLimit(delta, memClass) && (fileFormat == 1)) {
                    // Only v1 deltas are held to the per-delta parse limit. An oversized v2 delta
                    // still counts towards the total.
                    Log.warn("^ NET: Delta over limit: " + delta.optString("Name", "") + " size " + delta.optLong("approximateJsonSize", 0));
                    return 0; // Immediate return
                }
            } catch (JSONException e) {
                Log.err("^ NET: isParsingDeltasWise() JSONException: ", e);
                return 0; // Immediate return
            }
        }
        
        // Use Live if there are files of an unknown format
        if (unknownFiles > 0) {
            Log.info("^ NET: DELTA: Will use Live - Unknown delta format");
            return 0;
        }
        
        // Determine if total delta size is larger than Max
        if (totalDeltaSize >= MAX_TOTAL_DELTA_SIZE) {
            // The check uses >=, so a total of exactly 15,000,000 bytes already falls back to
            // Live.
            Log.warn("^ NET: isParsingDeltasWise() Total delta size too big: " + totalDeltaSize + "/" + MAX_TOTAL_DELTA_SIZE);
            return 0;
        } 
        
        // For example, 10,000,000 bytes of deltas needs more than 15,000,000 free bytes. Equal
        // free space also falls back to Live.
        final float totalDeltaDataSize = totalDeltaSize * 1.5f; // * 1.5 for overhead
        final long freeSpace = getFreeSpace();
        Log.info("^ NET: DELTA: Free space = " + freeSpace);
        
        // Determine if delta data alone will fill up disk
        if (totalDeltaDataSize >= freeSpace) {
            Log.warn("^ NET: isParsingDeltasWise() Not Enough free space: " + totalDeltaDataSize + "/" + freeSpace);
            return 0;
        }
        
        // Parser version
        if (v2Files > 0 && v1Files == 0) {
            // V2 is used only when every delta is v2. A mix of v1 and v2, or an empty array (both
            // counts 0), goes to V1.
            Log.info("^ NET: DELTA: Will use V2");
            return 2;
        } else {
            Log.info("^ NET: DELTA: Will use V1");
            return 1;
        }
    }

    /**
     * Returns the free space left on a device
     * @return
     */
    protected static long getFreeSpace() {
        // This measures the data partition, which is where the dataDir-based delta directories
        // live.
        final File internalStorageDir = Environment.getDataDirectory();
        final StatFs internalStorageDirStats = new StatFs(internalStorageDir.getPath());

        // Free space
        final long blockSize = internalStorageDirStats.getBlockSize();
        final long availableBlocks = internalStorageDirStats.getAvailableBlocks();
        // The multiplication is done in long. For example, 250,000 available blocks of 4096 bytes
        // gives 1,024,000,000 bytes.
        return availableBlocks * blockSize;
    }
    
    /**
     * Returns full deltas directory location on the filesystem
     * @return
     */
    public static String getFullDeltasDirectory(Context ctx, Long namespace) {
        // A null namespace gives the parent deltas/ directory rather than one namespace's
        // subdirectory. Both forms end with "/".
        return namespace == null 
        		? ctx.getApplicationInfo().dataDir + "/" + TEMP_DELTA_DIRECTORY  
        		:  ctx.getApplicationInfo().dataDir + "/" + TEMP_DELTA_DIRECTORY + namespace + "/";
    }

    /**
     * Returns full SyncMyEvent directory location on the filesystem
     * @return
     */
    public static String getFullSyncMyEventDirectory(Context ctx, Long namespace) {
        // This follows the same null-namespace rule as getFullDeltasDirectory.
        return namespace == null 
        		? ctx.getApplicationInfo().dataDir + "/" + TEMP_SYNCMYEVENT_DIRECTORY 
        		:  ctx.getApplicationInfo().dataDir + "/" + TEMP_SYNCMYEVENT_DIRECTORY + namespace + "/";
    }
    
    /**
     * Determines whether a delta let passes the threshold limits required to be able to parse its data (version 1).
     * @param dataversion The /dataversion JSON object
     * @return true if size of dataversion is <= the parse limit for the memory class.
     */
    private static boolean isDeltaWithinParseLimit(final JSONObject dataversion, final int memClass) {
        // For example, memClass 32 gives LOW, 48 gives MED and 49 gives HIGH.
        final long max;
        // Check for a possbible low-mem devide
        if (memClass <= 32) {
            // Valid range - Use threshold for low mem class devices
            max = PARSE_MAX_BYTES_LOW;
        } else if (memClass <= 48) {
            // Valid range - Use threshold for medium mem class devices
            max = PARSE_MAX_BYTES_MED;
        } else {
            // Valid range - Use threshold for high mem class devices (more than 48)
            max = PARSE_MAX_BYTES_HIGH;
        }

        // Check size
        final long size = dataversion.optLong("approximateJsonSize", 0);
        // A size equal to the limit passes. A missing size counts as 0, so it always passes.
        return size <= max;
    }
}
