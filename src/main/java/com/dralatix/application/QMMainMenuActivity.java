/*
 * Opens the current event's menu: once the background data update calls back, it fills the list
 * with the titles of the components that give a main view intent and then may show the disclaimer.
 * The callback ignores its error argument, so the menu appears whether or not the update
 * succeeded. The components field is filled in the same order as the titles, so a tapped position
 * maps straight to its component, and the tap checks the component's "loginRequired" field against
 * the user's login state before choosing which intent to start.
 */
package com.dralatix.application;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.core.conference.update.QMDataUpdater;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: runs the data update, then lists the titles of the event's configured components
 * that have a main view and shows the disclaimer once per event; a tap opens the component's main
 * view, or, for a component whose configuration has "loginRequired" and a user who is logged out,
 * the login warning.
 */
public class QMMainMenuActivity extends ListActivity {

    /**
     * Kept in step with the adapter's titles: entry i here is row i of the list.
     */
    private final List<QMComponent> components = new ArrayList<>();

    private QMQuickEvent quickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickEvent = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        setTitle(quickEvent.getAppShortName());
        new QMDataUpdater(quickEvent).updateInBackground(new QMCallback<List<String>>() {
            @Override
            public void done(List<String> tables, Exception e) {
                showComponents();
                showDisclaimer();
            }
        });
    }

    private void showDisclaimer() {
        final QMDisclaimerComponent disclaimer = (QMDisclaimerComponent) quickEvent.getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
        // The disclaimer is refreshed first, and its screen opens only if that refresh reports no
        // error; an unconfigured or already seen disclaimer is skipped.
        if (disclaimer != null && disclaimer.isConfigured() && !disclaimer.getUserHasSeenDisclaimer()) {
            disclaimer.refresh(new QMCallback() {
                @Override
                public void done(Object result, Exception e) {
                    if (e == null) {
                        startActivity(disclaimer.getDetailIntent(QMMainMenuActivity.this, null));
                    }
                }
            });
        }
    }

    private void showComponents() {
        List<String> titles = new ArrayList<>();
        for (QMComponent component : quickEvent.getQMComponentsById().values()) {
            // A component whose main view intent is null is left out of both lists, so it gets no
            // row.
            if (component.getMainViewIntent(this) != null) {
                components.add(component);
                titles.add(component.getTitle());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        QMComponent component = components.get(position);
        QMUserManager userManager = quickEvent.getQMUserManager();
        // The field must be exactly the string "true"; any other value, or none, opens the main
        // view directly. The cast expects every listed component to be a QMComponentBase.
        Intent intent = "true".equals(((QMComponentBase) component).getField("loginRequired")) && !userManager.getUserLoggedIn()
                ? userManager.getLogOnComponent().getLoginForComponentWarningIntent(this, component)
                : component.getMainViewIntent(this);
        // Either chosen intent can be null, in which case the tap does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
