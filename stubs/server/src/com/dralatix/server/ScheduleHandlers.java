/*
 * Stand-in for the conference server's part that keeps each attendee's own data (outside code
 * that cannot be had): My Schedule, favourites, notes, session questions and quick meetings. Part
 * of the ConferenceServer stand-in, which registers it; seeded from the seed file's "schedule"
 * section: {"mySchedules": [...], "favorites": [...], "notes": [...], "meetings": [...],
 * "invitees": [...]}, rows as the app's tables hold them.
 */
package com.dralatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * RPCs; every one's params start with the app id and the attendee id (the signed-in caller's id
 * wins when the call carries a token; without either the call is refused with 401). Each answers
 * {"data": ...}:
 * getMySchedule() - the attendee's entries {myScheduleId, attendeeId, objectId, objectType, userAdded}.
 * addToMySchedule(objectId, objectType) - the new (or existing) entry, added by the attendee.
 * removeFromMySchedule(myScheduleId) - true; 404 when the attendee has no such entry.
 * getMyFavorites(objectType) - the attendee's favourites of the type {myFavoriteId, objectId, objectType}.
 * getMyNotes() - the attendee's notes {myNoteId, attendeeId, objectId, objectType, title, text, lastModified}.
 * saveMyNote(myNoteId or null, objectId, objectType, title, text) - the stored note, changed now.
 * deleteMyNote(myNoteId) - true; 404 when the attendee has no such note.
 * submitSessionQuestion(objectId, question) - the kept question; 400 for an empty question.
 * getMeetings() - {"meetings": [...], "invitees": [...]}: the meetings the attendee organizes or
 * is invited to, and all the invitees of those meetings.
 */
public class ScheduleHandlers {

    private static final Map<ConferenceServer, ScheduleHandlers> INSTANCES = Collections.synchronizedMap(new WeakHashMap<ConferenceServer, ScheduleHandlers>());

    private final List<JsonObject> mySchedules = new ArrayList<>();
    private final List<JsonObject> favorites = new ArrayList<>();
    private final List<JsonObject> notes = new ArrayList<>();
    private final List<JsonObject> meetings = new ArrayList<>();
    private final List<JsonObject> invitees = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();

    private ScheduleHandlers(JsonObject seed) {
        if (seed != null) {
            copy(seed, "mySchedules", mySchedules);
            copy(seed, "favorites", favorites);
            copy(seed, "notes", notes);
            copy(seed, "meetings", meetings);
            copy(seed, "invitees", invitees);
        }
    }

    /**
     * Registers the handlers with the server; seed is the whole seed file.
     */
    public static ScheduleHandlers register(ConferenceServer server, JsonObject seed) {
        final ScheduleHandlers handlers = new ScheduleHandlers(seed.getAsJsonObject("schedule"));
        server.registerRpc("getMySchedule", handlers::getMySchedule);
        server.registerRpc("addToMySchedule", handlers::addToMySchedule);
        server.registerRpc("removeFromMySchedule", handlers::removeFromMySchedule);
        server.registerRpc("getMyFavorites", handlers::getMyFavorites);
        server.registerRpc("getMyNotes", handlers::getMyNotes);
        server.registerRpc("saveMyNote", handlers::saveMyNote);
        server.registerRpc("deleteMyNote", handlers::deleteMyNote);
        server.registerRpc("submitSessionQuestion", handlers::submitSessionQuestion);
        server.registerRpc("getMeetings", handlers::getMeetings);
        INSTANCES.put(server, handlers);
        return handlers;
    }

    /** This part of a running server. */
    public static ScheduleHandlers of(ConferenceServer server) {
        return INSTANCES.get(server);
    }

    /** The attendee's schedule entries now. */
    public synchronized List<JsonObject> getMySchedule(String attendeeId) {
        return ofAttendee(mySchedules, attendeeId);
    }

    /** The attendee's notes now. */
    public synchronized List<JsonObject> getNotes(String attendeeId) {
        return ofAttendee(notes, attendeeId);
    }

