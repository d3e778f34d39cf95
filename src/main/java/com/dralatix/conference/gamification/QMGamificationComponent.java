package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

/**
 * Component named "Gamification": the game center (instructions, QR zone, quizzes, leaderboard),
 * and the submission of game codes and quizzes, which the server scores.
 */
public class QMGamificationComponent extends QMComponentBase {

    /**
     * Instruction keys, which are also the activityType values of their game activities.
     */
    public enum GAME_INSTRUCTION_KEY {
        quiz
    }

    private GameCenterDAO mGameCenterDAO;
    private GamificationNetworkHelper mNetworkHelper;
    private int mGameCenterIndex;

    public QMGamificationComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Gamification";
    }

    @Override
    public void setup(Context context) {
        mGameCenterDAO = new GameCenterDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new GamificationNetworkHelperImpl(getQMQuickEvent(), this, mGameCenterDAO);
        getInjector().inject(mNetworkHelper);
    }

    /**
     * Fetches the leaderboard.
     */
    @Override
    public void refresh() {
        mNetworkHelper.getLeaderboard(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        mNetworkHelper.getLeaderboard(callback);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, GameCenterViewPagerActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return GameCenterViewPagerFragment.newInstance(extras);
    }

    public GameCenterDAO getGameCenterDAO() {
        return mGameCenterDAO;
    }

    /**
     * The game center tab shown last.
     */
    public void setGameCenterIndex(int index) {
        mGameCenterIndex = index;
    }

    public int getGameCenterIndex() {
        return mGameCenterIndex;
    }

    /**
     * Sends a game code. With no game activity id, the code goes to the code-check activity.
     */
    public void submitGameActivity(QMBundleCallback<Boolean> callback, String gameActivityId, String gameCode) {
        if (gameActivityId == null) {
            QMGameActivity activity = mGameCenterDAO.initGameActivity(GamificationNetworkHelper.GAME_ACTIVITY_TYPES.checkCode.name(), true);
            gameActivityId = activity.getGameActivityId();
            activity.invalidate();
        }
        mNetworkHelper.submitGameActivity(gameActivityId, gameCode, callback);
    }

    /**
     * Sends a quiz's answers (question id to answer id) to the quiz game activity.
     */
    public void submitQuiz(QMBundleCallback<Boolean> callback, String surveyId, Map<String, String> answers) {
        QMGameActivity activity = mGameCenterDAO.initGameActivity(GAME_INSTRUCTION_KEY.quiz.name(), true);
        String gameActivityId = activity.getGameActivityId();
        activity.invalidate();
        mNetworkHelper.submitQuiz(gameActivityId, surveyId, answers, callback);
    }

    /**
     * The server's answer text to a submission, or null.
     */
    public String getCallbackResponseString(Bundle bundle) {
        return bundle != null ? bundle.getString(GamificationNetworkHelper.BUNDLE_RESPONSE_MESSAGE) : null;
    }
}
