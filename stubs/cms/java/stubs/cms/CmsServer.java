// Stand-in for the event's CMS server: the HTTP side (router, login, rpc calls).
package stubs.cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the event's CMS server: a small HTTP server on 127.0.0.1 answering the app's
 * requests under /secure/rest/... and /secure/download/... from the sample event in stubs/cms/data
 * (see CmsStore), and keeping what the app writes in memory. Requests carry HTTP Basic auth in the
 * AUTHORIZATION header ("anonymous:guest" for a guest); a wrong user name or password gets 401.
 * Paged lists take offset/limit (or a Range "items=0-199" header) and reply with X-JRS-RANGE
 * "0-199/total"; the EGDATAVERSION header picks a data version's snapshot of the versioned data.
 */
public class CmsServer implements HttpHandler {

    private static final String NAMESPACE = "1001";
    private static final int MEETING_MINUTES = 30;

    /** Entities each visitor has their own records of, kept under "owner". */
    private static final List<String> OWNED = Arrays.asList("favouriteexhibitors", "favouriteproducts",
            "favouritespeakers", "favouritepoi", "favouritevisitors", "favouritedownloadables",
            "favouriteactivitystreamposts", "agendaitems", "notes", "playergames");

    /** Favourite table and field per favouritable entity. */
    private static final Map<String, String[]> FAVOURITES = new HashMap<String, String[]>();
    /** Note field per notable entity. */
    private static final Map<String, String> NOTE_FIELDS = new HashMap<String, String>();
    static {
        final String[][] fav = {{"exhibitors", "favouriteexhibitors", "exhibitor", "relatedExhibitor"},
                {"products", "favouriteproducts", "product", "relatedProduct"},
                {"speakers", "favouritespeakers", "speaker", "relatedSpeaker"},
                {"poi", "favouritepoi", "poi", "relatedPoi"},
                {"visitors", "favouritevisitors", "visitor", "relatedVisitor"},
                {"downloadables", "favouritedownloadables", "downloadable", "relatedDownloadable"},
                {"sessions", "agendaitems", "relatedSession", "relatedSession"},
                {"subsessions", "agendaitems", "relatedSubSession", "relatedSubSession"},
                {"activitystreamposts", "favouriteactivitystreamposts", "activityStreamPost", null}};
        for (String[] f : fav) {
            FAVOURITES.put(f[0], new String[]{f[1], f[2]});
            if (f[3] != null) {
                NOTE_FIELDS.put(f[0], f[3]);
            }
        }
    }

    private final HttpServer mServer;
    private final CmsStore mStore;

