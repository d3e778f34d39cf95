package com.dralatix.conference.gamification.service;

import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

/**
 * The game's calls to the conference server: code and quiz submissions, which the server scores,
 * and the leaderboard.
 */
public interface GamificationNetworkHelper {

    /**
     * Key of the bundle value that holds the server's answer text.
     */
    String BUNDLE_RESPONSE_MESSAGE = "responseMessage";

    /**
     * The activityType values of the game activities.
     */
    enum GAME_ACTIVITY_TYPES {
        checkCode
    }

    /**
     * Sends a code (scanned or typed) for a game activity; the callback gets whether the server
     * accepted it and, in its bundle, the server's answer text.
     */
    void submitGameActivity(String gameActivityId, String gameCode, QMBundleCallback<Boolean> callback);

    /**
     * Sends the answers of a quiz (question id to answer id) for the quiz game activity; the
     * callback is told as for submitGameActivity.
     */
    void submitQuiz(String gameActivityId, String surveyId, Map<String, String> answers, QMBundleCallback<Boolean> callback);

    /**
     * Fetches the leaderboard into the database; the callback gets the number of ranked attendees.
     */
    void getLeaderboard(QMCallback<Integer> callback);
}
