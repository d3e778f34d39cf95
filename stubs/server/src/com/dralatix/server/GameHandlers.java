/*
 * Stand-in for the conference server's game and documents part (outside code that cannot be
 * had): game codes and quizzes, which it scores, the leaderboard, and the documents' PDF files.
 * Part of the ConferenceServer stand-in, which registers it. It is seeded from the seed file's
 * "game" section: "tables" (GameActivities, GameInstructions, Surveys, SurveyQuestions,
 * SurveyAnswers, Documents, and the game screens' Localizations: added to the server's tables, so
 * the app gets them by getDeltaDb),
 * "codes" ([{"code", "gameActivityId", "points"}]), "quizAnswers" (question id to the right
 * answer id), "scores" (attendee id to points) and "documentPages" (document id to its number of
 * pages). Codes and right answers stay with the server.
 */
package com.dralatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * RPC submitGameActivity(appId, token, gameActivityId, code) and RPC submitQuiz(appId, token,
 * gameActivityId, surveyId, {questionId: answerId}) - {"data": {"accepted", "message", "points"}}:
 * a code scores its points once per attendee; a quiz scores the activity's points for each right
 * answer, once per attendee. The caller must be signed in (401 otherwise).
 * REST GET game/leaderboard - {"data": [{"attendeeId", "rank", "totalGameScore", "firstName",
 * "lastName"}]}, highest score first; equal scores share a rank.
 * GET /documents/{documentId}.pdf - the document as a PDF with its number of pages.
 */
public class GameHandlers {

    private static final Map<ConferenceServer, GameHandlers> INSTANCES = Collections.synchronizedMap(new WeakHashMap<ConferenceServer, GameHandlers>());

    private final ConferenceServer server;
    private final List<JsonObject> codes = new ArrayList<>();
    private final Map<String, String> quizAnswers = new LinkedHashMap<>();
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private final Map<String, Integer> documentPages = new LinkedHashMap<>();
    /** "attendeeId code" of each code used, "attendeeId surveyId" of each quiz taken. */
    private final Set<String> used = new HashSet<>();

