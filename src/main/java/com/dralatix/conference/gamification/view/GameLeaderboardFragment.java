/*
 * Shows the leaderboard as a list whose header row holds the logged-in user's own entry.
 * bindContents splits the stored leaderboard by the user's attendee id. The matching entry fills
 * the header with rank, a "you" label and total score, and every other entry goes to a new
 * LeaderboardRowArrayAdapter. initUI binds once with what is stored, then asks the component to
 * refresh and binds again on the UI thread when that succeeds, so the header and the adapter are
 * rebuilt on each bind.
 */
package com.dralatix.conference.gamification.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.adapter.LeaderboardRowArrayAdapter;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import java.util.ArrayList;

/**
 * Game center tab with the leaderboard: the user's own rank and score on top, then everyone
 * else's by rank. It shows the stored leaderboard and fetches a fresh one.
 */
public class GameLeaderboardFragment extends QMFragment {

    private ListView mListView;
    private View mUserRow;
    private LeaderboardRowArrayAdapter mAdapter;

    public static GameLeaderboardFragment newInstance(String appId, String componentId) {
        GameLeaderboardFragment frag = new GameLeaderboardFragment();
        Bundle b = new Bundle();
        b.putString("snapEventAppId", appId);
        b.putString("component_id", componentId);
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.game_list_fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();
        // A failed refresh is only logged, so the list keeps what the first bind showed from
        // stored data.
        qmComponent.refresh(new QMCallback<Integer>() {
            @Override
            public void done(Integer count, Exception e) {
                if (e != null) {
                    QL.with(qmContext, this).w("Leaderboard not fetched", e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback can arrive after the fragment has been detached, and
                        // binding then would touch a fragment that is no longer added, so the
                        // second bind is skipped.
                        if (isAdded()) {
                            bindContents();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void setupFragment(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        // The row is inflated against mListView without attaching, so it gets list layout params.
        // Passing false to addHeaderView makes the header unselectable, so the user's row cannot
        // be clicked like the others.
        mUserRow = mLayoutInflater.inflate(R.layout.leaderboard_row, mListView, false);
        mUserRow.setContentDescription(getString(R.string.LABEL_GAME_YOU));
        mListView.addHeaderView(mUserRow, null, false);
    }

    @Override
    protected void bindContents() {
        String userAttendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        ArrayList<QMLeaderboardAttendee> others = new ArrayList<>();
        QMLeaderboardAttendee user = null;
        for (QMLeaderboardAttendee attendee : ((QMGamificationComponent) qmComponent).getGameCenterDAO().getLeaderboard()) {
            // TextUtils.equals counts two nulls as equal, so with no attendee id an entry with a
            // null id is taken as the user. If several entries match, the last one fills the
            // header and none of them reach the list.
            if (TextUtils.equals(attendee.getAttendeeId(), userAttendeeId)) {
                user = attendee;
            } else {
                others.add(attendee);
            }
        }
        // With no matching entry the header is hidden, and the list starts with the first other
        // attendee.
        mUserRow.setVisibility(user != null ? View.VISIBLE : View.GONE);
        if (user != null) {
            bindUserRow(R.id.rowImageLeft, user.getRank());
            bindUserRow(R.id.rowAttendeeName, localer.getString(L.LABEL_GAME_YOU));
            bindUserRow(R.id.rowTextRight, user.getTotalGameScore());
        }
        if (mAdapter != null) {
            mAdapter.invalidateContents();
        }
        mAdapter = new LeaderboardRowArrayAdapter(mContext, qmQuickEvent, others);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Rank and score arrive as strings, so this one helper sets every header cell and gives each
     * the style sheet's title color.
     */
    private void bindUserRow(int viewId, String text) {
        TextView textView = (TextView) mUserRow.findViewById(viewId);
        textView.setText(text);
        textView.setTextColor(styleSheet.getTitleColor());
    }
}
