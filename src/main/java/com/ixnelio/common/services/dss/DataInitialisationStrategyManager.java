package com.ixnelio.common.services.dss;

import com.ixnelio.common.db.entityfactory.GenieEntity;
import com.ixnelio.common.net.container.NetworkResultJsonContent;
import com.ixnelio.common.net.providers.CommonNetworkDownloader;
import com.ixnelio.common.platform.json.IJsonObject;
import com.ixnelio.common.utils.CommonLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.inject.Inject;

/**
 * Create a strategy for splitting a data request into more manageable chunks.
 * <p>
 * This class determines how big each chunk should be and execute requests to check data.
 * Does not talk to the local database.
 *
 */
public class DataInitialisationStrategyManager {

	private CommonNetworkDownloader mDownloader;

	private LinkedList<DataInitialisationStrategyItem> mQueue;

	/**
	 * Constructor.
	 */
	@Inject
	public DataInitialisationStrategyManager(CommonNetworkDownloader downloader) {
		mDownloader = downloader;
		mQueue = new LinkedList<DataInitialisationStrategyItem>();
	}

	/**
	 * Create a set of items with the instructions about how to
	 * break this job up into pieces.
	 * @throws StrategyCreationException
	 */
	public synchronized void createStrategy(GenieEntity[] jobTypes, String dataversion, Long namespace) throws StrategyCreationException {
		if (jobTypes.length == 0) {
			throw new StrategyCreationException("Tried to create a data init strategy with no types.");
		}

		// A new strategy replaces any items left over from the previous one.
		this.mQueue.clear();

		Map<GenieEntity, Integer> entityCounts = getCounts(namespace, jobTypes, dataversion);

		// Largest record count per item. It must be positive, because each loop pass advances the
		// offset by this amount or by what remains.
		int itemMaxDataSize = this.mDownloader.getOffsetLimit(namespace, true);

		// Go through each entity type
		for (GenieEntity jobType : jobTypes) {
			// getCounts stores an entry for every job type, so this lookup is never null.
			int totalAvailable = entityCounts.get(jobType).intValue();
			int currentOffset = 0;

			boolean firstOfType = true;
			// Example: 250 records with a limit of 100 give items at offsets 0, 100 and 200, sized
			// 100, 100 and 50. A count of zero adds no item for that type.
			while (currentOffset < totalAvailable) {
				int itemDataSize = itemMaxDataSize;
				int remaining = totalAvailable - currentOffset;
				if (remaining < itemMaxDataSize) {
					itemDataSize = remaining;
				}
				this.mQueue.add(new DataInitialisationStrategyItem(jobType, currentOffset, itemDataSize, totalAvailable, firstOfType));
				currentOffset += itemDataSize;
				firstOfType = false; // Only the first one of the list will get true.
			}
		}
	}

	/**
	 * Return the next item in this strategy or <code>null</code> if there is no more work.
	 */
	public synchronized DataInitialisationStrategyItem getNextWorkItem() {
		// Synchronized with createStrategy, so a caller never takes from a queue that is still
		// being rebuilt.
		return (mQueue.size() > 0) ? mQueue.remove() : null;
	}

	/**
	 * Contact the server and get details of the entities.
	 * @throws StrategyCreationException if the count fails
	 */
	private Map<GenieEntity, Integer> getCounts(Long namespace, GenieEntity[] jobTypes, String dataversion) throws StrategyCreationException {
		Map<GenieEntity, Integer> countsMap = new HashMap<GenieEntity, Integer>();

		try {
			NetworkResultJsonContent result = this.mDownloader.getEntityCounts(namespace, jobTypes, dataversion);
			if (!result.isSuccesful()) {
				CommonLog.err("^STRATEGY: Error retrieving entity counts. Server returned code %s", result.getResponseCode());
				throw new StrategyCreationException();
			}
			if (result.getJsonObject() == null || !result.getJsonObject().has("data")) {
				CommonLog.err("^STRATEGY: Error retrieving entity counts. Server returned response %s", (result.getJsonObject() == null) ? "<null>" : result.getJsonObject().toString());
				throw new StrategyCreationException();
			}
			IJsonObject dataObject = result.getJsonObject().optJSONObject("data");
			for (GenieEntity jobType : jobTypes) {
				int val = dataObject.optInt(jobType.getEntityName());
				countsMap.put(jobType, val);
			}
			return countsMap;
		} catch (IOException e) {
			CommonLog.err("^STRATEGY: Network error retrieving entity counts");
			throw new StrategyCreationException();
		}
	}
}