    /** Adds a favourite of the attendee, as the attendee's other devices or the event's site do. */
    public synchronized void addFavorite(String attendeeId, String objectId, String objectType) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("myFavoriteId", "f" + newId());
        favorite.addProperty("attendeeId", attendeeId);
        favorite.addProperty("objectId", objectId);
        favorite.addProperty("objectType", objectType);
        favorites.add(favorite);
    }

    /** The questions taken: {questionId, attendeeId, objectId, question} each. */
    public synchronized List<JsonObject> getQuestions() {
        return new ArrayList<>(questions);
    }

    private synchronized Object getMySchedule(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        return data(toArray(ofAttendee(mySchedules, attendeeId(call, params))));
    }

    private synchronized Object addToMySchedule(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        String objectId = param(params, 2);
        String objectType = param(params, 3);
        if (objectId == null || objectType == null) {
            throw new ConferenceServer.ServerError(400, "addToMySchedule takes the object id and type");
        }
        for (JsonObject entry : ofAttendee(mySchedules, attendeeId)) {
            if (objectId.equals(entry.get("objectId").getAsString()) && objectType.equals(entry.get("objectType").getAsString())) {
                return data(entry);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("myScheduleId", "ms" + newId());
        entry.addProperty("attendeeId", attendeeId);
        entry.addProperty("objectId", objectId);
        entry.addProperty("objectType", objectType);
        entry.addProperty("userAdded", 1);
        mySchedules.add(entry);
        return data(entry);
    }

    private synchronized Object removeFromMySchedule(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        remove(mySchedules, "myScheduleId", param(params, 2), attendeeId(call, params));
        return data(true);
    }

    private synchronized Object getMyFavorites(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String objectType = param(params, 2);
        JsonArray answer = new JsonArray();
        for (JsonObject favorite : ofAttendee(favorites, attendeeId(call, params))) {
            if (favorite.get("objectType").getAsString().equals(objectType)) {
                answer.add(favorite);
            }
        }
        return data(answer);
    }

    private synchronized Object getMyNotes(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        return data(toArray(ofAttendee(notes, attendeeId(call, params))));
    }

    private synchronized Object saveMyNote(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        String myNoteId = param(params, 2);
        JsonObject note = null;
        if (myNoteId != null) {
            note = find(notes, "myNoteId", myNoteId, attendeeId);
        } else {
            note = new JsonObject();
            note.addProperty("myNoteId", "n" + newId());
            note.addProperty("attendeeId", attendeeId);
            notes.add(note);
        }
        note.addProperty("objectId", param(params, 3));
        note.addProperty("objectType", param(params, 4));
        note.addProperty("title", param(params, 5));
        note.addProperty("text", param(params, 6) != null ? param(params, 6) : "");
        note.addProperty("lastModified", System.currentTimeMillis());
        return data(note);
    }

    private synchronized Object deleteMyNote(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        remove(notes, "myNoteId", param(params, 2), attendeeId(call, params));
        return data(true);
    }

    private synchronized Object submitSessionQuestion(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        String question = param(params, 3);
        if (question == null || question.trim().isEmpty()) {
            throw new ConferenceServer.ServerError(400, "No question");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("questionId", "q" + newId());
        kept.addProperty("attendeeId", attendeeId);
        kept.addProperty("objectId", param(params, 2));
        kept.addProperty("question", question);
        questions.add(kept);
        return data(kept);
    }

    private synchronized Object getMeetings(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        Set<String> meetingIds = new HashSet<>();
        for (JsonObject invitee : ofAttendee(invitees, attendeeId)) {
            meetingIds.add(invitee.get("meetingId").getAsString());
        }
        JsonArray attendeeMeetings = new JsonArray();
        for (JsonObject meeting : meetings) {
            String meetingId = meeting.get("meetingId").getAsString();
            if (attendeeId.equals(meeting.get("organizerId").getAsString()) || meetingIds.contains(meetingId)) {
                meetingIds.add(meetingId);
                attendeeMeetings.add(meeting);
            }
        }
        JsonArray meetingInvitees = new JsonArray();
        for (JsonObject invitee : invitees) {
            if (meetingIds.contains(invitee.get("meetingId").getAsString())) {
                meetingInvitees.add(invitee);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("meetings", attendeeMeetings);
        answer.add("invitees", meetingInvitees);
        return data(answer);
    }

    private static String attendeeId(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        JsonObject user = call.user();
        String attendeeId = user != null ? user.get("attendeeId").getAsString() : param(params, 1);
        if (attendeeId == null || attendeeId.isEmpty()) {
            throw new ConferenceServer.ServerError(401, "Not signed in");
        }
        return attendeeId;
    }

    private static String param(JsonArray params, int index) {
        return params.size() > index && !params.get(index).isJsonNull() ? params.get(index).getAsString() : null;
    }

    private static List<JsonObject> ofAttendee(List<JsonObject> rows, String attendeeId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (attendeeId.equals(row.get("attendeeId").getAsString())) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonObject find(List<JsonObject> rows, String idColumn, String id, String attendeeId) throws ConferenceServer.ServerError {
        for (JsonObject row : ofAttendee(rows, attendeeId)) {
            if (row.get(idColumn).getAsString().equals(id)) {
                return row;
            }
        }
        throw new ConferenceServer.ServerError(404, "No " + idColumn + " " + id);
    }

    private static void remove(List<JsonObject> rows, String idColumn, String id, String attendeeId) throws ConferenceServer.ServerError {
        rows.remove(find(rows, idColumn, id, attendeeId));
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    private static JsonObject data(Object value) {
        JsonObject answer = new JsonObject();
        if (value instanceof JsonElement) {
            answer.add("data", (JsonElement) value);
        } else {
            answer.addProperty("data", (Boolean) value);
        }
        return answer;
    }

    private static void copy(JsonObject seed, String member, List<JsonObject> into) {
        if (seed.has(member)) {
            for (JsonElement row : seed.getAsJsonArray(member)) {
                into.add(row.getAsJsonObject());
            }
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
