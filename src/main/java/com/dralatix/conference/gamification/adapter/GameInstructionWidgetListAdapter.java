/*
 * Adapts a list of game instructions into detail-screen rows, building one instruction widget per
 * item with the given gamification component and attaching no click action.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;

import java.util.List;

public class GameInstructionWidgetListAdapter extends QMWidgetListAdapter<QMGameInstruction>{

	/**
	 * Set once in the constructor and handed to every row widget.
	 */
	protected QMGamificationComponent mGamificationComponent;
	
	public GameInstructionWidgetListAdapter(QMQuickEvent quickEventObject, Context context, int resource, int textViewResourceId,
			List<QMGameInstruction> objects, QMStyleSheet styleSheet, QMGamificationComponent gameComponent) {
		super(quickEventObject, context, resource, textViewResourceId, objects, styleSheet);
		mGamificationComponent = gameComponent;
	}

	/**
	 * Each row gets the event's context and picture context, the adapter's style sheet, the
	 * localized instruction heading and the component passed to the constructor.
	 */
	@Override
	public QMSmartTextBlockWidget createRowWidget(QMGameInstruction object) {
		return new QMGameInstructionWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mContext.getString(R.string.GAME_CENTER_INSTRUCTION), mGamificationComponent);
	}

	/**
	 * Returns null for every item, so rows carry no click action.
	 */
	@Override
	public QMWidgetAction<QMGameInstruction> getItemClickListener(QMGameInstruction object) {
		return null;
	}

}
