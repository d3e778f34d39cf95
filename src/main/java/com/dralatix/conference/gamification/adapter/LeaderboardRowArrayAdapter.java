/*
 * Fills and styles leaderboard rows with each attendee's rank, total game score and full name, and
 * marks every row disabled.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class LeaderboardRowArrayAdapter extends QMArrayAdapter2<QMLeaderboardAttendee> {

	/**
	 * The three view fields hold the views of the row bound most recently and are shared between
	 * bindContents and styleContents.
	 */
	private TextView mRankTextView;
	private TextView mScoreTextView;
	private TextView mNameTextView;
	
	public LeaderboardRowArrayAdapter(Context context, QMQuickEvent qpQuickEvent,
			ArrayList<QMLeaderboardAttendee> mQPLeaderboardData) {
		super(context, qpQuickEvent, mQPLeaderboardData);
	}
	
	@Override
	protected void bindContents(View view, int position) {
		QMLeaderboardAttendee attendee = qList.get(position);
		
		// The ids come from the leaderboard_row layout; rank goes into the left slot and score
		// into the right one.
		mRankTextView = (TextView) view.findViewById(R.id.rowImageLeft);
		mScoreTextView = (TextView) view.findViewById(R.id.rowTextRight);
		mNameTextView = (TextView) view.findViewById(R.id.rowAttendeeName);
			
		TextUtility.setText(mRankTextView, attendee.getRank());
		TextUtility.setText(mScoreTextView, attendee.getTotalGameScore());
		TextUtility.setText(mNameTextView, attendee.getFullName());

	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.leaderboard_row;
	}

	/**
	 * Styles the views found by the last bindContents call, not the view passed in, so it relies
	 * on bindContents having just run for the same row.
	 */
	@Override
	protected void styleContents(View view) {
		TextUtility.setTextStyle(mRankTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mScoreTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mNameTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
	}
	
	/**
	 * Rows are display only, because a disabled position can't be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position){
		return false;
	}

	@Override
	public void invalidateContents() {
		for(QMLeaderboardAttendee attendee: qList){
			attendee.invalidate();
		}
	}
}
