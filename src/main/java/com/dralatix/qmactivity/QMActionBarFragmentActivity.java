/*
 * Base activity that, in onCreate, works out which event the screen belongs to. It then copies
 * that event's context, style sheet, localer and optional component into protected fields for
 * subclasses. Subclasses fill in setupActivity, bindContents and styleViews, and may override the
 * hooks for search, menu visibility and analytics. Each resume and pause is posted to the app's
 * event bus under the class's full name, and each resume is also reported to the event's analytics
 * helper. A small observer list lets parts of the screen be sent an integer message with an id.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It finds the event from the "snapEventAppId" extra (the current
 * event without one) and the component from the "component_id" extra, and tells the bus when the
 * screen resumes and pauses.
 */
public abstract class QMActionBarFragmentActivity extends AppCompatActivity {

    protected QMMultiEventManager qmMultiEventManager;
    protected QMQuickEvent qmQuickEvent;
    protected QMComponent qmComponent;
    protected QMContext qmContext;
    protected QMStyleSheet styleSheet;
    protected Localer localer;
    /**
     * Observers told by notifyObservers in the order they registered, each at most once.
     */
    private final List<QMObservableContainer> mObservers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        // An extra whose event id the manager does not know gives null, and then falls back to the
        // current event as a missing extra does.
        String appId = extras != null ? extras.getString("snapEventAppId") : null;
        qmQuickEvent = appId != null ? qmMultiEventManager.getQuickEvent(appId) : null;
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getCurrentQuickEvent();
        }
        // getCurrentQuickEvent must return an event here, since the context, style sheet and
        // localer are read from it with no null check.
        qmContext = qmQuickEvent.getQMContext();
        styleSheet = qmQuickEvent.getStyleSheet();
        localer = qmQuickEvent.getLocaler();
        String componentId = extras != null ? extras.getString("component_id") : null;
        if (componentId != null) {
            // Without the extra, or with an id that is not in the map, qmComponent stays null.
            qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
        }
    }

    /**
     * Finds and prepares the screen's views; runs after setContentView.
     */
    protected abstract void setupActivity();

    protected abstract void bindContents();

    protected abstract void styleViews();

    @Override
    protected void onResume() {
        super.onResume();
        // This is posted after super.onResume, while onPause posts before super.onPause, so both
        // events are posted between the platform's resume and pause.
        QMEventBus.getInstance().post(new OnActivityResumedEvent(getClass().getName()));
        if (shouldReportScreenIsActiveAnalytics()) {
            // The report's description is the simple class name, such as "AgendaActivity", with an
            // empty value.
            qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByDescription(getClass().getSimpleName(), "");
        }
    }

    @Override
    protected void onPause() {
        QMEventBus.getInstance().post(new OnActivityPausedEvent(getClass().getName()));
        super.onPause();
    }

    /**
     * The "activity_title" extra when the screen was given one, else the component's title.
     */
    public void setTitle(QMComponent component) {
        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("activity_title") : null;
        // TextUtils.isEmpty treats null and "" alike, so an empty extra also falls back. For
        // example, no extra and a component titled "Agenda" gives "Agenda"; if both are missing,
        // the title stays as it was.
        if (TextUtils.isEmpty(title) && component != null) {
            title = component.getTitle();
        }
        if (title != null) {
            setTitle(title);
        }
    }

    public void setActivityTitle(String title) {
        // This resolves to Activity.setTitle(CharSequence), not to the QMComponent overload above.
        setTitle(title);
    }

    /**
     * Paints the screen in the style sheet's background colour.
     */
    protected void setBackground() {
        findViewById(android.R.id.content).setBackgroundColor(styleSheet.getBackgroundColor());
    }

    /**
     * Fills the object's @Inject members from the event's injector.
     */
    protected void inject(Object object) {
        qmQuickEvent.getInjector().inject(object);
    }

    /**
     * Hook for a subclass's menu building; by default every item is visible.
     */
    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    public boolean shouldReportScreenIsActiveAnalytics() {
        return true;
    }

    public void requestReturnToPreviousState() {
        finish();
    }

    public void launchSearchView() {
    }

    /**
     * The search key opens the component's search screen.
     */
    @Override
    public boolean onSearchRequested() {
        // Returning true keeps the platform from starting its own search UI; launchSearchView does
        // nothing unless a subclass overrides it.
        launchSearchView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hooks with the AlertDialogFragmentListener signatures. QMAlertDialogFragment calls
     * them only when a subclass also declares that interface, since this class does not.
     */
    public void onPositiveButtonClicked(int dialogId, Bundle args) {
    }

    public void onNegativeButtonClicked(int dialogId, Bundle args) {
    }

    public void registerObserver(QMObservableContainer observer) {
        // The check uses equals, so registering the same observer twice leaves one entry, and that
        // observer is told once per message.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(QMObservableContainer observer) {
        mObservers.remove(observer);
    }

    public boolean notifyObservers(int message, String id) {
        boolean handled = false;
        // Looping over a copy lets an observer register or remove observers while it is being
        // notified. The non-short-circuit |= still sends the message to every observer after one
        // has handled it; for example, results false, true, false give true.
        for (QMObservableContainer observer : new ArrayList<>(mObservers)) {
            handled |= observer.handleObserverMessage(message, id);
        }
        return handled;
    }
}
