/*
 * Stand-in for the conference server's sign-in part (outside code that cannot be had): a plain
 * sign-in over the seed file's users, their accounts and passwords, the password rules, the
 * disclaimer, the opt-in statement and the attendees' privacy settings. Part of the
 * ConferenceServer stand-in, which registers it; seeded from the seed file's "users" and its
 * "logon" section: {"sessionIdleSeconds": n, "passwordRules": {rule: value}, "disclaimer":
 * {disclaimerId, title, body, updated}, "optIn": {optInStatementId, title, statement}}.
 */
package com.dralatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * RPCs (answers are JSON objects; a refusal's text is a JSON object too):
 * logon(username, password) - {attendeeId, token, needChangePassword, firstName, lastName, email},
 * with the session in the X-QM-Session and X-QM-Idle headers; 401 for a wrong username or password.
 * checkUsername(email) - {status}: 1 a user with a password, 2 a user without one, 3 no user, 0 not
 * an email address.
 * createAccount(firstName, lastName, email, password) - {resultCode: "ok", attendeeId}; 400 with
 * resultCode "emailInUse" or "invalidPassword".
 * changePassword(newPassword) - the caller's password; 400 {message: "Invalid password",
 * violatedRules: [...]} when it breaks rules; 401 without a signed-in caller.
 * requestPassword(email, "create" or "reset") - {sent: true}, the mail kept in the outbox; 404 for
 * an unknown email.
 * getPasswordRules() (signed in) and getSelfSignupPasswordRules() - the rules {name: value}.
 * getDisclaimer(locale, lastUpdate) - {lastUpdate}, with disclaimerId, title and body when the
 * disclaimer changed after lastUpdate.
 * REST: GET optin?attendeeId= - {hasSubmitted, optInStatementId, title, statement};
 * POST optin {attendeeId, optInStatementId, optIn}; POST attendee/privacy {attendeeId, visible}.
 */
public class LogonHandlers {

    private static final Map<ConferenceServer, LogonHandlers> INSTANCES = Collections.synchronizedMap(new WeakHashMap<ConferenceServer, LogonHandlers>());

    private final ConferenceServer server;
    private final JsonObject logon;
    private final List<JsonObject> outbox = new ArrayList<>();
    private final Map<String, Boolean> optInAnswers = new HashMap<>();
    private final Map<String, Boolean> profileVisible = new HashMap<>();

    private LogonHandlers(ConferenceServer server, JsonObject logon) {
        this.server = server;
        this.logon = logon != null ? logon : new JsonObject();
    }

    /**
     * Registers the handlers with the server; seed is the whole seed file.
     */
    public static LogonHandlers register(ConferenceServer server, JsonObject seed) {
        LogonHandlers handlers = new LogonHandlers(server, seed.getAsJsonObject("logon"));
        server.registerRpc("logon", handlers::logon);
        server.registerRpc("checkUsername", handlers::checkUsername);
        server.registerRpc("createAccount", handlers::createAccount);
        server.registerRpc("changePassword", handlers::changePassword);
        server.registerRpc("requestPassword", handlers::requestPassword);
        server.registerRpc("getPasswordRules", handlers::getPasswordRules);
        server.registerRpc("getSelfSignupPasswordRules", (call, params) -> handlers.getRules());
        server.registerRpc("getDisclaimer", handlers::getDisclaimer);
        server.registerRest("GET", "optin", handlers::getOptIn);
        server.registerRest("POST", "optin", handlers::postOptIn);
        server.registerRest("POST", "attendee/privacy", handlers::postPrivacy);
        INSTANCES.put(server, handlers);
        return handlers;
    }

    /** This part of a running server. */
    public static LogonHandlers of(ConferenceServer server) {
        return INSTANCES.get(server);
    }

    /** The password mails sent: {email, type} each. */
    public synchronized List<JsonObject> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /** The attendee's opt-in answer, or null when none came. */
    public synchronized Boolean getOptInAnswer(String attendeeId) {
        return optInAnswers.get(attendeeId);
    }

    /** Whether the attendee shows the profile, or null when never set. */
    public synchronized Boolean getProfileVisible(String attendeeId) {
        return profileVisible.get(attendeeId);
    }

    private synchronized Object logon(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        JsonObject user = server.userByEmail(params.get(0).getAsString());
        if (user == null || !hasPassword(user) || !user.get("password").getAsString().equals(params.get(1).getAsString())) {
            throw new ConferenceServer.ServerError(401, "{\"message\":\"Invalid username or password\"}");
        }
        String attendeeId = user.get("attendeeId").getAsString();
        JsonObject attendee = server.row("Attendees", "attendeeId", attendeeId);
        JsonObject answer = new JsonObject();
        answer.addProperty("attendeeId", attendeeId);
        answer.addProperty("token", server.issueToken(user));
        answer.addProperty("needChangePassword", user.has("needChangePassword") && user.get("needChangePassword").getAsBoolean());
        for (String column : new String[]{"firstName", "lastName", "email"}) {
            if (attendee != null && attendee.has(column)) {
                answer.add(column, attendee.get(column));
            }
        }
        call.setResponseHeader("X-QM-Session", UUID.randomUUID().toString());
        call.setResponseHeader("X-QM-Idle", String.valueOf(logon.has("sessionIdleSeconds") ? logon.get("sessionIdleSeconds").getAsLong() : 1800));
        return answer;
    }

