/*
 * Base fragment for the app's screens. onAttach keeps the context and, when the host implements
 * QMFragmentManager, uses it for title and back requests. onCreate works out the event and
 * component and registers bus subscribers, which onDestroy unregisters. onCreateView inflates the
 * subclass's layout and calls initData before initUI, an order that subclasses rely on. Analytics
 * descriptions are built from the component name and a view key, and the other helpers forward to
 * the host activity only when it implements the interface they need.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.squareup.picasso.Target;

/**
 * Base of the app's fragments. The event comes from the "snapEventAppId" argument (the current
 * event without one), the component from the "component_id" argument or else from the host
 * screen. The view is inflated from getFragmentLayout(), then initData() and initUI() run.
 */
public abstract class QMFragment extends Fragment {

    protected Context mContext;
    protected View mView;
    protected LayoutInflater mLayoutInflater;
    protected QMMultiEventManager qmMultiEventManager;
    protected QMQuickEvent qmQuickEvent;
    protected QMComponent qmComponent;
    protected QMContext qmContext;
    protected QMStyleSheet styleSheet;
    protected Localer localer;
    /**
     * Null when the host does not implement QMFragmentManager; setActivityTitle and
     * requestReturnToPreviousState then do nothing.
     */
    protected QMFragmentManager mQMFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof QMFragmentManager) {
            mQMFragmentManager = (QMFragmentManager) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        String appId = args != null ? args.getString("snapEventAppId") : null;
        // An event id the manager does not know gives null, which falls back to the current event
        // as a missing argument does.
        qmQuickEvent = appId != null ? qmMultiEventManager.getQuickEvent(appId) : null;
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getCurrentQuickEvent();
        }
        // These are read without a null check, so an event must be found by this point.
        qmContext = qmQuickEvent.getQMContext();
        styleSheet = qmQuickEvent.getStyleSheet();
        localer = qmQuickEvent.getLocaler();
        String componentId = args != null ? args.getString("component_id") : null;
        if (componentId != null) {
            qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
        }
        // Without a usable "component_id" argument, the component comes from a
        // QMActionBarFragmentActivity host, as that field stands when this runs.
        if (qmComponent == null && getActivity() instanceof QMActionBarFragmentActivity) {
            qmComponent = ((QMActionBarFragmentActivity) getActivity()).qmComponent;
        }
        // Runs last, so subscribers can use the event and component resolved above.
        registerBusStops();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getFragmentLayout(), container, false);
        // initData runs first so that state it sets, such as QMListLoaderFragment2's loader
        // helper, exists when initUI uses it. Both run again for each new view the fragment
        // creates.
        initData();
        initUI();
        return mView;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration at the end of onCreate.
        unregisterBusStops();
        super.onDestroy();
    }

    protected abstract int getFragmentLayout();

    /**
     * Reads what the fragment shows; the view exists already.
     */
    protected void initData() {
        // The fragment's menu callbacks run only when the subclass returns true from
        // providesOptionsMenu.
        setHasOptionsMenu(providesOptionsMenu());
    }

    protected void initUI() {
    }

    /**
     * Finds the fragment's views in its view.
     */
    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    protected void styleViews() {
    }

    /**
     * Shows the fragment's data again.
     */
    public void refresh() {
        // Subclasses that must reload their data override this, as QMListLoaderFragment2 does.
        bindContents();
    }

    /**
     * Registers the fragment's bus subscribers; runs in onCreate, undone in onDestroy.
     */
    protected void registerBusStops() {
    }

    protected void unregisterBusStops() {
    }

    protected boolean providesOptionsMenu() {
        return false;
    }

    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    /**
     * Gives the menu's search item the event's text for it.
     */
    protected void updateOptionsMenuTitle(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            // When the menu has no search item, it is left as it is.
            searchItem.setTitle(localer.getString(L.LABEL_SEARCH));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldReportFragmentIsActiveAnalytics()) {
            // This is off by default. The report uses the view key alone, so component "Agenda"
            // with key "details" gives "Agenda:details".
            reportAnalyticsWithName(getComponentName(), getAnalyticsViewKey(), "");
        }
    }

    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

    /**
     * The name of the fragment's view in usage reports.
     */
    protected String getAnalyticsViewKey() {
        return "details";
    }

    /**
     * Reports an action done on the fragment's view.
     */
    public void reportAnalytics(String action) {
        reportAnalytics(action, "");
    }

    public void reportAnalytics(String action, String value) {
        // The action is appended to the view key, so component "Agenda", key "list" and action
        // "tap" give the description "Agenda:list:tap".
        reportAnalyticsWithName(getComponentName(), getAnalyticsViewKey() + ":" + action, value);
    }

    public void reportAnalyticsWithName(String componentName, String viewKey, String value) {
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription(componentName + ":" + viewKey, value);
    }

    private String getComponentName() {
        // Null when there is no component or when it is not a QMComponentBase.
        return qmComponent instanceof QMComponentBase ? ((QMComponentBase) qmComponent).getName() : null;
    }

    /**
     * The target that a background image is loaded into; none unless a fragment shows one.
     */
    protected Target getBackgroundQPicTarget() {
        return null;
    }

    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMMultiEventManager getMultiEventManager() {
        return qmMultiEventManager;
    }

    public QMStyleSheet getStyleSheet() {
        return styleSheet;
    }

    public Localer getLocaler() {
        return localer;
    }

    public QMComponent getQMComponentByName(String componentName) {
        // Looks the name up in the event's map; returns null when the name is not there.
        return qmQuickEvent.getQMComponentsByName().get(componentName);
    }

    public void setActivityTitle(String title) {
        if (mQMFragmentManager != null) {
            mQMFragmentManager.setActivityTitle(title);
        }
    }

    public void requestReturnToPreviousState() {
        if (mQMFragmentManager != null) {
            mQMFragmentManager.requestReturnToPreviousState();
        }
    }

    public void setLoadingProgressBarVisible(boolean isVisible) {
        // Does nothing while the fragment is detached or when the host does not implement
        // QMInterface.
        if (getActivity() instanceof QMInterface) {
            ((QMInterface) getActivity()).setLoadingProgressBarVisible(isVisible);
        }
    }

    public void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        // Skipped while the fragment has no activity.
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Runs the work on the main thread, from any thread.
     */
    public void runOnUiThread(Runnable runnable) {
        // With an activity, the work runs at once when already on the main thread; otherwise it is
        // posted to the main looper and runs on a later turn.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