    private GameHandlers(ConferenceServer server, JsonObject game) {
        this.server = server;
        for (Map.Entry<String, JsonElement> table : game.getAsJsonObject("tables").entrySet()) {
            JsonObject seedTable = table.getValue().getAsJsonObject();
            String[] key = new String[seedTable.getAsJsonArray("key").size()];
            for (int i = 0; i < key.length; i++) {
                key[i] = seedTable.getAsJsonArray("key").get(i).getAsString();
            }
            for (JsonElement row : seedTable.getAsJsonArray("rows")) {
                server.put(table.getKey(), row.getAsJsonObject(), key);
            }
        }
        for (JsonElement code : game.getAsJsonArray("codes")) {
            codes.add(code.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> answer : game.getAsJsonObject("quizAnswers").entrySet()) {
            quizAnswers.put(answer.getKey(), answer.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> score : game.getAsJsonObject("scores").entrySet()) {
            scores.put(score.getKey(), score.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> pages : game.getAsJsonObject("documentPages").entrySet()) {
            documentPages.put(pages.getKey(), pages.getValue().getAsInt());
        }
    }

    /**
     * Registers the handlers with the running server; seed is the whole seed file.
     */
    public static GameHandlers register(ConferenceServer server, JsonObject seed) {
        final GameHandlers handlers = new GameHandlers(server, seed.getAsJsonObject("game"));
        server.registerRpc("submitGameActivity", handlers::submitGameActivity);
        server.registerRpc("submitQuiz", handlers::submitQuiz);
        server.registerRest("GET", "game/leaderboard", handlers::getLeaderboard);
        server.registerContext("/documents/", exchange -> handlers.sendDocument(exchange.getRequestURI().getPath(), exchange));
        INSTANCES.put(server, handlers);
        return handlers;
    }

    /** The game part of a running server. */
    public static GameHandlers of(ConferenceServer server) {
        return INSTANCES.get(server);
    }

    /** The attendee's points. */
    public synchronized int getScore(String attendeeId) {
        return scores.containsKey(attendeeId) ? scores.get(attendeeId) : 0;
    }

    private synchronized Object submitGameActivity(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        String gameActivityId = string(params, 2);
        String code = string(params, 3).trim();
        for (JsonObject known : codes) {
            if (known.get("code").getAsString().equalsIgnoreCase(code) && known.get("gameActivityId").getAsString().equals(gameActivityId)) {
                if (!used.add(attendeeId + " " + known.get("code").getAsString())) {
                    return answer(false, "You have already used this code.", 0);
                }
                int points = known.get("points").getAsInt();
                addPoints(attendeeId, points);
                return answer(true, "Code accepted: " + points + " points.", points);
            }
        }
        return answer(false, "This code is not valid.", 0);
    }

    private synchronized Object submitQuiz(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        String attendeeId = attendeeId(call, params);
        JsonObject activity = server.row("GameActivities", "gameActivityId", string(params, 2));
        String surveyId = string(params, 3);
        JsonObject answers = params.size() > 4 && params.get(4).isJsonObject() ? params.get(4).getAsJsonObject() : new JsonObject();
        if (activity == null || server.row("Surveys", "surveyId", surveyId) == null) {
            throw new ConferenceServer.ServerError(404, "Unknown quiz " + surveyId);
        }
        if (!used.add(attendeeId + " " + surveyId)) {
            return answer(false, "You have already taken this quiz.", 0);
        }
        int questions = 0;
        int right = 0;
        for (JsonObject question : server.rows("SurveyQuestions")) {
            if (question.get("surveyId").getAsString().equals(surveyId)) {
                String questionId = question.get("surveyQuestionId").getAsString();
                questions++;
                if (answers.has(questionId) && answers.get(questionId).getAsString().equals(quizAnswers.get(questionId))) {
                    right++;
                }
            }
        }
        int points = right * activity.get("points").getAsInt();
        addPoints(attendeeId, points);
        return answer(true, right + " of " + questions + " answers right: " + points + " points.", points);
    }

    private synchronized Object getLeaderboard(ConferenceServer.Call call) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray data = new JsonArray();
        int rank = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (i == 0 || !ranked.get(i).getValue().equals(ranked.get(i - 1).getValue())) {
                rank = i + 1;
            }
            JsonObject entry = new JsonObject();
            String attendeeId = ranked.get(i).getKey();
            JsonObject attendee = server.row("Attendees", "attendeeId", attendeeId);
            entry.addProperty("attendeeId", attendeeId);
            entry.addProperty("rank", rank);
            entry.addProperty("totalGameScore", ranked.get(i).getValue());
            entry.addProperty("firstName", attendee != null ? attendee.get("firstName").getAsString() : "");
            entry.addProperty("lastName", attendee != null ? attendee.get("lastName").getAsString() : "");
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /**
     * A PDF of the document's pages, each with the document's title; 404 for an unknown one.
     */
    private void sendDocument(String path, com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        exchange.getRequestBody().close();
        String documentId = path.substring("/documents/".length()).replace(".pdf", "");
        JsonObject document;
        Integer pages;
        synchronized (this) {
            document = server.row("Documents", "documentId", documentId);
            pages = documentPages.get(documentId);
        }
        if (document == null) {
            byte[] text = ("Unknown document " + documentId).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
            return;
        }
        byte[] pdf = pdf(document.get("title").getAsString(), pages != null ? pages : 1).getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(pdf);
        }
    }

    /** A plain PDF: a catalog, a page tree and the pages, each showing the title. */
    private static String pdf(String title, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 24 Tf 72 720 Td (" + title.replace("(", "\\(").replace(")", "\\)") + " - page " + (i + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents " + (4 + 2 * i)
                    + " 0 R /Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >> >> >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }

    private void addPoints(String attendeeId, int points) {
        scores.put(attendeeId, getScore(attendeeId) + points);
    }

    /** The signed-in caller (by the Authorization header or the token param). */
    private String attendeeId(ConferenceServer.Call call, JsonArray params) throws ConferenceServer.ServerError {
        JsonObject user = call.user();
        if (user == null) {
            user = server.userByToken(string(params, 1));
        }
        if (user == null) {
            throw new ConferenceServer.ServerError(401, "Not signed in");
        }
        return user.get("attendeeId").getAsString();
    }

    private static String string(JsonArray params, int index) {
        return params.size() > index && !params.get(index).isJsonNull() ? params.get(index).getAsString() : "";
    }

    private static JsonObject answer(boolean accepted, String message, int points) {
        JsonObject data = new JsonObject();
        data.addProperty("accepted", accepted);
        data.addProperty("message", message);
        data.addProperty("points", points);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }
}
