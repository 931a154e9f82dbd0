package com.ixnelio.android.db.caching.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.allerio.android.R;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.help.BitmapUtils;
import com.ixnelio.android.utils.StorageUtils;

import java.io.File;

/**
 * A flexible image loader for loading and caching images, either straight
 * from the network or from disk and saving it to disk after a network load.
 * This loader accepts a default drawable and a subfolder in which generated
 * cache files should go.
 */
public class GenieImageLoader implements ImageLoaderFields{

	private final ImageFetcher mFetcher;
	private int mPlaceholderDrawableId = R.drawable.image_placeholder;
    private final ImageLoaderThread mPhotoLoaderThread;
    private File mCacheDir;
    private int mMaxPixels;
    private final boolean mCachePersintent;
    private final String mEndDirectory;

    /**
     * Default constructor. Creates an image loader from a given context, with
     * the given default image placeholder and caching style. A subdirectory tag
     * may also be given which will be supplied to the default directory/file naming system.
     * This subdirectory will be the root of the generated cache.
     */
    public GenieImageLoader(Context context, int defaultImgDrawable, boolean persistCache, String subdirectoryTag) {
    	mCachePersintent = persistCache;
    	// A null tag falls back to DEFAULT_IMAGE_DIRECTORY. Any other tag gets a trailing
    	// separator because it is appended to the persistent or ephemeral directory name.
    	mEndDirectory = (subdirectoryTag == null)? DEFAULT_IMAGE_DIRECTORY : subdirectoryTag + File.separator;
    	mFetcher = new ImageFetcher();
    	// Must come after mEndDirectory is set, because getExternalCacheDir reads it to build the
    	// path.
    	mCacheDir = getCacheDirectory(context,persistCache);
    	// Decoded images are capped at 480dp in pixels. On a density-2 screen that is 960 px.
    	mMaxPixels = UIUtils.dipToPixels(480, context);
		// A negative id keeps the bundled placeholder. The shorter constructors pass -1 to rely on
		// this.
		if(defaultImgDrawable >= 0){
			mPlaceholderDrawableId = defaultImgDrawable;
		}
		// Create a thread to fetch the bitmap from the host and update the interface
    	mPhotoLoaderThread = new ImageLoaderThread(mPlaceholderDrawableId,mCacheDir.getAbsolutePath(),mMaxPixels);
		// Priority 4 is one step below Thread.NORM_PRIORITY, so loading yields to normal-priority
		// work.
		mPhotoLoaderThread.setPriority(4);

    }

    /**
     * Simple constructor. Creates an image loader from a given context, with
     * the default image placeholder and the given caching style.
     * A subdirectory tag may also be given which will be supplied to the default directory/file naming system.
     * This subdirectory will be the root of the generated cache.
     */
    public GenieImageLoader(Context context, boolean persistCache, String subdirectoryTag) {
        this(context,-1,persistCache,subdirectoryTag);
    }
    /**
     * Simple constructor. Creates an image loader from a given context using
     * the given image placeholder and a non-persistent cache.
     * A subdirectory tag may also be given which will be supplied to the default directory/file naming system.
     * This subdirectory will be the root of the generated cache.
     */
    public GenieImageLoader(Context context,int defaultImgDrawable, String subdirectoryTag) {
        this(context,defaultImgDrawable,false,subdirectoryTag);
    }
    /**
     * Simple constructor. Creates an image loader from a given context using
     * the default image placeholder and a non-persistent cache.
     */
    public GenieImageLoader(Context context, String subdirectoryTag) {
    	this(context,-1,subdirectoryTag);
    }

    /**
     * Clears the memory cache and deletes the files in the cache directory.
	 */
 	public void clearCache(){
		ImageMemoryCache.clear();
		// Only direct children of the cache directory are deleted. Files inside subfolders are not
		// removed.
		for(File f:mCacheDir.listFiles())
			f.delete();
	}

	/**
	 * Display an image from the given url in the given ImageView.
	 * @param url a String of a url to load from
	 * @param imageView the ImageView to place the loaded drawable in
	 */
	public void displayImage(String url, ImageView imageView) {
		displayImage(url, imageView, 0);
	}

