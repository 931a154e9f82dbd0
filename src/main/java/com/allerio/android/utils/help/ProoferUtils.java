/*
 * Groups small app-wide helpers that work independently of one another. One loads dashboard
 * background and logo artwork asynchronously at a bitmap density matched to the screen scale.
 * Others start the data-update wait activity, open a market listing, and reset event-specific
 * state. The artwork callbacks share `setBitmapDensity`, and they look views up on the activity
 * only when each download finishes.
 */
package com.allerio.android.utils.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allerio.android.R;
import com.allerio.android.activities.others.DataUpdateWaitActivity;
import com.allerio.android.ui.actionbar.GenieActionbarControls;
import com.allerio.android.ui.help.UIUtils;
import com.allerio.android.utils.Log;
import com.allerio.android.utils.asynctasks.GetBitmapTask;
import com.allerio.android.utils.intents.IntentFactory;
import com.allerio.android.utils.intents.Navigation;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.Datastore;
import com.ixnelio.android.prefs.GlobalPreferencesEditor;
import com.ixnelio.android.prefs.PreferencesManager;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.android.services.dss.DataSyncService;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public class ProoferUtils {
    
    /**
     * Fetches the shared datastore instance on every call; nothing is cached in this class.
     */
    private static Datastore getDataStore(final Context context) {
        return DataStoreSingleton.getInstance(context);
    }

    /**
     * Scale, long-screen flag and smallest width are computed once and used both to choose each
     * artwork URL and to set the density of each returned bitmap. With a split background, the
     * upper and lower images load in separate tasks and may finish in either order. Otherwise a
     * single background image is loaded. The navbar logo is fetched only when the background is
     * not split.
     */
    public static void getApplicationArtwork(final Activity activity, final AppConfig appCfg, final boolean doNavbar, final boolean doBackground, final boolean splitBackground){
        // Backgrounds
        final float scale = activity.getResources().getDisplayMetrics().density;
        final boolean isLongScreen = UIUtils.isLongScreen(activity);
        final int smallestWidth = UIUtils.calculateSmallestWidth(activity);

        Log.debug("^ ARTWORK: ------------------------------");
        Log.debug("^ ARTWORK: isLongScreen    "+ isLongScreen);
        Log.debug("^ ARTWORK: smallestWidth   "+ smallestWidth);
        Log.debug("^ ARTWORK: scale           "+ scale);
        Log.debug("^ ARTWORK:");
        Log.debug("^ ARTWORK: doNavBar        "+ doNavbar);
        Log.debug("^ ARTWORK: doBackground    "+ doBackground);
        Log.debug("^ ARTWORK: splitBackground "+ splitBackground);

        Log.debug("^ ARTWORK: hasBg           "+ appCfg.getArtwork().hasDashboardBackgroundArtwork());
        Log.debug("^ ARTWORK: hasUpper        "+ appCfg.getArtwork().hasDashboardBackgroundUpperArtwork());
        Log.debug("^ ARTWORK: hasLower        "+ appCfg.getArtwork().hasDashboardBackgroundLowerArtwork());

        if(splitBackground){

            if(appCfg.getArtwork().hasDashboardBackgroundUpperArtwork() && doBackground){

               Log.debug("^ ARTWORK: splig backround drawing it ");
                final String imgUrlUpper  = appCfg.getArtwork().getDashboardUpperBackgroundUrl(scale,isLongScreen, smallestWidth);
                Log.debug("^ ARTWORK: upperURL: " + imgUrlUpper);

                
                // Each callback checks for a null bitmap and a missing view before setting the
                // image. A failed download, or an activity whose layout lacks the target view,
                // therefore leaves that view unchanged.
                AsyncTaskUtils.execute(new GetBitmapTask(activity, appCfg.getNamespace(), true) {
                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            Log.debug("^ ARTWORK GetBitmapTask onPostExecute image not null");
                            setBitmapDensity(result, scale);
                            ImageView bg = (ImageView) activity.findViewById(R.id.dashboard_upperBackground);
                            if (bg != null) {
                                Log.debug("^ ARTWORK GetBitmapTask onPostExecute ImageView not null. Image set");
                                bg.setImageBitmap(result);
                            } else {
                                Log.debug("^ ARTWORK GetBitmapTask onPostExecute ImageView null. Image not set");
                            }
                        }else{
                            Log.debug("^ ARTWORK GetBitmapTask onPostExecute returns null");
                        }
                    }
                },
                new String[]{imgUrlUpper});

            }
            
            if(appCfg.getArtwork().hasDashboardBackgroundLowerArtwork() && doBackground){
                final String imgUrlLower  = appCfg.getArtwork().getDashboardLowerBackgroundUrl(scale,isLongScreen, smallestWidth);
                
                AsyncTaskUtils.execute(new GetBitmapTask(activity, appCfg.getNamespace(), true) {
                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (result != null) {
                            setBitmapDensity(result, scale);
                            ImageView bg = (ImageView) activity.findViewById(R.id.dashboard_lowerBackground);
                            if (bg != null) {
                                bg.setImageBitmap(result);
                            }
                        }
                    }
                },
                new String[]{imgUrlLower});
            }

        }else if(appCfg.getArtwork().hasDashboardBackgroundArtwork() && doBackground){
            
            final String imgUrl  = appCfg.getArtwork().getDashboardBackgroundUrl(scale,isLongScreen, smallestWidth);
            // This branch and the logo branch call `execute` on the task directly, while the split
            // branch goes through `AsyncTaskUtils.execute`.
            new GetBitmapTask(activity, appCfg.getNamespace(), true) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        setBitmapDensity(result, scale);
                        ImageView bg = (ImageView) activity.findViewById(R.id.bg_image);
                        LinearLayout win = (LinearLayout) activity.findViewById(R.id.dashboard_window);
                        if (win != null && bg != null) {
                            // The dashboard window's background is made transparent only when both
                            // views exist, so the loaded image shows behind it.
                            win.setBackgroundColor(Color.TRANSPARENT);
                            bg.setImageBitmap(result);
                        }
                    }
                }
            }.execute(new String[] { imgUrl });

        }
      //Logo
        if (doNavbar && appCfg.getArtwork().hasNavBarLogoArtwork() && !splitBackground) {
            final String imgUrl  = appCfg.getArtwork().getNavBarLogoUrl(scale,isLongScreen, smallestWidth);
            new GetBitmapTask(activity, appCfg.getNamespace(), true) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        setBitmapDensity(result, scale);
                        // The logo is applied only when the activity implements
                        // `GenieActionbarControls`; other activities discard the downloaded
                        // bitmap.
                        if (activity instanceof GenieActionbarControls) {
                            ((GenieActionbarControls) activity).getActionbar().setLogo(result);
                        }
                    }
                }
            }.execute(new String[] { imgUrl });

        }

    }
    
    /**
     * Does nothing while `DataSyncService` reports it is running. The `Messenger` wraps a
     * `Handler` created with no arguments, so the calling thread must have a `Looper`. Passes
     * action code 2 with the supplied version and multi-event flag.
     */
    public static void initialiseData(final Context context, final String instanceVersion, final boolean isMultiEventSelect) {
        if(!DataSyncService.isRunning()){
            final Intent intent = new Intent(context, DataUpdateWaitActivity.class);
            final Bundle b = new Bundle();
            b.putParcelable("com.allerio.android.EXTRA_MESSENGER", new Messenger(new Handler()));
            b.putInt("com.allerio.android.EXTRA_ACTION", 2);
            b.putString("com.allerio.android.EXTRA_VERSION", instanceVersion);
            b.putBoolean("com.allerio.android.IS_MULTI_EVENT_SELECT", isMultiEventSelect);
            
            intent.putExtras(b);
            Navigation.startActivityCarefully(context, intent);
        }
    }
    
    /**
     * Skipped while the sync service runs or when the array is null or empty.
     */
    public static void initialiseData(final Context context, final GenieEntity[] entitiesToInitialise) {
        if(!DataSyncService.isRunning() && entitiesToInitialise != null && entitiesToInitialise.length > 0){
            final Intent intent = new Intent(context, DataUpdateWaitActivity.class);
            final Bundle b = new Bundle();
            
            // A request for a different number of entities than the service's full list turns on
            // proofer live mode. For example, 3 entities against a full list of 10 enables it. The
            // preference is applied before the activity starts.
            if (entitiesToInitialise.length != DataSyncService.getEntitiesToInitialiseArray().length) {
                final GlobalPreferencesEditor prefsEditor = PreferencesManager.getGlobalPreferences(context).edit();
                prefsEditor.setProoferLiveModeEnabled(true);
                prefsEditor.apply();
            }
            
            b.putParcelable("com.allerio.android.EXTRA_MESSENGER", new Messenger(new Handler()));
            b.putInt("com.allerio.android.EXTRA_ACTION", 3);
            b.putSerializable("com.allerio.android.EXTRA_ENTITIES_TO_INITIALISE", entitiesToInitialise);
            // This variant always sends action code 3, a null version and `false` for multi-event
            // select.
            b.putString("com.allerio.android.EXTRA_VERSION", null);
            b.putBoolean("com.allerio.android.IS_MULTI_EVENT_SELECT", false);
            
            intent.putExtras(b);
            Navigation.startActivityCarefully(context, intent);
        }
    }
    
    public static void launchAppMarketIntent(final Context context, final long namespace) {
        final String marketReference;
        
        // Some namespaces are published under a non-standard package name
        if (namespace == 22051) {
            marketReference = "com.allerio.onehundredpercentdesign";
        } else if (namespace == 101033) {
            marketReference = "com.allerio.android.ipexpo2011";
        } else {
            // The fallback package name is a fixed prefix followed by the decimal namespace, so
            // namespace 12345 yields a name ending in "app12345".
            marketReference = "com.geniemobile.app" + namespace;
        }
        
        Navigation.navigateTo(context, new IntentFactory(context).getMarketIntent(marketReference));
    }
    
    /**
     * Switches the datastore to data instance 0, then clears temporary data, then turns guest mode
     * off.
     */
    public static void resetEventSpecificAppSettings(final Context context) {
        
        
        getDataStore(context).setActiveDataInstance(context, 0, true);
        getDataStore(context).clearTemporaryData(context);
    
        VisitorLoginManager.setGuestModeEnabled(false);
    }

    @SuppressLint("NewApi")
    public static void setBitmapDensity(final Bitmap bitmap, final float scallar) {
        if (bitmap != null) {
            if (scallar > 3) {
                bitmap.setDensity(DisplayMetrics.DENSITY_XXXHIGH);
            } else if (scallar > 2) {
                bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
            } else if (scallar > 1.5) {
                if (Build.VERSION.SDK_INT > 9) {
                    bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
                } else {
                    bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                }
            } else if (scallar > 1) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            } else {
                bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
            }
        }
    }
}
