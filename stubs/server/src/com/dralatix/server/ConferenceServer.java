/*
 * Stand-in for the event's conference server (outside code that cannot be had). It holds the
 * event's data in memory, read at start from seed.json beside it, and answers each call from that
 * state and the request. It is compiled with the tests, not into the app.
 *
 * Run alone:   mvn -q test-compile exec:java -Dexec.mainClass=com.dralatix.server.ConferenceServer
 *                  -Dexec.classpathScope=test   (port 8080)
 * In a test:   ConferenceServer server = ConferenceServer.start(0); ... server.getBaseUrl() ...
 *              server.stop();
 */
package com.dralatix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The conference server stand-in. RPC calls are POSTed to /rpc/... with the body {"method": name,
 * "params": [...]}, and go to the handler registered for the method name (registerRpc). REST calls
 * go to /rest/PATH and to the handler registered for the HTTP method and the longest matching
 * path prefix (registerRest). A handler's result is written as JSON; a ServerError as its status
 * and message. Images are served under /images/, a web page under /pages/venues. Calls are handled
 * one at a time.
 */
public class ConferenceServer {

    /** Answers one RPC method. */
    public interface RpcHandler {
        Object handle(Call call, JsonArray params) throws ServerError;
    }

    /** Answers the REST calls of one method and path prefix. */
    public interface RestHandler {
        Object handle(Call call) throws ServerError;
    }

    /** A refused call: its HTTP status and message. */
    public static class ServerError extends Exception {
        final int status;

        public ServerError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One table of the event's data: its key columns and its rows with their change times. */
    static class Table {
        final List<String> key = new ArrayList<>();
        final List<JsonObject> rows = new ArrayList<>();
        final Map<JsonObject, Long> changed = new IdentityHashMap<>();
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject event;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> attendeeIdByToken = new HashMap<>();
    private final Map<String, RpcHandler> rpcHandlers = new HashMap<>();
    private final Map<String, RestHandler> restHandlers = new HashMap<>();
    /** Uploaded images by their path below /images/. */
    private final Map<String, byte[]> images = new HashMap<>();
    private long lastStamp;

    public ConferenceServer(int port, File seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        event = seed.getAsJsonObject("event");
        long stamp = stamp();
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("tables").entrySet()) {
            JsonObject seedTable = entry.getValue().getAsJsonObject();
            Table table = new Table();
            for (JsonElement column : seedTable.getAsJsonArray("key")) {
                table.key.add(column.getAsString());
            }
            for (JsonElement row : seedTable.getAsJsonArray("rows")) {
                table.rows.add(row.getAsJsonObject());
                table.changed.put(row.getAsJsonObject(), stamp);
            }
            tables.put(entry.getKey(), table);
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        registerRpc("getStatus", this::getStatus);
        registerRpc("getDeltaDb", this::getDeltaDb);
        SocialHandlers.register(this, seed);
        ScheduleHandlers.register(this, seed);
        LogonHandlers.register(this, seed);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/rpc/", this::handleRpc);
        http.createContext("/rest/", this::handleRest);
        http.createContext("/images/", this::handleImage);
        http.createContext("/pages/venues", this::handleVenuesPage);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        GameHandlers.register(this, seed);
    }

    /**
     * Starts a server on the port (0: a free one) with the seed file beside this source, or the
     * one the system property "conference.seed" names.
     */
    public static ConferenceServer start(int port) throws IOException {
        return new ConferenceServer(port, new File(System.getProperty("conference.seed", "stubs/server/seed.json")));
    }

    public static void main(String[] args) throws IOException {
        ConferenceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Conference server at " + server.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base url the app's "serverUrl" setting takes. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void registerRpc(String methodName, RpcHandler handler) {
        rpcHandlers.put(methodName, handler);
    }

    /** Serves a path of its own with raw answers (e.g. files), outside /rpc/ and /rest/. */
    public void registerContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** pathPrefix is below /rest/, e.g. "photo/likes/". */
    public synchronized void registerRest(String httpMethod, String pathPrefix, RestHandler handler) {
        restHandlers.put(httpMethod + " " + pathPrefix, handler);
    }

    // ---- the data, for handlers ----

    public JsonObject getEvent() {
        return event;
    }

    /** The rows of a table (live objects; change them through put). */
    public synchronized List<JsonObject> rows(String table) {
        return tables.containsKey(table) ? tables.get(table).rows : new ArrayList<JsonObject>();
    }

