/*
 * Shows the game center as scrollable tabs over a view pager, in this order: instructions, an
 * optional QR zone, optional quizzes and a leaderboard. The tabs are rebuilt from game and survey
 * data each time the contents are bound. The selected position is tracked through onPageSelected,
 * saved into the gamification component on pause, and restored when the pager is next bound. That
 * saved position counts the tabs as built, not a fixed tab. Activity results are forwarded to
 * every tab's fragment.
 */
package com.dralatix.conference.gamification.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;

public class GameCenterViewPagerFragment extends QMViewPagerFragment {

    private Localer mLocaler;
    private QMGamificationComponent mGamificationComp;
    /**
     * Starts at zero and changes only when a page is selected.
     */
    protected int mCurrentPageIndex;

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static GameCenterViewPagerFragment newInstance(Bundle b) {
        GameCenterViewPagerFragment frag = new GameCenterViewPagerFragment();
        if (null != b) {
            frag.setArguments(b);
        }
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        // The index is saved before super.onPause, so the component holds it when bindContents
        // reads it again.
        mGamificationComp.setGameCenterIndex(mCurrentPageIndex);
        super.onPause();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mLocaler = qmQuickEvent.getLocaler();
        styleSheet = getStyleSheet();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // setup the tab list data
        setupFragments();
        // load the adapter
        QMTabsPagerAdapter mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        // The adapter is built from mListOfFragment after setupFragments has filled it.
        // setupWithViewPager then makes one tab per page, and setTabContentDescriptors labels
        // those tabs.
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        setTabContentDescriptors();
        // Reopens on the tab the game center was left on.
        mViewPager.setCurrentItem(mGamificationComp.getGameCenterIndex());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        mCurrentPageIndex = position;
    }

    protected void setupFragments() {
        String instructionsTitle = mLocaler.getString(L.LABEL_GAME_INSTRUCTIONS);
        GameInstructionsFragment instructionsFrag = GameInstructionsFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData instructionsPackage = new QMTabData(instructionsTitle, instructionsFrag);

        String qrTitle = mLocaler.getString(L.LABEL_GAME_QR_ZONE);
        GameQRZoneFragment qrZoneFrag = GameQRZoneFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData qrZonePackage = new QMTabData(qrTitle, qrZoneFrag);

        String quizTitle = mLocaler.getString(L.LABEL_QUIZZES);
        GameQuizListLoaderFragment quizFrag = GameQuizListLoaderFragment.newInstance(null);
        QMTabData quizPackage = new QMTabData(quizTitle, quizFrag);

        String leaderboardTitle = mLocaler.getString(L.LABEL_GAME_LEADERBOARD);
        GameLeaderboardFragment leaderboardFrag = GameLeaderboardFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData leaderboardPackage = new QMTabData(leaderboardTitle, leaderboardFrag);

        mListOfFragment.add(instructionsPackage);

        QMGameActivity activity = mGamificationComp.getGameCenterDAO().initGameActivity(GamificationNetworkHelper.GAME_ACTIVITY_TYPES.checkCode.toString(), true);
        // The QR zone tab appears only when a check-code game activity exists, and the activity
        // object is invalidated once that check is done.
        if (activity.exists()) {
            mListOfFragment.add(qrZonePackage);
        }
        activity.invalidate();

        // Quizzes need three things: a configured surveys component, an existing quiz game
        // activity, and at least one quiz row for the current attendee. For example, with no
        // check-code activity and no quizzes, the pager holds two tabs: instructions at 0 and
        // leaderboard at 1. So the meaning of a saved position depends on which tabs were built.
        QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByName().get(QMSurveysComponent.getComponentName());
        if (surveysComponent != null && surveysComponent.isConfigured()) {
            GameCenterDAO gameDAO = mGamificationComp.getGameCenterDAO();
            QMGameActivity quizActivity = gameDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);
            SurveyDAO surveyDAO = surveysComponent.getSurveyDAO();
            Cursor quizCursor = surveyDAO.getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());

            if (null != quizActivity && quizActivity.exists() && null != quizCursor && quizCursor.getCount() > 0) {
                mListOfFragment.add(quizPackage);
            }
            // The cursor is used only for its count and is closed here whichever way the check
            // went.
            if (null != quizCursor) {
                quizCursor.close();
            }
            if (null != quizActivity) {
                quizActivity.invalidate();
            }
        }

        // The leaderboard is always the last tab.
        mListOfFragment.add(leaderboardPackage);
    }

    protected void setTabContentDescriptors() {
        // The TabLayout's first child is the strip that holds one view per tab. Descriptions are
        // set only when that child is a ViewGroup with at least two children.
        View stripTabsViewContainer = mTabLayout.getChildAt(0);
        if (null != stripTabsViewContainer && stripTabsViewContainer instanceof ViewGroup) {
            if (((ViewGroup) stripTabsViewContainer).getChildCount() >= 2) {
                ViewGroup stripTabsViewContainerViewGroup = (ViewGroup)stripTabsViewContainer;

                // Strip children are matched to mListOfFragment by position, and each one gets a
                // spoken description chosen by its fragment's type.
                for(int i = 0; i < mListOfFragment.size(); i++) {
                    QMTabData tab = mListOfFragment.get(i);
                    QMFragment frag = tab.getFragment();
                    if(frag instanceof GameInstructionsFragment) {
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_INSTRUCTIONS));
                    } else if(frag instanceof GameQRZoneFragment){
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_QRZONE));
                    } else if(frag instanceof GameQuizListLoaderFragment){
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_QUIZZES));
                    } else if(frag instanceof GameLeaderboardFragment){
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_LEADERBOARD));
                    }
                }

            }
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each tab's fragment, whatever the request code.
        for (QMTabData gameComponentPackage : mListOfFragment) {
            Fragment fragment = gameComponentPackage.getFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the base class to report this fragment as active for analytics, under the view key
     * details.
     */
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics(){
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details";
    }
}
