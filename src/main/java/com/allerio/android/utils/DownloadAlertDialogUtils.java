/*
 * Builds the Android dialogs for one downloadable item and picks which one the user sees.
 * getProperAlertDialog is the entry point. It returns null when the helper reports the item
 * invalid. Otherwise it checks the visitor's OPEN and FAVOURITE rights against the item's
 * permission group, then gives the open menu if the file is already on disk and the download menu
 * if it is not. Every action goes through the one DownloadableHelper built in the constructor from
 * the id, context and cursor. A successful download refreshes that cursor, favourites the item and
 * then shows the open menu.
 */
package com.allerio.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.allerio.android.R;
import com.allerio.android.utils.asynctasks.DownloadAssetTask;
import com.allerio.android.utils.help.DownloadableHelper;
import com.allerio.android.utils.managers.UserNotificationManager;
import com.ixnelio.android.db.access.Udm;
import com.ixnelio.android.db.config.AppConfig;
import com.ixnelio.android.db.config.misc.Noun;
import com.ixnelio.android.db.datastore.DataStoreSingleton;
import com.ixnelio.android.db.datastore.acl.Acl;
import com.ixnelio.android.db.datastore.acl.AclPermissionGroup;
import com.ixnelio.android.db.datastore.acl.PermissionGroupAction;
import com.ixnelio.android.net.container.LoginCredentials;
import com.ixnelio.android.security.VisitorLoginManager;
import com.ixnelio.common.db.entityfactory.GenieEntity;

public class DownloadAlertDialogUtils {
	
	private Context mContext;
	/**
	 * Shared by every dialog built here; it supplies the file name, download URL, cursor, progress
	 * dialog and the file actions.
	 */
	private DownloadableHelper mDownloadbleHelper;
	/**
	 * Id of the downloadable; it is given to the helper and used again as the entity id when
	 * favouriting after a download.
	 */
	private final long mId;
	
	public DownloadAlertDialogUtils(long id, Context context, Cursor downloadables) {
		mId = id;
		mContext = context;
		mDownloadbleHelper = new DownloadableHelper(id, context, downloadables);
	}
	
    public AlertDialog getDownloadAlertDialog() {
    	// The position in this array is the item index passed to onClick, so 0 is download and 1
    	// is email; reordering the strings means changing the switch cases too.
    	final CharSequence[] items = {mContext.getString(R.string.downloadables_download_file),mContext.getString(R.string.downloadables_email_file)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                	// The anonymous DownloadAssetTask subclass hooks completion and progress so
                	// that the helper's progress dialog and cursor follow the download.
                	mDownloadbleHelper.retrieveFile(
                			new DownloadAssetTask(mDownloadbleHelper.getDownloadUrl(), mDownloadbleHelper.getFileName()){
			            		@Override
			            		protected void onPostExecute(Boolean result) {
			            			
			            			// On success the cursor is requeried first so the list shows
			            			// the new state, the open dialog is built, the item is added
			            			// to favourites in the current config namespace, and only then
			            			// is the dialog shown.
			            			if (result) {			         
					                    DownloadableHelper.requery(mDownloadbleHelper.getDownloadables());           
					                    AlertDialog afterDownload = getOpenAlertDialog();
					                    mDownloadbleHelper.getDb().getUdm().favorite(mContext, GenieEntity.DOWNLOADABLE.getEntityName(), mId, mDownloadbleHelper.getDatastore().getConfig(mContext, false).getNamespace(), Udm.FavouriteAction.ADD);
					                    afterDownload.show();
					                } else {
					                    UserNotificationManager.showToast(	mContext, 
					                    									R.string.downloadables_error_while_downloading_file, 
					                    									UserNotificationManager.ToastType.FAILURE);
					                }
			            			// The progress dialog is dismissed after both success and
			            			// failure, before the superclass callback runs.
			            			mDownloadbleHelper.dismissProgressDialog();
					                super.onPostExecute(result);
			            		}
			            		
			            		@Override
			            		public void onProgressUpdate(Integer... progress) {
			            			// Only the first progress value is forwarded to the helper.
			            			mDownloadbleHelper.setProgress(progress[0]);
			            		}
                	});
                    break;
                case 1:
                	mDownloadbleHelper.sendEmail();
                    break;
                default:
                	break;
                }
            }
	    });
	    return builder.create();
    }
    
    public AlertDialog getOpenAlertDialog() {
    	// Indexes here are 0 open, 1 email and 2 delete; they must stay in step with the switch
    	// below.
    	final CharSequence[] items = {mContext.getString(R.string.downloadables_open_file),mContext.getString(R.string.downloadables_email_file),mContext.getString(R.string.downloadables_delete_file)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	
                switch (item) {
                case 0:
                	mDownloadbleHelper.openFile();
                    break;
                case 1:
                	mDownloadbleHelper.sendEmail();
                    break;
                case 2:
                	mDownloadbleHelper.deleteFile();
                default:
                	break;
                }
            }
        });
        
	    return builder.create();
    }
    
    public AlertDialog getProperAlertDialog() {
    	AlertDialog dialog = null;
    	
    	// Callers get null for an invalid item and must check for it before calling show().
    	if (!mDownloadbleHelper.isValid()) {
    		return null;
    	} else {
    		final LoginCredentials creds = VisitorLoginManager.getVisitorCredentials(mContext);
    		final AclPermissionGroup permissionGroup = Acl.getInstance(mContext).getPermissionGroup(mDownloadbleHelper.getPermissionGroupId());
    		
    		// Both rights are required. If either is missing, the refusal dialog is shown with the
    		// permission group's own failure message.
    		final boolean canOpen = Acl.getInstance(mContext).canPerformAction(creds, PermissionGroupAction.OPEN, permissionGroup);
			final boolean canFavourite = Acl.getInstance(mContext).canPerformAction(creds, PermissionGroupAction.FAVOURITE, permissionGroup);
    		
    		if (canOpen  && canFavourite) {
	    		// Whether the file is on disk is decided from the file name alone, which picks
	    		// between the open menu and the download menu.
	    		if (DownloadableHelper.fileExists(mDownloadbleHelper.getFileName())) {
	    			dialog = getOpenAlertDialog();
		    	} else {
		    		dialog = getDownloadAlertDialog();
		    	}
	    	} else {
				dialog = getUserNotAllowedDialg(permissionGroup.getPermissionFailureMessage());
	    	}
    	}
    	return dialog;
    }
    
    private AlertDialog getUserNotAllowedDialg(String m) {
    	AppConfig config = DataStoreSingleton.getInstance(mContext).getConfig(mContext, false);
    	// The message is the localised refusal text, filled with the singular noun configured for
    	// downloadables, then a newline, then the group's failure message m.
    	final String message = mContext.getString(R.string.msg_no_permissions_to_access, config.getNoun(Noun.NounKey.DOWNLOADABLES, Noun.NounType.SINGULAR)) + "\n" + m;
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(mContext);
        myAlertDialog.setMessage(message);
        myAlertDialog.setPositiveButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        return myAlertDialog.create();
    }
}
