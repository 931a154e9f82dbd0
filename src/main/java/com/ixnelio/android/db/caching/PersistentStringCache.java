package com.ixnelio.android.db.caching;

import android.content.Context;

import com.allerio.android.utils.FileIoUtil;
import com.allerio.android.utils.Log;
import com.ixnelio.android.utils.string.StringUtils;
import com.ixnelio.common.utils.crypt.HashHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This class can be used to store Strings (namely, JSON object strings) to the file system for future reads.
 * 
 * PUT: Strings are written to disk and batched under the hash of their key:
 *         cache_dir/optional_group_name/psc_KEYHASH_keyLength.<br>
 *         You can use the group key field to further split file groups
 *         into sub folders
 * 
 * GET: the string can be retrieved using the group and key used to save it eg#   
 *      String iWillBeTheSavedString = PersistentStringCache.getInstance(context).get(group, "theKeyWhichWasUsedToSave")
 * 
 */
public class PersistentStringCache {

	private static final String DEFAULT_GROUP = "default";
	private static final String CACHE_DIR_NAME = "psc";
	private static final int DAYS_BEFORE_DELETING_CACHE_FILES = 7;
	private static final String FILE_NAME_PREFIX = "psc_";
	/**
	 * One static lock guards both singleton creation and every file operation, so all cache reads,
	 * writes and deletes are serialised across threads.
	 */
	private static final Object mLockObject = new Object();
	private static final boolean ENABLE_COMPRESSION = true;
	private static PersistentStringCache mInstance = null;
	private final File mCacheBaseDir;