	/**
	 * Display an image from the given url in the given ImageView, and round the corners of the image
	 * to the given radius.
	 * @param url a String of a url to load from
	 * @param imageView the ImageView to place the loaded drawable in
	 * @param cornerRadiusDp integer value for determining how large the rounded corner radius of the image
	 * should be. Set to 0 for no corner rounding.
	 */
	public void displayImage(String url, ImageView imageView, int cornerRadiusDp) {
		// Grab image from memory if possible
		final Bitmap bm = mFetcher.getBitmapFromMemory(url);
			if(bm != null) {
				if(cornerRadiusDp > 0){
					imageView.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bm, cornerRadiusDp));
				} else {
					imageView.setImageBitmap(bm);
				}
			} else {
				// The image wasn't loaded in memory - queue it up in the thread to load from disk/internet to memory
				queuePhoto(url, imageView, cornerRadiusDp);
				// The placeholder is set only when the view shows nothing. A view that already has
				// an image keeps it until the queued load replaces it.
				if(imageView.getDrawable() == null){
					imageView.setImageResource(mPlaceholderDrawableId);
				}
			}
	}

    @Override
    protected void finalize() throws Throwable {
    	try{
    		// Non-persistent loaders purge files older than 7 days when collected. Persistent
    		// caches are left untouched.
    		if(!isCachePersintent()){
    			invalidateCache();
    		}
    	}finally{
    		super.finalize();
    	}
    }

    /**
    @return the directory File used for caching
	*/
 	private File getCacheDirectory(Context context, boolean persistent){
        boolean hasExternalMemory = StorageUtils.isExternalMemoryAvailable();
        File cacheDir;
        if(hasExternalMemory){
        	cacheDir = getExternalCacheDir(context,persistent);
        } else {
            cacheDir = context.getCacheDir();
        }
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    /**
    @return a string path to the File used for caching
	*/
	public String getCacheDirectoryPath(){
		return mCacheDir.getAbsolutePath();
	}

    /**
    @return the directory File on external storage used for caching
	*/
	private File getExternalCacheDir(Context context, boolean persistent){
    	final File baseDir = context.getExternalCacheDir();
    	if(persistent){
    		return new File(baseDir,CACHE_DIR_PERSISTENT + mEndDirectory);
    	} else {
    		return new File(baseDir,CACHE_DIR_EPHEMERAL + mEndDirectory);
    	}
    }

    /**
     * Get an image from the cache or the internet.
     * This can be called from outside of the thread
     *
     * @return a Bitmap or null if something has gone wrong
     */
    public Bitmap getImageBitmap(final String url) {
        // Runs on the caller's thread, not the loader thread.
        return mFetcher.fetchBitmap(url,15,false, mCacheDir.getAbsolutePath(), mMaxPixels);
    }

    /**
     * Invalidate the cache by removing any files older than 7 days.
     */
    public void invalidateCache(){
		Util.deleteFilesOlderThan(7, mCacheDir);
	}

    /**
	@return true if this cache should not automatically delete its contents upon each exit
	*/
	public boolean isCachePersintent(){
    	return mCachePersintent;
    }

	/**
     * Adds this image to the queue for loading.
	 * @param cornerRadiusDp corner radius, if zero or less no corner rounding takes place
	 */
    private void queuePhoto(String url, ImageView imageView, int cornerRadiusDp) {
        mPhotoLoaderThread.addImageToQueue(url, imageView, cornerRadiusDp);
        // A Thread can be started only once, so it is started just from the NEW state. After
        // stopThread ends it, later queued images are never loaded.
        if(mPhotoLoaderThread.getState() == Thread.State.NEW){
        	mPhotoLoaderThread.start();
        }
    }


    /**
     * Call this before destroying any GenieImageLoader objects.
     */
    public void stopThread() {
        // Once interrupted, this loader's thread is never restarted, since queuePhoto only starts
        // a NEW thread.
        mPhotoLoaderThread.interrupt();
    }
}