    /** The first row of a table whose column has the value, or null. */
    public synchronized JsonObject row(String table, String column, String value) {
        for (JsonObject row : rows(table)) {
            if (row.has(column) && !row.get(column).isJsonNull() && row.get(column).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Adds the row, or replaces the row with the same key values, and marks it changed now, so
     * the next getDeltaDb carries it. A table not yet known is made with the given key.
     */
    public synchronized void put(String tableName, JsonObject row, String... key) {
        Table table = tables.get(tableName);
        if (table == null) {
            table = new Table();
            for (String column : key) {
                table.key.add(column);
            }
            tables.put(tableName, table);
        }
        JsonObject existing = null;
        for (JsonObject candidate : table.rows) {
            boolean same = true;
            for (String column : table.key) {
                same &= String.valueOf(candidate.get(column)).equals(String.valueOf(row.get(column)));
            }
            if (same) {
                existing = candidate;
            }
        }
        if (existing != null) {
            table.rows.remove(existing);
            table.changed.remove(existing);
        }
        table.rows.add(row);
        table.changed.put(row, stamp());
    }

    /** Serves the image (JPEG) at the path, e.g. "/images/photos/p9.jpg". */
    public synchronized void putImage(String path, byte[] jpeg) {
        images.put(path, jpeg);
    }

    public synchronized List<JsonObject> getUsers() {
        return users;
    }

    /** The user with this email (any case), or null. */
    public synchronized JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** A new authentication token for the user. */
    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        attendeeIdByToken.put(token, user.get("attendeeId").getAsString());
        return token;
    }

    /** The user a token was issued to, or null. */
    public synchronized JsonObject userByToken(String token) {
        String attendeeId = token != null ? attendeeIdByToken.get(token) : null;
        for (JsonObject user : users) {
            if (user.get("attendeeId").getAsString().equals(attendeeId)) {
                return user;
            }
        }
        return null;
    }

    private synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    // ---- data update ----

    /** getStatus(locale, lastDbUpdate, token, lastPackageUpdate). */
    private Object getStatus(Call call, JsonArray params) {
        String locale = params.get(0).getAsString();
        long lastDbUpdate = params.get(1).getAsLong();
        long lastPackageUpdate = params.size() > 3 ? params.get(3).getAsLong() : 0;
        long newest = 0;
        for (Table table : tables.values()) {
            for (JsonObject row : table.rows) {
                if (inLocale(row, locale)) {
                    newest = Math.max(newest, table.changed.get(row));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasUpdate", newest > lastDbUpdate);
        data.addProperty("lastUpdate", newest);
        long packageUpdated = event.has("packageUpdated") ? event.get("packageUpdated").getAsLong() : 0;
        JsonObject pack = new JsonObject();
        pack.addProperty("hasUpdate", packageUpdated > lastPackageUpdate);
        pack.addProperty("lastUpdate", packageUpdated);
        JsonObject version = new JsonObject();
        version.addProperty("status", event.has("archived") && event.get("archived").getAsBoolean() ? "archived" : "active");
        JsonObject status = new JsonObject();
        status.add("data", data);
        status.add("package", pack);
        status.add("version", version);
        return status;
    }

    /**
     * getDeltaDb(locale, lastDbUpdate, token): the rows changed after lastDbUpdate, per table with
     * its key, and the change time of the newest of them. Image paths become urls of this server.
     */
    private Object getDeltaDb(Call call, JsonArray params) {
        String locale = params.get(0).getAsString();
        long lastDbUpdate = params.get(1).getAsLong();
        long newest = lastDbUpdate;
        JsonArray changedTables = new JsonArray();
        for (Map.Entry<String, Table> entry : tables.entrySet()) {
            Table table = entry.getValue();
            JsonArray rows = new JsonArray();
            for (JsonObject row : table.rows) {
                long changed = table.changed.get(row);
                if (changed > lastDbUpdate && inLocale(row, locale)) {
                    rows.add(withImageUrls(row, call.baseUrl()));
                    newest = Math.max(newest, changed);
                }
            }
            if (rows.size() > 0) {
                JsonObject changedTable = new JsonObject();
                changedTable.addProperty("name", entry.getKey());
                changedTable.add("key", GSON.toJsonTree(table.key));
                changedTable.add("rows", rows);
                changedTables.add(changedTable);
            }
        }
        JsonObject delta = new JsonObject();
        delta.addProperty("lastUpdate", newest);
        delta.add("tables", changedTables);
        return delta;
    }

    private static boolean inLocale(JsonObject row, String locale) {
        return !row.has("locale") || row.get("locale").getAsString().equals(locale);
    }

    private static JsonObject withImageUrls(JsonObject row, String baseUrl) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> value : row.entrySet()) {
            JsonElement element = value.getValue();
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/images/")) {
                element = new JsonPrimitive(baseUrl + element.getAsString());
            }
            copy.add(value.getKey(), element);
        }
        return copy;
    }

    // ---- HTTP ----

    /** One request as the handlers see it. */
    public static class Call {
        public final String httpMethod;
        /** Below /rest/ for REST calls; the full path otherwise. */
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        final HttpExchange exchange;
        private final ConferenceServer server;

        Call(ConferenceServer server, HttpExchange exchange, String path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.httpMethod = exchange.getRequestMethod();
            this.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The url this server was called at, e.g. "http://localhost:8080". */
        public String baseUrl() {
            return "http://" + header("Host");
        }

        /** The key of the Basic Authorization (appId:key), i.e. the user's token; null if none. */
        public String token() {
            String authorization = header("Authorization");
            if (authorization == null || !authorization.startsWith("Basic ")) {
                return null;
            }
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            String key = credentials.substring(credentials.indexOf(':') + 1);
            return key.isEmpty() ? null : key;
        }

        /** The signed-in user of the call, or null. */
        public JsonObject user() {
            return server.userByToken(token());
        }

        /** The body as JSON. */
        public JsonElement json() {
            return JsonParser.parseString(body);
        }

        public void setResponseHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        private static String decode(String text) throws UnsupportedEncodingException {
            return URLDecoder.decode(text, "UTF-8");
        }
    }

    private void handleRpc(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange, exchange.getRequestURI().getPath());
        try {
            JsonObject request = call.json().getAsJsonObject();
            String methodName = request.get("method").getAsString();
            RpcHandler handler;
            synchronized (this) {
                handler = rpcHandlers.get(methodName);
            }
            if (handler == null) {
                throw new ServerError(404, "Unknown method " + methodName);
            }
            Object result;
            synchronized (this) {
                result = handler.handle(call, request.has("params") ? request.getAsJsonArray("params") : new JsonArray());
            }
            respond(exchange, 200, GSON.toJson(result), "application/json");
        } catch (ServerError e) {
            respond(exchange, e.status, e.getMessage(), "text/plain");
        } catch (RuntimeException e) {
            respond(exchange, 400, "Bad request: " + e, "text/plain");
        }
    }

    private void handleRest(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange, exchange.getRequestURI().getPath().substring("/rest/".length()));
        try {
            RestHandler handler = null;
            int matched = -1;
            synchronized (this) {
                for (Map.Entry<String, RestHandler> entry : restHandlers.entrySet()) {
                    String prefix = call.httpMethod + " ";
                    if (entry.getKey().startsWith(prefix)) {
                        String pathPrefix = entry.getKey().substring(prefix.length());
                        if (call.path.startsWith(pathPrefix) && pathPrefix.length() > matched) {
                            handler = entry.getValue();
                            matched = pathPrefix.length();
                        }
                    }
                }
            }
            if (handler == null) {
                throw new ServerError(404, "Unknown resource " + call.httpMethod + " " + call.path);
            }
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            respond(exchange, 200, GSON.toJson(result), "application/json");
        } catch (ServerError e) {
            respond(exchange, e.status, e.getMessage(), "text/plain");
        } catch (RuntimeException e) {
            respond(exchange, 400, "Bad request: " + e, "text/plain");
        }
    }

    /** An uploaded image, else a small square PNG whose colour follows the image's path. */
    private void handleImage(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        byte[] uploaded;
        synchronized (this) {
            uploaded = images.get(exchange.getRequestURI().getPath());
        }
        if (uploaded != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, uploaded.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(uploaded);
            }
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** A plain web page listing the venues. */
    private void handleVenuesPage(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        StringBuilder html = new StringBuilder("<html><body><h1>Venues</h1><ul>");
        for (JsonObject venue : rows("Venues")) {
            html.append("<li>").append(venue.get("title").getAsString()).append("</li>");
        }
        respond(exchange, 200, html.append("</ul></body></html>").toString(), "text/html");
    }

    private static void respond(HttpExchange exchange, int status, String text, String contentType) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
