/*
 * Shows the game instructions in one list. initUI runs the base class setup, then finds the list
 * view, then fills it with an adapter over the instructions from the gamification component's game
 * center DAO, styled with the fragment's style sheet. qmComponent is cast to
 * QMGamificationComponent, so the fragment must be opened for a gamification component.
 */
package com.dralatix.conference.gamification.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.adapter.GameInstructionWidgetListAdapter;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.tech2016.R;

/**
 * Game center tab that lists the game's instructions.
 */
public class GameInstructionsFragment extends QMFragment {

    private ListView mListView;

    /**
     * The app id and component id go under "snapEventAppId" and "component_id", the same keys
     * every game center tab of this package uses.
     */
    public static GameInstructionsFragment newInstance(String appId, String componentId) {
        GameInstructionsFragment frag = new GameInstructionsFragment();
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
        // setupFragment must come before bindContents, because bindContents sets the adapter on
        // mListView, which stays null until the view is found.
        setupFragment(mView);
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    protected void bindContents() {
        QMGamificationComponent component = (QMGamificationComponent) qmComponent;
        mListView.setAdapter(new GameInstructionWidgetListAdapter(qmQuickEvent, mContext, 0, 0,
                component.getGameCenterDAO().getGameInstructions(), styleSheet, component));
    }
}
