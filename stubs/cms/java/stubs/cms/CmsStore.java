// Stand-in for the event's CMS server: the store of the sample event and of what the app writes.
package stubs.cms;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the event's CMS server: the store behind stubs.cms.CmsServer. It loads the sample
 * event from the *.json files of its data folder (each an object of record lists by entity name,
 * e.g. {"sessions": [...]}, plus "files" for downloads), keeps a snapshot of the versioned
 * entities per published data version (the version's delta applied on top of the one before) and
 * a live copy that takes what the app writes. Everything is kept in memory.
 */
public class CmsStore {

    /** Entities read from a data version's snapshot when a request names one. */
    static final Set<String> VERSIONED = new HashSet<String>(Arrays.asList("downloadables", "eventdays", "exhibitors",
            "infopages", "locations", "permissiongroups", "poi", "products", "sessions", "speakers", "subsessions", "tracks"));

    /** Keys kept on the server only. */
    private static final List<String> PRIVATE_KEYS = Arrays.asList("password", "owner", "delta");

    /** The event config the app bundles, relative to the data folder (stubs/cms/data). */
    private static final String CONFIG_FILE = "../../../src/main/res/raw/config.json";

    private final Map<String, List<JsonObject>> mLive;
    private final Map<String, Map<String, List<JsonObject>>> mVersions = new LinkedHashMap<String, Map<String, List<JsonObject>>>();
    private final Map<String, JsonObject> mFiles = new HashMap<String, JsonObject>();
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
    private final File mConfigFile;
    private long mNextId = 10000;

    public CmsStore(File dataDir) throws IOException {
        mConfigFile = new File(dataDir, CONFIG_FILE);
        final Map<String, List<JsonObject>> current = new HashMap<String, List<JsonObject>>();
        final File[] files = dataDir.listFiles();
        if (files == null) {
            throw new IOException("No data folder " + dataDir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".json")) {
                final Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                try {
                    // lenient parsing skips the // comment each file starts with
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonArray()) {
                            for (JsonElement record : e.getValue().getAsJsonArray()) {
                                add(current, e.getKey(), record.getAsJsonObject());
                            }
                        } else {
                            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                                mFiles.put(f.getKey(), f.getValue().getAsJsonObject());
                            }
                        }
                    }
                } finally {
                    in.close();
                }
            }
        }
        final List<JsonObject> versions = new ArrayList<JsonObject>(list(current, "dataversions"));
        Collections.sort(versions, (a, b) -> str(a, "timestamp").compareTo(str(b, "timestamp")));
        for (JsonObject version : versions) {
            applyDelta(current, version);
            mVersions.put(str(version, "name"), copy(current));
        }
        mLive = copy(current);
    }

    /**
     * The records of an entity: from the data version's snapshot for a versioned entity when the
     * version is known, else live.
     */
    public synchronized List<JsonObject> records(String entity, String version) {
        final Map<String, List<JsonObject>> snapshot = version == null ? null : mVersions.get(version);
        return new ArrayList<JsonObject>(list(snapshot != null && VERSIONED.contains(entity) ? snapshot : mLive, entity));
    }

    /** The live records of an entity (also what the app wrote, e.g. "analytics", "feedback", "reports"). */
    public synchronized List<JsonObject> records(String entity) {
        return records(entity, null);
    }

    /** The record whose _id (or, for data versions, name) is id, or null. */
    public synchronized JsonObject find(String entity, String id, String version) {
        for (JsonObject record : records(entity, version)) {
            if (id.equals(str(record, "_id")) || ("dataversions".equals(entity) && id.equals(str(record, "name")))) {
                return record;
            }
        }
        return null;
    }

    /** Adds a live record, giving it the next id; returns it. */
    public synchronized JsonObject insert(String entity, JsonObject record) {
        record.addProperty("_id", mNextId++);
        add(mLive, entity, record);
        return record;
    }

    /** Removes live records and logs each deletion for /secure/rest/logdelete. */
    public synchronized void delete(String entity, List<JsonObject> records) {
        for (JsonObject record : records) {
            if (list(mLive, entity).remove(record)) {
                logDelete(mLive, entity, record.get("_id"), now());
            }
        }
    }

    /** The data version names, oldest first. */
    public synchronized Set<String> versions() {
        return mVersions.keySet();
    }

    public String config() throws IOException {
        return new String(Files.readAllBytes(mConfigFile.toPath()), StandardCharsets.UTF_8);
    }

    /** A download: {"contentType", "text" or "base64"} from the data or an upload as {"contentType"} + bytes; null if unknown. */
    public synchronized byte[] file(String id, String[] contentType) {
        final JsonObject file = mFiles.get(id);
        if (file == null) {
            return null;
        }
        contentType[0] = str(file, "contentType");
        return mUploads.containsKey(id) ? mUploads.get(id)
                : file.has("base64") ? Base64.getDecoder().decode(str(file, "base64")) : str(file, "text").getBytes(StandardCharsets.UTF_8);
    }

    public synchronized String upload(byte[] data, String contentType) {
        final String id = String.valueOf(mNextId++);
        final JsonObject file = new JsonObject();
        file.addProperty("contentType", contentType == null ? "application/octet-stream" : contentType);
        mFiles.put(id, file);
        mUploads.put(id, data);
        return id;
    }

    /** A copy of the record as the app gets it: without server-only keys, with "id" beside "_id". */
    public static JsonObject view(JsonObject record) {
        final JsonObject view = record.deepCopy();
        for (String key : PRIVATE_KEYS) {
            view.remove(key);
        }
        if (view.has("_id") && view.get("_id").getAsJsonPrimitive().isNumber()) {
            view.add("id", view.get("_id"));
        }
        return view;
    }

    /** The value as text ("" for a missing or null value, the _id of an object). */
    public static String str(JsonObject record, String key) {
        final JsonElement value = record == null ? null : record.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonObject()) {
            return str(value.getAsJsonObject(), value.getAsJsonObject().has("_id") ? "_id" : "id");
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** Now as a JSON date, e.g. "2027-03-01T09:30:00Z". */
    public static String now() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Applies a data version's delta, format 1: {"sessions": {"updates": [...], "deletes": [{"_id": 5}]}}.
     */
    private static void applyDelta(Map<String, List<JsonObject>> data, JsonObject version) {
        final JsonObject delta = version.getAsJsonObject("delta");
        for (Map.Entry<String, JsonElement> e : delta == null ? new JsonObject().entrySet() : delta.entrySet()) {
            final JsonObject changes = e.getValue().getAsJsonObject();
            for (String action : new String[]{"updates", "deletes"}) {
                for (JsonElement change : changes.has(action) ? changes.getAsJsonArray(action) : new com.google.gson.JsonArray()) {
                    final String id = str(change.getAsJsonObject(), "_id");
                    list(data, e.getKey()).removeIf(r -> id.equals(str(r, "_id")));
                    if ("updates".equals(action)) {
                        add(data, e.getKey(), change.getAsJsonObject().deepCopy());
                    } else {
                        logDelete(data, e.getKey(), change.getAsJsonObject().get("_id"), str(version, "timestamp"));
                    }
                }
            }
        }
    }

    private static void logDelete(Map<String, List<JsonObject>> data, String entity, JsonElement id, String timestamp) {
        final JsonObject log = new JsonObject();
        log.add("_id", id);
        log.addProperty("entityName", entity);
        log.addProperty("timestamp", timestamp);
        add(data, "logdelete", log);
    }

    private static void add(Map<String, List<JsonObject>> data, String entity, JsonObject record) {
        List<JsonObject> records = data.get(entity);
        if (records == null) {
            records = new ArrayList<JsonObject>();
            data.put(entity, records);
        }
        records.add(record);
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> data, String entity) {
        final List<JsonObject> records = data.get(entity);
        return records == null ? new ArrayList<JsonObject>() : records;
    }

    private static Map<String, List<JsonObject>> copy(Map<String, List<JsonObject>> data) {
        final Map<String, List<JsonObject>> copy = new HashMap<String, List<JsonObject>>();
        for (Map.Entry<String, List<JsonObject>> e : data.entrySet()) {
            for (JsonObject record : e.getValue()) {
                add(copy, e.getKey(), record.deepCopy());
            }
        }
        return copy;
    }
}
