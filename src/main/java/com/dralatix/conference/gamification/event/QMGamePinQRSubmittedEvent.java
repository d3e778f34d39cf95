package com.dralatix.conference.gamification.event;

/**
 * Posted on the event bus when a game code, scanned or typed, is to be submitted.
 */
public class QMGamePinQRSubmittedEvent {

    private final String mGameCode;

    public QMGamePinQRSubmittedEvent(String gameCode) {
        mGameCode = gameCode;
    }

    public String getGameCode() {
        return mGameCode;
    }
}
