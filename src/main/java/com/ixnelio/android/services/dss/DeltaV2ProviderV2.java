package com.ixnelio.android.services.dss;

import android.app.Notification;
import android.app.NotificationManager;

import com.ixnelio.android.net.container.DeltaReturn;
import com.ixnelio.android.platform.DatabaseWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Applies downloaded delta files of format 2: each file is a JSON array of changes, read one
 * element at a time so a file is never held whole in memory:
 * [{"entity": "sessions", "action": "update", "data": {...full record...}},
 *  {"entity": "sessions", "action": "delete", "data": {"id": 5}}, ...].
 * Progress has one step per file.
 */
public class DeltaV2ProviderV2 extends DeltaV1Provider {

    public DeltaV2ProviderV2(final DataSyncService service, final NotificationManager notificationManager) {
        super(service, notificationManager);
    }

    public void parse(final Notification note, final DeltaReturn ret, final String newVersion) {
        parse(note, ret, newVersion, Math.max(1, ret.getDeltas().size()));
    }

    @Override
    protected void applyDelta(final File file, final DatabaseWrapper wrapper, final String newVersion, final long namespace) throws Exception {
        final JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            final Gson gson = new Gson();
            reader.beginArray();
            while (reader.hasNext()) {
                final JsonElement change = gson.fromJson(reader, JsonElement.class);
                final JSONObject json = new JSONObject(change.toString());
                applyChange(json.getString("entity"), json.optString("action", "update"), json.getJSONObject("data"),
                        wrapper, newVersion, namespace);
            }
            reader.endArray();
        } finally {
            reader.close();
        }
    }
}