	/**
	 * Constructor. Must only be called from getInstance.
	 * @param context Application context
	 */
	protected PersistentStringCache(Context context) {
		// When reached through getInstance this runs under the lock, so the stale-file purge
		// finishes before any get or put can touch the directory.
		Log.info("^ PSC: New PSC");
		
		// Create the cache directory
		mCacheBaseDir = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
		// Clean any old files
		deleteFilesOlderThanNdays(DAYS_BEFORE_DELETING_CACHE_FILES, mCacheBaseDir);
		// Make sure the directory exists
	    if (!mCacheBaseDir.exists()) {
	    	mCacheBaseDir.mkdirs();
	    }
	}


	
	/**
	 * Clear the contents of the entire cache.
	 */
	public void clear() {
		synchronized (mLockObject) {
			if (mCacheBaseDir.exists()) {
				try {
					delete(mCacheBaseDir);
				} catch (IOException e) {
					Log.debug("^ PSC: Error Clearing cache: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 *	Creates all necessary directories for a path.
	 */
	private boolean createNecessaryFolders (String optGroupKey) {
		// Sort the group name
		String folderName = getCleanGroupName(optGroupKey);
		// Make the file Handle
		File groupFolder = new File(mCacheBaseDir, folderName);
		// Returns true only if the directories were created by this call
		return groupFolder.mkdirs();
	}
	
	/**
	 * Recursively delete the files from a given directory. 
	 * @param file . optionally can be a single file to delete. If the file is a directory then recursively treads through it deleting contents.
	 * @throws IOException
	 */
	private void delete(File file) throws IOException{
    	// Only plain files are removed. Directories, including the base directory and group
    	// folders, remain in place even when emptied.
    	if(file.isDirectory()){
    		for (File c : file.listFiles()) {
				delete(c);
			}
    	}
    	else{
	    	if(file.delete()){
	    		Log.debug("^ PSC: Deleted file: " + file.getAbsolutePath());
	    	}else{
	    		Log.warn("^ PSC: Could not delete file: " + file.getAbsolutePath());
	    	}
    	}
    }
	
	/** Delete files older than given date from a given directory/file. If the file is a directory then recursively treads through it deleting stale contents
	 * 
	 * @param numberOfDays : number of days prior to today which may be old enough for deletion.
	 * @param file : optionally can be a single file to delete. If the file is a directory then recursively treads through it deleting contents.
	 */
	private void deleteFilesOlderThanNdays(final int numberOfDays, File file) {
		// Long arithmetic keeps larger day counts from overflowing int. For example, 7 days is
		// 604,800,000 ms.
		long purgeTime = System.currentTimeMillis() - numberOfDays * 24L * 60L * 60L * 1000L;
	    // Recursion removes only stale files. Directories are kept, however old.
	    if (file.isDirectory()) {
	        File[] list = file.listFiles();
	        for (File c : list) {
	        	deleteFilesOlderThanNdays(numberOfDays,c);
			}
	    } else {
	        if (file.lastModified() < purgeTime) {
	            if (!file.delete()) {
	            	Log.warn("^ PSC: Could not delete stale file: " + file.getAbsolutePath());
	            }else {
	    			Log.debug("^ PSC: Deleted stale file: " + file.getAbsolutePath());
	    		}
	        }
	    }
	}
	
	/**
	 * Remove a group of files from the disk. THIS CANNOT BE UNDONE!
	 * @param groupName
	 */
	public void deleteGroup(final String groupName) { 
		synchronized (mLockObject) {
			if (mCacheBaseDir.exists()) {
				String cleanGroupName = getCleanGroupName(groupName);
				File[] list = mCacheBaseDir.listFiles();
		        for (File f : list) {
		        	// If this is the folder we're looking for
		        	if(cleanGroupName.equals(f.getName())){
		        		try {
							delete(f);
						} catch (IOException e) {
							Log.debug("^ PSC: Error Deleting Group " + groupName + "cache: " + e.getMessage());
							e.printStackTrace();
						}
		        		// Break from the loop
		        		break;
		        	}
				}
				
			}
		}
	}
	
	/**
	 * Get the contents of a file.
	 * @param optGroupKey
	 * @param key
	 * @return the file contents, or null if the file does not exist
	 */
	public String get(final String optGroupKey, final String key) {
		synchronized (mLockObject) {
			File f = getFileHandleSafely(optGroupKey,key);
		    // getFileHandleSafely creates the group folder, so even a miss leaves an empty folder
		    // behind.
		    if(f.exists()){
		    	return FileIoUtil.readFileAsString(f.getAbsolutePath());
		    }
			return null;
		}
	}
	 
	public File getFile(final String optGroupKey, final String key) {
		 // Returns null for a null or empty key. Otherwise it returns a handle that may not exist
		 // on disk yet.
		 if(!StringUtils.has(key)){
			 return null;
		 }
		 synchronized (mLockObject) {
			 return getFileHandleSafely(optGroupKey,key);
		 }
	 }

	/**
	 * Creates a file handle after ensuring that it is safe to do so
	 * @param optGroupKey
	 * @param key
	 * @return a safe file handle
	 */
	private File getFileHandleSafely(final String optGroupKey,final String key) {
		createNecessaryFolders(optGroupKey);
		final String cleanGroupName = getCleanGroupName(optGroupKey);
		final File groupFolder = new File(mCacheBaseDir, cleanGroupName);
		return new File(groupFolder,constructFileName(key));
	}
	
	/**
	 * Attempt to put the JSONObject in the file cache.
	 * @param optGroupKey Optional group name to store this file under
	 * @param key Cache can only accept on file per unique key name
	 * @param json Contents of the file to save
	 * @return true if successful
	 */
	public boolean put(final String optGroupKey,final String key,final JSONObject json) { 
		boolean success = false; 
		// A null object writes nothing and reports false.
		if(json != null){
			synchronized (mLockObject) {
				File f = getFileHandleSafely(optGroupKey,key);
				success = FileIoUtil.writeToFile(f.getAbsolutePath(), json.toString(), false, false, ENABLE_COMPRESSION);
			}
		}
		return success;
	}
	 
	/**
	 * Attempt to put the jsonString in the file cache.
	 * @param optGroupKey Optional group name to store this file under
	 * @param key Cache can only accept on file per unique key name
	 * @param jsonString Contents of the file to save
	 * @return true if successful
	 */
	public boolean put(final String optGroupKey,final String key,final String jsonString) { 
		synchronized (mLockObject) {
			File f = getFileHandleSafely(optGroupKey,key);
			return FileIoUtil.writeToFile(f.getAbsolutePath(), jsonString, false, false, ENABLE_COMPRESSION);
		}
	}
	 
	 /**
 	* @return a digested filename that can be used for storing this cached data
 	*/
	private static String constructFileName(String key){
 		if(!StringUtils.has(key)){
 			return null;
 		}
 		// The key length is appended to the hash, so a key "abc" gives psc_HASH_3. Equal keys
 		// always map to the same file, which a later put overwrites.
 		return FILE_NAME_PREFIX + getHash(key) + "_"
 				+ key.length();
 	}
	 
	 /**
	 * Encode and clean any group name that is provided
	 * If null is provided then returns the default key name
	 */
	 private static String getCleanGroupName(String optGroupKey) {
		// URL-encoding stops separators in the group name from creating nested folders. Null or
		// empty maps to "default", which is the same folder as a group literally named "default".
		return ((StringUtils.has(optGroupKey)) ? StringUtils.urlEncode(optGroupKey) : DEFAULT_GROUP);
	}
	 
	 /**
	 * @return the md5 hash of the key supplied to the method
	 */
	private static String getHash(String str){
		 // Locale.US keeps the upper-casing independent of the device locale, so file names stay
		 // stable.
		 return HashHelper.md5(str).toUpperCase(Locale.US);
	}
	 
	 /**
	 * @return a singleton of the PersistentStringCache
	 */
	public static PersistentStringCache getInstance(final Context c){
    	// Only the first caller's context is used. Later arguments are ignored.
    	if(mInstance == null){
    		synchronized (mLockObject) {
    			if(mInstance == null){
    				mInstance = new PersistentStringCache(c);
    			}
    		}
    	}
    	return mInstance;
	 }
}
