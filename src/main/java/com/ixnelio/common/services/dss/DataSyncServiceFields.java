package com.ixnelio.common.services.dss;

/**
 *
 * A set of constants used to communicate status information about a data sync
 */
public interface DataSyncServiceFields {

	/**
	 * The sync service notifies whenever the data changes.
	 */
	int NOTIFY_ID = 1338;

	/**
	 * The Sync Service notifies success message with this.
	 */
	int NOTIFY_ID_SUCCESS = 1339;

	/**
	 *
	 * here there is an update available.
	 * */
	int RESPONSE_UPDATE_AVAILABLE = 1;

	/**
	 * data up to date.
	 * */
	int RESPONSE_UP_TO_DATE = 2;

	/**
	 * check updates completed.
	 * */
	int UPDATE_CHECK_COMPLETED = 3;

	/**
	 * the sync was successful.
	 * */
	int SYNC_RESULT_SUCCESSFUL = 4;

	/**
	 *  the sync was aborted.
	 * */
	int SYNC_RESULT_ABORTED = 5;

	/**
	 * a problem on the server with the sync occurred.
	 * */
	int SYNC_RESULT_ERROR_SERVER = 6;

	/**
	 * network error with the sync occurred
	 * */
	int SYNC_RESULT_ERROR_NETWORK = 7;

	/**
	 *  the sync was unable to store details for the update.
	 * */
	int SYNC_RESULT_ERROR_STORING = 8;
}
