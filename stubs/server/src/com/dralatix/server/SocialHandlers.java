/*
 * Stand-in for the conference server's social part (outside code that cannot be had): likes of
 * sessions, speakers, exhibitors and photos, the analytics RPC that carries likes, and the
 * gallery's photo upload and photo report. Part of the ConferenceServer stand-in, which registers
 * it; its likes are seeded from the seed file's "likes" section,
 * e.g. {"session": {"e1": ["a2", "a3"]}}: object type, object id, attendees who like it.
 */
package com.dralatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * REST, below /rest/:
 * GET {type}/likes/?ids=a,b - {"timestamp": now, "data": [{"id", "likes", "status"}]}
 * for the given ids, or for every liked object of the type; status "1" when the caller likes it.
 * GET whoLiked/{type}/{id}?offset=&limit= - {"data": [attendeeId, ...]} (limit 0: all).
 * POST photo/upload - body {"caption", "image": Base64 JPEG}: a new photo of the caller in the
 * user-upload gallery, in the next getDeltaDb; the image is served at the photo's image urls.
 * POST photo/report/{photoId} - the caller's report of the photo, kept with the server.
 * RPC submitEvent(appId, [event, ...]): Like and UnLike events (ExtendedData Value) of the caller
 * (or the event's UserID) change the likes of EventSource ComponentType / ComponentID.
 */
public class SocialHandlers {

    private static final String[] TYPES = {"session", "speaker", "exhibitor", "photo"};
    private static final Map<ConferenceServer, SocialHandlers> INSTANCES = Collections.synchronizedMap(new WeakHashMap<ConferenceServer, SocialHandlers>());

    private final ConferenceServer server;
    /** Object type, then object id, then the attendees who like it. */
    private final Map<String, Map<String, Set<String>>> likes = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    private SocialHandlers(ConferenceServer server, JsonObject seedLikes) {
        this.server = server;
        for (String type : TYPES) {
            Map<String, Set<String>> byId = new LinkedHashMap<>();
            JsonObject seeded = seedLikes != null ? seedLikes.getAsJsonObject(type) : null;
            if (seeded != null) {
                for (Map.Entry<String, JsonElement> entry : seeded.entrySet()) {
                    Set<String> attendees = new LinkedHashSet<>();
                    for (JsonElement attendee : entry.getValue().getAsJsonArray()) {
                        attendees.add(attendee.getAsString());
                    }
                    byId.put(entry.getKey(), attendees);
                }
            }
            likes.put(type, byId);
        }
    }

    /**
     * Registers the handlers with the server; seed is the whole seed file.
     */
    public static SocialHandlers register(ConferenceServer server, JsonObject seed) {
        final SocialHandlers handlers = new SocialHandlers(server, seed.getAsJsonObject("likes"));
        for (final String type : TYPES) {
            server.registerRest("GET", type + "/likes/", call -> handlers.getLikes(call, type));
        }
        server.registerRest("GET", "whoLiked/", handlers::getWhoLiked);
        server.registerRest("POST", "photo/upload", handlers::uploadPhoto);
        server.registerRest("POST", "photo/report/", handlers::reportPhoto);
        server.registerRpc("submitEvent", handlers::submitEvent);
        INSTANCES.put(server, handlers);
        return handlers;
    }

    /** The social part of a running server. */
    public static SocialHandlers of(ConferenceServer server) {
        return INSTANCES.get(server);
    }

    /** The attendees who like the object. */
    public synchronized Set<String> getLikers(String type, String id) {
        Set<String> likers = likes.get(type).get(id);
        return likers != null ? new LinkedHashSet<>(likers) : new LinkedHashSet<String>();
    }

    /** The photo reports taken: {"photoId", "attendeeId"} each. */
    public synchronized List<JsonObject> getReports() {
        return new ArrayList<>(reports);
    }

    private synchronized Object getLikes(ConferenceServer.Call call, String type) {
        String attendeeId = attendeeId(call);
        Map<String, Set<String>> byId = likes.get(type);
        List<String> ids = new ArrayList<>();
        String requested = call.query.get("ids");
        if (requested != null && !requested.isEmpty()) {
            Collections.addAll(ids, requested.split(","));
        } else {
            for (Map.Entry<String, Set<String>> entry : byId.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    ids.add(entry.getKey());
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String id : ids) {
            Set<String> likers = byId.containsKey(id) ? byId.get(id) : Collections.<String>emptySet();
            JsonObject status = new JsonObject();
            status.addProperty("id", id);
            status.addProperty("likes", String.valueOf(likers.size()));
            status.addProperty("status", attendeeId != null && likers.contains(attendeeId) ? "1" : "0");
            data.add(status);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        answer.add("data", data);
        return answer;
    }

    private synchronized Object getWhoLiked(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        String[] parts = call.path.substring("whoLiked/".length()).split("/");
        if (parts.length != 2 || !likes.containsKey(parts[0])) {
            throw new ConferenceServer.ServerError(404, "Unknown resource " + call.path);
        }
        List<String> likers = new ArrayList<>(getLikers(parts[0], parts[1]));
        int offset = parseInt(call.query.get("offset"));
        int limit = parseInt(call.query.get("limit"));
        int end = limit > 0 ? Math.min(likers.size(), offset + limit) : likers.size();
        JsonArray data = new JsonArray();
        for (String attendee : likers.subList(Math.min(offset, end), end)) {
            data.add(attendee);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private synchronized Object submitEvent(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        if (params.size() < 2 || !params.get(1).isJsonArray()) {
            throw new ConferenceServer.ServerError(400, "submitEvent takes the app id and a list of events");
        }
        int accepted = 0;
        for (JsonElement element : params.get(1).getAsJsonArray()) {
            JsonObject event = element.getAsJsonObject();
            accepted++;
            JsonObject source = event.getAsJsonObject("EventSource");
            JsonObject extended = event.getAsJsonObject("ExtendedData");
            if (source == null || extended == null || !"Flag".equals(string(extended, "Name"))) {
                continue;
            }
            String action = string(extended, "Value");
            String type = string(source, "ComponentType").toLowerCase();
            String id = string(source, "ComponentID");
            String attendeeId = attendeeId(call);
            if (attendeeId == null && event.has("BaseEvent")) {
                attendeeId = string(event.getAsJsonObject("BaseEvent"), "UserID");
            }
            if (!likes.containsKey(type) || id.isEmpty() || attendeeId == null || attendeeId.isEmpty()) {
                continue;
            }
            Set<String> likers = likes.get(type).get(id);
            if (likers == null) {
                likers = new LinkedHashSet<>();
                likes.get(type).put(id, likers);
            }
            if ("Like".equals(action)) {
                likers.add(attendeeId);
            } else if ("UnLike".equals(action)) {
                likers.remove(attendeeId);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("accepted", accepted);
        return answer;
    }

    private Object uploadPhoto(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        JsonObject body = call.json().getAsJsonObject();
        byte[] image = body.has("image") ? Base64.getDecoder().decode(body.get("image").getAsString()) : new byte[0];
        if (image.length == 0) {
            throw new ConferenceServer.ServerError(400, "No image");
        }
        JsonObject gallery = null;
        for (JsonObject candidate : server.rows("Galleries")) {
            if (candidate.get("isUserUpload").getAsInt() == 1 && candidate.get("qmActive").getAsInt() == 1) {
                gallery = candidate;
            }
        }
        if (gallery == null) {
            throw new ConferenceServer.ServerError(404, "The event has no gallery for uploads");
        }
        String photoId = "p" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", photoId);
        photo.addProperty("galleryId", gallery.get("galleryId").getAsString());
        photo.addProperty("attendeeId", attendeeId(call));
        photo.addProperty("comment", body.has("caption") ? body.get("caption").getAsString() : "");
        String imageUrl = "/images/photos/" + photoId + ".jpg";
        server.putImage(imageUrl, image);
        photo.addProperty("mediumImageUrl", imageUrl);
        photo.addProperty("largeImageUrl", imageUrl);
        photo.addProperty("modifiedTime", System.currentTimeMillis() / 1000L);
        photo.addProperty("sortOrder", 0);
        photo.addProperty("qmActive", 1);
        server.put("Photos", photo, "photoId");
        JsonObject answer = new JsonObject();
        answer.addProperty("photoId", photoId);
        return answer;
    }

    private synchronized Object reportPhoto(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        String photoId = call.path.substring("photo/report/".length());
        if (server.row("Photos", "photoId", photoId) == null) {
            throw new ConferenceServer.ServerError(404, "No photo " + photoId);
        }
        JsonObject report = new JsonObject();
        report.addProperty("photoId", photoId);
        report.addProperty("attendeeId", attendeeId(call));
        reports.add(report);
        return report;
    }

    private static String attendeeId(ConferenceServer.Call call) {
        JsonObject user = call.user();
        return user != null ? user.get("attendeeId").getAsString() : null;
    }

    private static String string(JsonObject object, String member) {
        return object.has(member) && !object.get(member).isJsonNull() ? object.get(member).getAsString() : "";
    }

    private static int parseInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
