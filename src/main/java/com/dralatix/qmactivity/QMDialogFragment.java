/*
 * Base dialog fragment that keeps its attached context and, in onCreate, works out its event and
 * copies that event's context, localer and style sheet into protected fields. Subclasses put their
 * UI work in initUI, which runs from onActivityCreated once the view exists; the other hooks are
 * empty.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

/**
 * Base of the app's dialogs. The event comes from the "snapEventAppId" argument (the current event
 * without one); initUI() runs once the dialog's activity is created.
 */
public abstract class QMDialogFragment extends DialogFragment {

    protected Context mContext;
    protected QMQuickEvent qmQuickEvent;
    protected QMContext qmContext;
    protected Localer mLocaler;
    protected QMStyleSheet mStyleSheet;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String appId = args != null ? args.getString("snapEventAppId") : null;
        // An event id the manager does not know gives null, which falls back to the current event
        // as a missing argument does.
        qmQuickEvent = appId != null ? QMMultiEventManagerImpl.getInstance().getQuickEvent(appId) : null;
        if (qmQuickEvent == null) {
            qmQuickEvent = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        }
        // These are read without a null check, so an event must be found by this point.
        qmContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mStyleSheet = qmQuickEvent.getStyleSheet();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so initUI can use the dialog's view.
        initUI();
    }

    protected void initUI() {
    }

    protected void setupFragment(View view) {
    }

    protected void styleViews() {
    }

    protected void bindContents() {
    }

    public QMStyleSheet getStyleSheet() {
        return mStyleSheet;
    }

    /**
     * Runs the work on the main thread, from any thread.
     */
    public void runOnUiThread(Runnable runnable) {
        // With an activity, Activity.runOnUiThread runs the work at once when already on the main
        // thread. Without an activity, the work is always posted to the main looper and runs on a
        // later turn.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        }
    }
}
