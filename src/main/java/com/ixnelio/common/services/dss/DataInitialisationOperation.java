package com.ixnelio.common.services.dss;

import com.ixnelio.common.db.entityfactory.EGEntityFactory;
import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResult;
import com.ixnelio.common.net.providers.CommonNetworkDownloader;
import com.ixnelio.common.platform.INotificationHandler;
import com.ixnelio.common.platform.db.IDatabase;
import com.ixnelio.common.platform.json.IJsonArray;
import com.ixnelio.common.platform.json.IJsonManager;
import com.ixnelio.common.platform.json.IJsonObject;
import com.ixnelio.common.utils.CommonLog;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Fills the database with the records of the given entity types from the server. The existing
 * records of those types are deleted first; the records then arrive page by page as the strategy
 * splits them, each page saved to a file in the working directory and then stored. Runs inside the
 * caller's transaction, so a failed run can be rolled back whole.
 */
public class DataInitialisationOperation implements DataSyncServiceFields {

    private final DataInitialisationStrategyManager mStrategyManager;
    private final CommonNetworkDownloader mDownloader;
    private final IDatabase mDatabase;
    private final IJsonManager mJsonManager;
    private final INotificationHandler mNotificationHandler;
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    @Inject
    public DataInitialisationOperation(DataInitialisationStrategyManager strategyManager, CommonNetworkDownloader downloader,
                                       IDatabase database, IJsonManager jsonManager, INotificationHandler notificationHandler) {
        mStrategyManager = strategyManager;
        mDownloader = downloader;
        mDatabase = database;
        mJsonManager = jsonManager;
        mNotificationHandler = notificationHandler;
    }

    /**
     * Asks a running initialisation to stop before its next page.
     */
    public void setCancelled() {
        mCancelled.set(true);
    }

    /**
     * @param dataVersion the data version to load, or null for live data
     * @param isMultievent true when started by choosing another event; the work is the same
     * @param keepDownloadedFiles false deletes each page file once it is stored
     * @param progressMax the progress bar maximum (two steps per entity type)
     * @param baseDir working directory for the page files
     * @return SYNC_RESULT_SUCCESSFUL, SYNC_RESULT_ABORTED when cancelled, SYNC_RESULT_ERROR_SERVER,
     *         SYNC_RESULT_ERROR_NETWORK or SYNC_RESULT_ERROR_STORING
     * @throws StrategyCreationException when the work could not be planned
     */
    public int initialiseDatabase(Long namespace, GenieEntity[] types, String dataVersion, boolean isMultievent,
                                  boolean keepDownloadedFiles, int progressMax, File baseDir) throws StrategyCreationException {
        mCancelled.set(false);
        mStrategyManager.createStrategy(types, dataVersion, namespace);

        final EGEntityFactory factory = new EGEntityFactory();
        try {
            for (GenieEntity type : types) {
                factory.createSyncableInstance(type).doSQLiteDeleteAll(mDatabase);
            }
        } catch (Exception e) {
            CommonLog.err("^ DIO: clearing old records failed: %s", e);
            return SYNC_RESULT_ERROR_STORING;
        }

        int progress = 0;
        DataInitialisationStrategyItem item;
        while ((item = mStrategyManager.getNextWorkItem()) != null) {
            if (mCancelled.get()) {
                return SYNC_RESULT_ABORTED;
            }
            final String typeName = item.getType().getEntityName();
            final File pageFile = new File(baseDir, typeName + "_" + item.getOffset() + ".json");

            final NetworkResult result = mDownloader.downloadEntityPage(item.getType(), namespace, dataVersion,
                    item.getOffset(), item.getSize(), pageFile);
            if (!result.isSuccesful()) {
                CommonLog.err("^ DIO: download of %s failed: %s", item, result);
                pageFile.delete();
                return result.getResponseCode() == -1 ? SYNC_RESULT_ERROR_NETWORK : SYNC_RESULT_ERROR_SERVER;
            }
            if (item.isFirstOfType()) {
                mNotificationHandler.notifyProgress(++progress, progressMax, "Downloaded " + typeName);
            }

            final boolean stored = storePage(factory, item.getType(), pageFile, namespace, dataVersion);
            if (!keepDownloadedFiles) {
                pageFile.delete();
            }
            if (!stored) {
                return SYNC_RESULT_ERROR_STORING;
            }
            if (item.isLastOfType()) {
                mNotificationHandler.notifyProgress(++progress, progressMax, "Stored " + typeName);
            }
        }
        return SYNC_RESULT_SUCCESSFUL;
    }

    private boolean storePage(EGEntityFactory factory, GenieEntity type, File pageFile, Long namespace, String dataVersion) {
        try {
            final IJsonArray records = mJsonManager.parseArray(StreamUtils.convertStreamToString(new FileInputStream(pageFile), "UTF-8"));
            if (records == null) {
                CommonLog.err("^ DIO: %s is not a JSON array", pageFile.getName());
                return false;
            }
            for (int i = 0; i < records.length(); i++) {
                final IJsonObject record = records.optJSONObject(i);
                if (record != null) {
                    factory.createSyncableInstance(type, record).doSQLiteUpdates(mDatabase, dataVersion, namespace);
                }
            }
            return true;
        } catch (Exception e) {
            CommonLog.err("^ DIO: storing %s failed: %s", pageFile.getName(), e);
            return false;
        }
    }
}
