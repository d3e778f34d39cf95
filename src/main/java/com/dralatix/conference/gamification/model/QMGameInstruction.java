package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * One paragraph of the game's rules, a row of GameInstructions. Its instructionKey names the game
 * activity type it explains (checkCode, quiz, ...).
 */
public class QMGameInstruction extends QMObject {

    public QMGameInstruction(QMContext qmContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(qmContext, dbManager, cursor, position);
    }

    @Override
    public String getTableName() {
        return "GameInstructions";
    }

    @Override
    public String getPrimaryKey() {
        return "gameInstructionId";
    }

    public String getTitle() {
        return getString("title");
    }

    public String getInstruction() {
        return getString("instruction");
    }
}
