package com.ixnelio.android.services.ffq;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.allerio.android.utils.Log;
import com.ixnelio.android.services.ffq.container.FfQueueItem;
import com.ixnelio.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps requests that only need to reach the server some time (analytics events) and sends them
 * when there is a network. The queue lives in a file in the app's files directory, so it survives
 * restarts. Start it with EXTRA_ACTION ACTION_ADD and the item under EXTRA_ITEM to queue a request
 * (it is sent at once when connected), or with ACTION_FIRE to send what is queued.
 */
public class FireAndForgetQueueService extends IntentService {

    public static final String EXTRA_ACTION = "com.allerio.android.EXTRA_ACTION";
    public static final String EXTRA_ITEM = "com.allerio.android.EXTRA_FFQ_ITEM";
    public static final int ACTION_ADD = 0;
    public static final int ACTION_FIRE = 1;

    private static final String QUEUE_FILE = "ffqueue.json";

    public FireAndForgetQueueService() {
        super("Genie-Connect-FFQ");
    }

    /**
     * Queues the item through this service.
     */
    public static void addToQueue(Context context, FfQueueItem item) {
        final Intent intent = new Intent(context, FireAndForgetQueueService.class);
        intent.putExtra(EXTRA_ACTION, ACTION_ADD);
        intent.putExtra(EXTRA_ITEM, item);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final List<FfQueueItem> stored = readQueue();
        // An unreadable queue file (null) is left as it is; new items are still sent.
        final List<FfQueueItem> queue = stored != null ? stored : new ArrayList<FfQueueItem>();
        if (intent.getIntExtra(EXTRA_ACTION, ACTION_FIRE) == ACTION_ADD) {
            final FfQueueItem item = (FfQueueItem) intent.getSerializableExtra(EXTRA_ITEM);
            if (item != null) {
                queue.add(item);
            }
        }

        if (FireAndForgetQueueNetwork.isConnected(this)) {
            final List<FfQueueItem> unsent = new ArrayList<FfQueueItem>();
            for (FfQueueItem item : queue) {
                if (!new FireAndForgetQueueNetwork(this, item).send()) {
                    unsent.add(item);
                }
            }
            Log.debug("^ FFQ: sent " + (queue.size() - unsent.size()) + ", left " + unsent.size());
            if (stored != null) {
                writeQueue(unsent);
            }
        } else if (stored != null) {
            writeQueue(queue);
        }
    }

    private List<FfQueueItem> readQueue() {
        final List<FfQueueItem> queue = new ArrayList<FfQueueItem>();
        final File file = new File(getFilesDir(), QUEUE_FILE);
        if (file.exists()) {
            try {
                final JSONArray items = new JSONArray(StreamUtils.convertStreamToString(new FileInputStream(file), "UTF-8"));
                for (int i = 0; i < items.length(); i++) {
                    queue.add(FfQueueItem.fromJson(items.getJSONObject(i)));
                }
            } catch (IOException e) {
                Log.err("^ FFQ: reading the queue failed", e);
                return null;
            } catch (JSONException e) {
                Log.err("^ FFQ: the queue file is damaged, starting afresh", e);
            }
        }
        return queue;
    }

    private void writeQueue(List<FfQueueItem> queue) {
        FileOutputStream out = null;
        try {
            final JSONArray items = new JSONArray();
            for (FfQueueItem item : queue) {
                items.put(item.toJson());
            }
            out = new FileOutputStream(new File(getFilesDir(), QUEUE_FILE));
            out.write(items.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.err("^ FFQ: writing the queue failed", e);
        } catch (JSONException e) {
            Log.err("^ FFQ: writing the queue failed", e);
        } finally {
            StreamUtils.close(out);
        }
    }
}