    private synchronized Object checkUsername(ConferenceServer.Call call, JsonArray params) {
        String email = params.get(0).getAsString().trim();
        JsonObject user = server.userByEmail(email);
        int status = user != null ? (hasPassword(user) ? 1 : 2) : (email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 3 : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private synchronized Object createAccount(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String firstName = params.get(0).getAsString();
        String lastName = params.get(1).getAsString();
        String email = params.get(2).getAsString().trim();
        String password = params.get(3).getAsString();
        if (server.userByEmail(email) != null) {
            throw new ConferenceServer.ServerError(400, "{\"resultCode\":\"emailInUse\"}");
        }
        if (violatedRules(password, email).size() > 0) {
            throw new ConferenceServer.ServerError(400, "{\"resultCode\":\"invalidPassword\"}");
        }
        String attendeeId = "a" + (server.getUsers().size() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("attendeeId", attendeeId);
        user.addProperty("email", email);
        user.addProperty("password", password);
        server.getUsers().add(user);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("attendeeId", attendeeId);
        attendee.addProperty("firstName", firstName);
        attendee.addProperty("lastName", lastName);
        attendee.addProperty("email", email);
        attendee.addProperty("qmActive", 1);
        server.put("Attendees", attendee, "attendeeId");
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "ok");
        answer.addProperty("attendeeId", attendeeId);
        return answer;
    }

    private synchronized Object changePassword(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        JsonObject user = signedIn(call);
        String password = params.get(0).getAsString();
        JsonArray violated = violatedRules(password, user.get("email").getAsString());
        if (violated.size() > 0) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("message", "Invalid password");
            refusal.add("violatedRules", violated);
            throw new ConferenceServer.ServerError(400, refusal.toString());
        }
        user.addProperty("password", password);
        user.addProperty("needChangePassword", false);
        return new JsonObject();
    }

    private synchronized Object requestPassword(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String email = params.get(0).getAsString().trim();
        if (server.userByEmail(email) == null) {
            throw new ConferenceServer.ServerError(404, "{\"message\":\"Unknown email\"}");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("email", email);
        mail.addProperty("type", params.get(1).getAsString());
        outbox.add(mail);
        JsonObject answer = new JsonObject();
        answer.addProperty("sent", true);
        return answer;
    }

    private synchronized Object getPasswordRules(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        signedIn(call);
        return getRules();
    }

    private synchronized Object getDisclaimer(ConferenceServer.Call call, JsonArray params) {
        long lastUpdate = params.get(1).getAsLong();
        JsonObject disclaimer = logon.getAsJsonObject("disclaimer");
        JsonObject answer = new JsonObject();
        long updated = disclaimer != null ? disclaimer.get("updated").getAsLong() : 0;
        answer.addProperty("lastUpdate", Math.max(updated, lastUpdate));
        if (disclaimer != null && updated > lastUpdate) {
            for (String column : new String[]{"disclaimerId", "title", "body"}) {
                answer.add(column, disclaimer.get(column));
            }
        }
        return answer;
    }

    private synchronized Object getOptIn(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        String attendeeId = signedIn(call).get("attendeeId").getAsString();
        JsonObject answer = logon.has("optIn") ? logon.getAsJsonObject("optIn").deepCopy() : new JsonObject();
        answer.addProperty("hasSubmitted", optInAnswers.containsKey(attendeeId));
        return answer;
    }

    private synchronized Object postOptIn(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        String attendeeId = signedIn(call).get("attendeeId").getAsString();
        optInAnswers.put(attendeeId, call.json().getAsJsonObject().get("optIn").getAsBoolean());
        JsonObject answer = new JsonObject();
        answer.addProperty("hasSubmitted", true);
        return answer;
    }

    private synchronized Object postPrivacy(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        String attendeeId = signedIn(call).get("attendeeId").getAsString();
        profileVisible.put(attendeeId, call.json().getAsJsonObject().get("visible").getAsBoolean());
        return new JsonObject();
    }

    private static JsonObject signedIn(ConferenceServer.Call call) throws ConferenceServer.ServerError {
        JsonObject user = call.user();
        if (user == null) {
            throw new ConferenceServer.ServerError(401, "{\"message\":\"Not signed in\"}");
        }
        return user;
    }

    private static boolean hasPassword(JsonObject user) {
        return user.has("password") && !user.get("password").isJsonNull() && !user.get("password").getAsString().isEmpty();
    }

    private synchronized JsonObject getRules() {
        return logon.has("passwordRules") ? logon.getAsJsonObject("passwordRules") : new JsonObject();
    }

    /** The names of the rules the password breaks. */
    private JsonArray violatedRules(String password, String username) {
        JsonArray violated = new JsonArray();
        for (Map.Entry<String, JsonElement> rule : getRules().entrySet()) {
            int value = rule.getValue().getAsInt();
            int upper = 0;
            int lower = 0;
            int digits = 0;
            for (char c : password.toCharArray()) {
                upper += Character.isUpperCase(c) ? 1 : 0;
                lower += Character.isLowerCase(c) ? 1 : 0;
                digits += Character.isDigit(c) ? 1 : 0;
            }
            int special = password.length() - upper - lower - digits;
            boolean kept;
            switch (rule.getKey()) {
                case "minLength":
                    kept = password.length() >= value;
                    break;
                case "minUpperChars":
                    kept = upper >= value;
                    break;
                case "minLowerChars":
                    kept = lower >= value;
                    break;
                case "minNumbers":
                    kept = digits >= value;
                    break;
                case "minSpecialChars":
                    kept = special >= value;
                    break;
                case "notUsername":
                    kept = value <= 0 || !password.toLowerCase().contains(username.toLowerCase());
                    break;
                default:
                    kept = true;
            }
            if (!kept) {
                violated.add(rule.getKey());
            }
        }
        return violated;
    }
}