    private CmsServer(int port, File dataDir) throws IOException {
        mStore = new CmsStore(dataDir);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** Starts the server on 127.0.0.1 with the data in stubs/cms/data (relative to the project dir). */
    public static CmsServer start(int port) throws IOException {
        return start(port, new File("stubs/cms/data"));
    }

    public static CmsServer start(int port, File dataDir) throws IOException {
        return new CmsServer(port, dataDir);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** What the server holds, including what the app wrote. */
    public CmsStore getStore() {
        return mStore;
    }

    /** Usage: CmsServer [port [dataDir]]; serves until killed. */
    public static void main(String[] args) throws Exception {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, new File(args.length > 1 ? args[1] : "stubs/cms/data"));
        System.out.println("CMS stand-in serving the sample event on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** One request: method, path parts after /secure/rest/, query, body and who sent it. */
    private final class Req {
        String method;
        String path;
        String[] parts;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        HttpExchange exchange;
        byte[] raw;
        JsonObject body;
        JsonObject visitor;
        JsonObject user;
        boolean badLogin;
        String version;
        String namespace;

        long me() {
            return visitor == null ? 0 : visitor.get("_id").getAsLong();
        }

        String base() {
            return "http://127.0.0.1:" + mServer.getAddress().getPort();
        }
    }

    /** A reply: status, body and extra headers. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(read(exchange));
        } catch (RuntimeException e) {
            reply = error(400, "Bad request: " + e);
        } catch (IOException e) {
            reply = error(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        final boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        if (!head) {
            final OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Req read(HttpExchange exchange) throws IOException {
        final Req q = new Req();
        q.exchange = exchange;
        q.method = exchange.getRequestMethod();
        q.path = exchange.getRequestURI().getRawPath();
        final String rest = q.path.startsWith("/secure/rest/") ? q.path.substring("/secure/rest/".length()) : "";
        q.parts = rest.split("/");
        for (int i = 0; i < q.parts.length; i++) {
            q.parts[i] = URLDecoder.decode(q.parts[i], "UTF-8");
        }
        final String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            final int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                q.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        final InputStream in = exchange.getRequestBody();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        q.raw = bytes.toByteArray();
        try {
            final JsonElement json = JsonParser.parseString(new String(q.raw, StandardCharsets.UTF_8));
            q.body = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            q.body = new JsonObject();
        }
        q.version = exchange.getRequestHeaders().getFirst("EGDATAVERSION");
        q.namespace = exchange.getRequestHeaders().getFirst("EGNAMESPACE");
        final String auth = exchange.getRequestHeaders().getFirst("AUTHORIZATION");
        if (auth != null && auth.startsWith("Basic ")) {
            final String login = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            final String name = login.substring(0, Math.max(0, login.indexOf(':')));
            final String password = login.substring(login.indexOf(':') + 1);
            if (!"anonymous".equals(name)) {
                q.visitor = account("visitors", name, password);
                q.user = account("users", name, password);
                q.badLogin = q.visitor == null && q.user == null;
            }
        }
        return q;
    }

    private JsonObject account(String entity, String name, String password) {
        for (JsonObject account : mStore.records(entity)) {
            if (name.equalsIgnoreCase(CmsStore.str(account, "username")) && password.equals(CmsStore.str(account, "password"))) {
                return account;
            }
        }
        return null;
    }

    private Reply route(Req q) throws IOException {
        if (q.badLogin) {
            return error(401, "Invalid username or password");
        }
        if (q.namespace != null && !"0".equals(q.namespace) && !NAMESPACE.equals(q.namespace)) {
            return error(404, "Unknown event " + q.namespace);
        }
        if (q.path.startsWith("/secure/download")) {
            final String[] type = new String[1];
            final byte[] file = mStore.file(q.params.containsKey("dataFileId") ? q.params.get("dataFileId") : "", type);
            return file == null ? error(404, "No such file") : new Reply(200, file, type[0]);
        }
        if (q.path.equals("/secure/upload") && "POST".equals(q.method)) {
            if (q.visitor == null) {
                return error(401, "Log in to upload");
            }
            final String id = mStore.upload(q.raw, q.exchange.getRequestHeaders().getFirst("Content-Type"));
            final JsonObject file = new JsonObject();
            file.addProperty("dataFileId", id);
            file.addProperty("url", q.base() + "/secure/download/?dataFileId=" + id);
            return data(file);
        }
        if (q.path.startsWith("/feedback/")) {
            return feedbackForm(q);
        }
        if (!q.path.startsWith("/secure/rest/") || q.parts[0].length() == 0) {
            return error(404, "Not found: " + q.path);
        }
        final String entity = q.parts[0];
        final int n = q.parts.length;
        if (n >= 3 && "rpc".equals(q.parts[n - 2])) {
            return rpc(q, entity, n == 4 ? q.parts[1] : null, q.parts[n - 1]);
        }
        if (n == 1) {
            return "POST".equals(q.method) ? create(q, entity) : list(q, entity);
        }
        final JsonObject record = find(q, entity, q.parts[1]);
        if (n != 2 || record == null) {
            return error(404, "Not found: " + q.path);
        }
        switch (q.method) {
            case "GET":
            case "HEAD":
                return new Reply(200, record.toString());
            case "PUT":
            case "DELETE":
                final JsonObject stored = mStore.find(entity, q.parts[1], null);
                if (q.visitor == null || !q.visitor.equals(owner(stored))) {
                    return error(403, "Not yours");
                }
                if ("DELETE".equals(q.method)) {
                    mStore.delete(entity, Collections.singletonList(stored));
                    return data(new JsonObject());
                }
                for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
                    stored.add(e.getKey(), e.getValue());
                }
                return data(view(q, entity, stored));
            default:
                return error(405, "Method not allowed");
        }
    }

    /** GET /secure/rest/{entity}: filtered, sorted and paged. */
    private Reply list(Req q, String entity) {
        final List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonObject record : visible(q, entity)) {
            if (matches(record, q.params)) {
                records.add(record);
            }
        }
        for (Map.Entry<String, String> p : q.params.entrySet()) {
            if (p.getKey().startsWith("sort(") && p.getKey().endsWith(")")) {
                final boolean down = p.getKey().charAt(5) == '-';
                final String key = p.getKey().substring(down ? 6 : 5, p.getKey().length() - 1);
                records.sort((a, b) -> (down ? -1 : 1) * compare(CmsStore.str(a, key), CmsStore.str(b, key)));
            }
        }
        int first = 0;
        int count = records.size();
        final String range = q.exchange.getRequestHeaders().getFirst("Range") != null
                ? q.exchange.getRequestHeaders().getFirst("Range") : q.exchange.getRequestHeaders().getFirst("X-JRS-RANGE");
        if (q.params.containsKey("offset")) {
            first = Integer.parseInt(q.params.get("offset"));
            count = q.params.containsKey("limit") ? Integer.parseInt(q.params.get("limit")) : count;
        } else if (range != null && range.startsWith("items=")) {
            final String[] ends = range.substring(6).split("-");
            first = Integer.parseInt(ends[0]);
            count = Integer.parseInt(ends[1]) - first + 1;
        }
        final int total = records.size();
        final List<JsonObject> page = records.subList(Math.min(first, total), Math.min(total, first + count));
        final JsonArray array = new JsonArray();
        page.forEach(array::add);
        final Reply reply = new Reply(200, array.toString());
        final String pageRange = first + "-" + Math.max(first, first + page.size() - 1) + "/" + total;
        reply.headers.put("X-JRS-RANGE", pageRange);
        reply.headers.put("Content-Range", "items " + pageRange);
        return reply;
    }

    /** POST /secure/rest/{entity}: a new record by the logged-in visitor, e.g. a post or a comment. */
    private Reply create(Req q, String entity) {
        if (q.visitor == null) {
            return error(401, "Log in first");
        }
        final JsonObject record = q.body.deepCopy();
        record.addProperty("owner", q.me());
        if (entity.startsWith("activitystream")) {
            final JsonObject author = new JsonObject();
            author.addProperty("visitor", q.me());
            author.addProperty("name", fullName(q.visitor));
            author.addProperty("imageUrl", CmsStore.str(q.visitor, "mugShotUrl"));
            record.add("author", author);
            record.addProperty("timestamp", CmsStore.now());
        }
        return data(view(q, entity, mStore.insert(entity, record)));
    }

    private Reply rpc(Req q, String entity, String id, String name) throws IOException {
        final JsonObject result = new JsonObject();
        switch (name) {
            case "entitycounts":
                for (String type : q.params.get("entities").split(",")) {
                    result.addProperty(type, visible(q, type).size());
                }
                return data(result);
            case "config":
                return new Reply(200, mStore.config());
            case "delta":
                final JsonObject version = mStore.find("dataversions", id, null);
                return version == null ? error(404, "No data version " + id) : new Reply(200, version.get("delta").toString());
            case "log_activity":
                return keep("analytics", q, null);
            case "forgottenpassword":
                // the reset mail itself is not sent; the request is kept
                return keep("forgottenpasswords", q, null);
            case "whoami":
                final JsonObject account = "users".equals(entity) ? q.user : q.visitor;
                return account == null ? error(401, "Not logged in") : data(CmsStore.view(account));
            case "beacons":
                final JsonArray beacons = new JsonArray();
                mStore.records("hotspots").forEach(h -> beacons.add(CmsStore.str(h, "beacon")));
                return new Reply(200, beacons.toString());
            case "actions":
                for (JsonObject hotspot : mStore.records("hotspots")) {
                    if (CmsStore.str(hotspot, "beacon").equals(q.params.get("beacon"))) {
                        return new Reply(200, hotspot.get("actions").toString());
                    }
                }
                return new Reply(200, "[]");
            case "game_leaderboard":
                return data(leaderboard(q, entity, id));
            case "progress_comparison":
                return data(comparison(q, entity, id));
            default:
                return q.visitor == null ? error(401, "Log in first") : visitorRpc(q, entity, id, name);
        }
    }

    /** The rpc calls only a logged-in visitor makes. */
    private Reply visitorRpc(Req q, String entity, String id, String name) {
        final JsonObject body = q.body;
        if ("agendaitems".equals(entity) && ("change".equals(name) || "remove".equals(name))) {
            final JsonObject item = ownedRecord(q, entity, id);
            if (item == null) {
                return error(404, "No such agenda item");
            }
            if ("remove".equals(name)) {
                mStore.delete(entity, Collections.singletonList(item));
                return data(new JsonObject());
            }
            return data(view(q, entity, agendaItem(q, item)));
        }
        switch (name) {
            case "showmeetingquotadetails":
                final JsonObject quota = new JsonObject();
                quota.addProperty("quotaType", "meetings");
                quota.addProperty("quota", q.visitor.get("meetingQuota").getAsInt());
                return data(quota);
            case "howmanymeetingcredits":
                return data(new JsonPrimitive(meetingCredits(q)));
            case "howmanymessagecredits":
                return data(new JsonPrimitive(messageCredits(q)));
            case "syncmyevent":
                final JsonObject myEvent = new JsonObject();
                for (String type : new String[]{"agendaitems", "notes", "meetings", "messages", "favouriteexhibitors",
                        "favouriteproducts", "favouritespeakers", "favouritepoi", "favouritevisitors", "favouritedownloadables"}) {
                    final JsonArray updates = new JsonArray();
                    visible(q, type).forEach(updates::add);
                    final JsonObject changes = new JsonObject();
                    changes.add("updates", updates);
                    myEvent.add(type, changes);
                }
                return new Reply(200, myEvent.toString());
            case "sendmessage":
                if (messageCredits(q) <= 0) {
                    return error(403, "No message credits left");
                }
                final JsonObject to = mStore.find("visitors", CmsStore.str(body, "recipient"), null);
                if (to == null) {
                    return error(404, "No such visitor");
                }
                final JsonObject message = new JsonObject();
                message.addProperty("subject", CmsStore.str(body, "subject"));
                message.addProperty("body", CmsStore.str(body, "body"));
                message.addProperty("author", fullName(q.visitor));
                message.addProperty("recipient", fullName(to));
                message.addProperty("timestamp", CmsStore.now());
                // type 1 is the event's message to everyone; one visitor's to another is 2
                message.addProperty("type", 2);
                message.addProperty("fromVisitor", q.me());
                message.add("toVisitor", to.get("_id"));
                message.addProperty("noChildren", 0);
                return data(view(q, "messages", mStore.insert("messages", message)));
            case "fetchAvailableTimeSlots":
                return data(timeSlots(CmsStore.str(body, "organiser"), CmsStore.str(body, "attendee")));
            case "arrangemeeting":
                if (meetingCredits(q) <= 0) {
                    return error(403, "No meeting credits left");
                }
                final JsonObject attendee = mStore.find("visitors", CmsStore.str(body, "attendee"), null);
                if (attendee == null) {
                    return error(404, "No such visitor");
                }
                final JsonObject meeting = new JsonObject();
                meeting.addProperty("meetingType", body.has("meetingtype") ? body.get("meetingtype").getAsLong() : 1);
                meeting.addProperty("isDeletable", true);
                meeting.addProperty("organiser", q.me());
                meeting.add("visitors", array(q.visitor.get("_id"), attendee.get("_id")));
                meeting.add("visitorNames", array(fullName(q.visitor), fullName(attendee)));
                return data(view(q, "meetings", mStore.insert("meetings", meetingDetails(q, meeting))));
            case "accept":
            case "cancel":
            case "change":
                final JsonObject stored = mStore.find("meetings", id, null);
                if (stored == null || !stored.getAsJsonArray("visitors").contains(q.visitor.get("_id"))) {
                    return error(404, "No such meeting");
                }
                if ("accept".equals(name)) {
                    if (!stored.getAsJsonArray("approvedVisitors").contains(q.visitor.get("_id"))) {
                        stored.getAsJsonArray("approvedVisitors").add(q.visitor.get("_id"));
                    }
                    stored.addProperty("status", 2);
                } else if ("cancel".equals(name)) {
                    // 1 cancelled by the organiser, 3 declined by the invitee
                    stored.addProperty("status", q.me() == stored.get("organiser").getAsLong() ? 1 : 3);
                    stored.addProperty("cancelComment", CmsStore.str(body, "comment"));
                } else {
                    meetingDetails(q, stored);
                }
                return data(view(q, "meetings", stored));
            case "create":
                return data(view(q, "agendaitems", mStore.insert("agendaitems", agendaItem(q, new JsonObject()))));
            case "addtofavourites":
            case "removefromfavourites":
                final String[] fav = FAVOURITES.get(entity);
                if (fav == null || find(q, entity, id) == null) {
                    return error(404, "Can't favourite " + entity + "/" + id);
                }
                mStore.delete(fav[0], mine(q, fav[0], fav[1], id));
                if ("addtofavourites".equals(name)) {
                    final JsonObject favourite = new JsonObject();
                    favourite.addProperty("owner", q.me());
                    favourite.addProperty(fav[1], Long.parseLong(id));
                    if ("agendaitems".equals(fav[0])) {
                        final JsonObject session = find(q, entity, id);
                        for (String key : new String[]{"name", "eventDay", "location", "runningTime"}) {
                            if (session.has(key)) {
                                favourite.add(key, session.get(key));
                            }
                        }
                        favourite.addProperty("type", "session");
                        favourite.addProperty("isDeletable", true);
                    }
                    mStore.insert(fav[0], favourite);
                }
                return data(new JsonObject());
            case "setnote":
            case "removenote":
                final String field = NOTE_FIELDS.get(entity);
                if (field == null) {
                    return error(404, "Can't note " + entity);
                }
                mStore.delete("notes", mine(q, "notes", field, id));
                if ("setnote".equals(name)) {
                    final JsonObject note = new JsonObject();
                    note.addProperty("owner", q.me());
                    note.addProperty("note", CmsStore.str(body, "note"));
                    note.addProperty(field, Long.parseLong(id));
                    mStore.insert("notes", note);
                }
                return data(new JsonObject());
            case "report_abuse":
            case "feedback":
                return keep("report_abuse".equals(name) ? "reports" : "feedback", q, entity + "/" + id);
            case "uploadurl":
                final JsonObject upload = new JsonObject();
                upload.addProperty("url", q.base() + "/secure/upload");
                return data(upload);
            default:
                return error(404, "Unknown rpc " + entity + "/" + name);
        }
    }

    /**
     * /feedback/...: the event's web feedback form (the products' external form, or an item's own
     * one) for the item named in the query; the form posted back is kept as feedback on that URL.
     */
    private Reply feedbackForm(Req q) throws IOException {
        if ("POST".equals(q.method)) {
            for (String pair : new String(q.raw, StandardCharsets.UTF_8).split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            keep("feedback", q, q.exchange.getRequestURI().toString());
            return new Reply(200, "<html><body><p>Thank you for your feedback.</p></body></html>".getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        }
        final String item = q.params.containsKey("product_name") ? q.params.get("product_name") : q.params.getOrDefault("session_title", "");
        final String html = "<html><body><h1>Feedback</h1><p>" + item.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>"
                + "<form method=\"post\"><p>Rating (1-5): <input name=\"rating\" type=\"number\" min=\"1\" max=\"5\"></p>"
                + "<p>Comments:<br><textarea name=\"comment\"></textarea></p><p><input type=\"submit\" value=\"Send\"></p></form></body></html>";
        return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    /** Keeps a post the app fire-and-forgets (analytics, feedback, reports) with who sent it. */
    private Reply keep(String entity, Req q, String about) {
        final JsonObject record = q.body.deepCopy();
        record.addProperty("owner", q.me());
        if (about != null) {
            record.addProperty("about", about);
        }
        record.addProperty("received", CmsStore.now());
        mStore.insert(entity, record);
        return data(new JsonObject());
    }

    /**
     * The records of an entity as the requester may see them: the visitor's own for UDM
     * entities (none for a guest), meetings and messages they take part in, posts with their
     * favourite flag and comment count, player games with their visitor.
     */
    private List<JsonObject> visible(Req q, String entity) {
        final List<JsonObject> result = new ArrayList<JsonObject>();
        final String me = String.valueOf(q.me());
        for (JsonObject record : mStore.records(entity, q.version)) {
            if ((OWNED.contains(entity) && !me.equals(CmsStore.str(record, "owner")))
                    || ("meetings".equals(entity) && !record.getAsJsonArray("visitors").toString().matches(".*\\b" + me + "\\b.*"))
                    || ("messages".equals(entity) && !me.equals(CmsStore.str(record, "fromVisitor")) && !me.equals(CmsStore.str(record, "toVisitor")))) {
                continue;
            }
            result.add(view(q, entity, record));
        }
        return result;
    }

    private JsonObject view(Req q, String entity, JsonObject record) {
        final JsonObject view = CmsStore.view(record);
        if ("activitystreamposts".equals(entity)) {
            final String id = CmsStore.str(record, "_id");
            view.addProperty("isFavourite", !mine(q, "favouriteactivitystreamposts", "activityStreamPost", id).isEmpty());
            view.addProperty("noComments", mStore.records("activitystreamcomments").stream()
                    .filter(c -> id.equals(CmsStore.str(c, "activityStreamPost"))).count());
        } else if ("playergames".equals(entity)) {
            view.add("visitor", CmsStore.view(mStore.find("visitors", CmsStore.str(record, "visitor"), null)));
        }
        return view;
    }

    private JsonObject find(Req q, String entity, String id) {
        for (JsonObject record : visible(q, entity)) {
            if (id.equals(CmsStore.str(record, "_id")) || ("dataversions".equals(entity) && id.equals(CmsStore.str(record, "name")))) {
                return record;
            }
        }
        return null;
    }

    /** The stored record of the visitor's, or null. */
    private JsonObject ownedRecord(Req q, String entity, String id) {
        final JsonObject record = mStore.find(entity, id, null);
        return record != null && q.visitor.equals(owner(record)) ? record : null;
    }

    private JsonObject owner(JsonObject record) {
        if (record == null) {
            return null;
        }
        final JsonObject author = record.getAsJsonObject("author");
        return mStore.find("visitors", CmsStore.str(author != null ? author : record, author != null ? "visitor" : "owner"), null);
    }

    /** The visitor's own records of the entity whose field is value. */
    private List<JsonObject> mine(Req q, String entity, String field, String value) {
        final List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject record : mStore.records(entity)) {
            if (String.valueOf(q.me()).equals(CmsStore.str(record, "owner")) && value.equals(CmsStore.str(record, field))) {
                result.add(record);
            }
        }
        return result;
    }

    /** Query filters: field=value (also an element of an array or the _id of an object), >value, <value. */
    private static boolean matches(JsonObject record, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            final String key = p.getKey();
            final String value = p.getValue();
            final JsonObject associated = record.has("associatedData") ? record.getAsJsonObject("associatedData") : null;
            if (key.equals("_full") || key.equals("offset") || key.equals("limit") || key.startsWith("sort(")) {
                continue;
            } else if (key.equals("modifiedSince")) {
                if (dateKey(CmsStore.str(record, "modifiedDate")).compareTo(dateKey(value)) <= 0) {
                    return false;
                }
            } else if (key.equals("hasAssociatedData")) {
                if ((associated != null) != Boolean.parseBoolean(value)) {
                    return false;
                }
            } else if (key.startsWith("associated") && !record.has(key)) {
                if (associated == null || !key.substring(10).equalsIgnoreCase(CmsStore.str(associated, "entityName"))
                        || !value.equals(CmsStore.str(associated, "_id"))) {
                    return false;
                }
            } else if (value.startsWith(">") || value.startsWith("<")) {
                final int c = dateKey(CmsStore.str(record, key)).compareTo(dateKey(value.substring(1)));
                if (value.startsWith(">") ? c <= 0 : c >= 0) {
                    return false;
                }
            } else if (!contains(record.get(key), value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(JsonElement field, String value) {
        if (field == null || field.isJsonNull()) {
            return false;
        }
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) {
                if (contains(e, value)) {
                    return true;
                }
            }
            return false;
        }
        if (field.isJsonObject()) {
            return value.equals(CmsStore.str(field.getAsJsonObject(), "_id")) || value.equals(CmsStore.str(field.getAsJsonObject(), "name"));
        }
        return value.equals(field.getAsString()) || (field.getAsJsonPrimitive().isNumber() && value.matches("-?\\d+(\\.0+)?")
                && field.getAsDouble() == Double.parseDouble(value));
    }

    /** "2027-03-01T09:30:00Z" and "2027-03-01 09:30:00" alike, comparable as text. */
    private static String dateKey(String date) {
        return date.replace('T', ' ').replace("Z", "");
    }

    private static int compare(String a, String b) {
        if (a.matches("-?\\d+") && b.matches("-?\\d+")) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return a.compareTo(b);
    }

    private int meetingCredits(Req q) {
        int used = 0;
        for (JsonObject meeting : mStore.records("meetings")) {
            if (q.me() == meeting.get("organiser").getAsLong() && !isCancelled(meeting)) {
                used++;
            }
        }
        return q.visitor.get("meetingQuota").getAsInt() - used;
    }

    private int messageCredits(Req q) {
        return q.visitor.get("messageQuota").getAsInt() - (int) mStore.records("messages").stream()
                .filter(m -> String.valueOf(q.me()).equals(CmsStore.str(m, "fromVisitor"))).count();
    }

    private static boolean isCancelled(JsonObject meeting) {
        final int status = meeting.get("status").getAsInt();
        return status == 1 || status == 3 || status == 4;
    }

    /** Fills a meeting from an arrange or change request; it waits for the other side again. */
    private JsonObject meetingDetails(Req q, JsonObject meeting) {
        final JsonObject body = q.body;
        final Date from = parseTime(CmsStore.str(body, "starttime"), CmsStore.str(body, "eventday"));
        meeting.addProperty("name", CmsStore.str(body, "meetingname"));
        meeting.addProperty("fullDescription", CmsStore.str(body, "meetingdescription"));
        meeting.addProperty("location", body.has("meetinglocation") ? CmsStore.str(body, "meetinglocation") : CmsStore.str(body, "adhoclocation"));
        meeting.addProperty("eventDay", CmsStore.str(body, "eventday"));
        meeting.add("runningTime", runningTime(from, new Date(from.getTime() + MEETING_MINUTES * 60000L)));
        meeting.addProperty("status", 0);
        meeting.add("approvedVisitors", array(q.visitor.get("_id")));
        return meeting;
    }

    private JsonObject agendaItem(Req q, JsonObject item) {
        final JsonObject body = q.body;
        final String day = CmsStore.str(body, "eventday");
        item.addProperty("owner", q.me());
        item.addProperty("name", CmsStore.str(body, "name"));
        item.addProperty("fullDescription", CmsStore.str(body, "description"));
        item.addProperty("type", "adhoc");
        item.addProperty("isDeletable", true);
        item.addProperty("eventDay", day);
        item.add("runningTime", runningTime(parseTime(CmsStore.str(body, "starttime"), day), parseTime(CmsStore.str(body, "endtime"), day)));
        return item;
    }

    /**
     * Free 30 minute slots of each event day that neither visitor has a meeting in nor has made
     * themselves unavailable in (an ad hoc agenda item).
     */
    private JsonArray timeSlots(String organiser, String attendee) {
        final List<JsonObject> taken = new ArrayList<JsonObject>();
        for (JsonObject meeting : mStore.records("meetings")) {
            final String visitors = meeting.getAsJsonArray("visitors").toString();
            if (!isCancelled(meeting) && (visitors.matches(".*\\b" + organiser + "\\b.*") || visitors.matches(".*\\b" + attendee + "\\b.*"))) {
                taken.add(meeting);
            }
        }
        for (JsonObject item : mStore.records("agendaitems")) {
            final String owner = CmsStore.str(item, "owner");
            if ("adhoc".equals(CmsStore.str(item, "type")) && (owner.equals(organiser) || owner.equals(attendee))) {
                taken.add(item);
            }
        }
        final List<long[]> busy = new ArrayList<long[]>();
        for (JsonObject record : taken) {
            final JsonObject time = record.getAsJsonObject("runningTime");
            busy.add(new long[]{parseTime(CmsStore.str(time, "from"), null).getTime(), parseTime(CmsStore.str(time, "to"), null).getTime()});
        }
        final JsonArray slots = new JsonArray();
        for (JsonObject day : mStore.records("eventdays")) {
            final JsonObject time = day.getAsJsonObject("runningTime");
            final long end = parseTime(CmsStore.str(time, "to"), null).getTime();
            for (long t = parseTime(CmsStore.str(time, "from"), null).getTime(); t + MEETING_MINUTES * 60000L <= end; t += MEETING_MINUTES * 60000L) {
                boolean free = true;
                for (long[] b : busy) {
                    free &= t + MEETING_MINUTES * 60000L <= b[0] || t >= b[1];
                }
                if (free) {
                    final JsonObject slot = new JsonObject();
                    slot.addProperty("startTime", jsonDate(new Date(t)));
                    slot.addProperty("endTime", jsonDate(new Date(t + MEETING_MINUTES * 60000L)));
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    /** Apps: visitors by their points over all games. Games and trophies: the game's player games. */
    private JsonArray leaderboard(Req q, String entity, String id) {
        final List<JsonObject> players = new ArrayList<JsonObject>();
        if ("apps".equals(entity)) {
            for (JsonObject visitor : mStore.records("visitors")) {
                final JsonObject player = CmsStore.view(visitor);
                player.addProperty("totalGamePoints", mStore.records("playergames").stream()
                        .filter(g -> CmsStore.str(visitor, "_id").equals(CmsStore.str(g, "visitor")))
                        .mapToLong(g -> g.get("totalGamePoints").getAsLong()).sum());
                players.add(player);
            }
        } else {
            for (JsonObject game : mStore.records("playergames")) {
                if (gameOf(entity, id).equals(CmsStore.str(game.getAsJsonObject("game"), "id"))) {
                    players.add(view(q, "playergames", game));
                }
            }
        }
        players.sort((a, b) -> Long.compare(b.get("totalGamePoints").getAsLong(), a.get("totalGamePoints").getAsLong()));
        final JsonArray result = new JsonArray();
        players.forEach(result::add);
        return result;
    }

    /**
     * Apps: per game {"comparison": [one, two]}. Games and trophies: [one, two] of the game. A
     * player without a record of the game has no entry, except player one where player two has one.
     */
    private JsonArray comparison(Req q, String entity, String id) {
        final String one = q.body.has("playerone") ? CmsStore.str(q.body, "playerone") : String.valueOf(q.me());
        final String two = CmsStore.str(q.body, "playertwo");
        final JsonArray result = new JsonArray();
        for (JsonObject game : mStore.records("games")) {
            final String gameId = CmsStore.str(game, "_id");
            if (!"apps".equals(entity) && !gameId.equals(gameOf(entity, id))) {
                continue;
            }
            final JsonArray pair = new JsonArray();
            final JsonObject onesGame = playerGame(one, gameId);
            final JsonObject twosGame = playerGame(two, gameId);
            if (onesGame != null) {
                pair.add(view(q, "playergames", onesGame));
            } else if (twosGame != null) {
                // player one keeps the first place: the game without a visitor or points
                final JsonObject blank = new JsonObject();
                blank.add("game", twosGame.get("game"));
                blank.addProperty("totalGamePoints", 0);
                pair.add(blank);
            }
            if (twosGame != null) {
                pair.add(view(q, "playergames", twosGame));
            }
            if ("apps".equals(entity)) {
                final JsonObject item = new JsonObject();
                item.add("comparison", pair);
                result.add(item);
            } else {
                result.addAll(pair);
            }
        }
        return result;
    }

    /** The player's record of the game, or null when they have not played it. */
    private JsonObject playerGame(String player, String gameId) {
        for (JsonObject playerGame : mStore.records("playergames")) {
            if (player.equals(CmsStore.str(playerGame, "visitor")) && gameId.equals(CmsStore.str(playerGame.getAsJsonObject("game"), "id"))) {
                return playerGame;
            }
        }
        return null;
    }

    private String gameOf(String entity, String id) {
        return "trophies".equals(entity) ? CmsStore.str(mStore.find("trophies", id, null), "game") : id;
    }

    /** A JSON date, a SQLite date, or a time ("10:30") on the named event day. */
    private Date parseTime(String time, String eventDay) {
        String date = time.replace('T', ' ').replace("Z", "");
        if (date.length() <= 5 && eventDay != null) {
            for (JsonObject day : mStore.records("eventdays")) {
                if (eventDay.equals(CmsStore.str(day, "name")) || eventDay.equals(CmsStore.str(day, "date"))) {
                    date = CmsStore.str(day, "date") + " " + date;
                }
            }
        }
        final SimpleDateFormat format = new SimpleDateFormat(date.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a time: " + time);
        }
    }

    private static JsonObject runningTime(Date from, Date to) {
        final JsonObject time = new JsonObject();
        time.addProperty("from", jsonDate(from));
        time.addProperty("to", jsonDate(to));
        return time;
    }

    private static String jsonDate(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String fullName(JsonObject visitor) {
        return (CmsStore.str(visitor, "firstNames") + " " + CmsStore.str(visitor, "lastNames")).trim();
    }

    private static JsonArray array(Object... values) {
        final JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof JsonElement) {
                array.add((JsonElement) value);
            } else {
                array.add(String.valueOf(value));
            }
        }
        return array;
    }

    /** A reply {"data": ...}, as the app's rpc models read it. */
    private static Reply data(JsonElement data) {
        final JsonObject reply = new JsonObject();
        reply.add("data", data);
        return new Reply(200, reply.toString());
    }

    /** An error reply {"error": {"code": ..., "message": ...}} with that HTTP status. */
    private static Reply error(int status, String message) {
        final JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        final JsonObject reply = new JsonObject();
        reply.add("error", error);
        return new Reply(status, reply.toString());
    }
}
