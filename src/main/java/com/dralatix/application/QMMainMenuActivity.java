package com.dralatix.application;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.core.conference.update.QMDataUpdater;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: runs the data update, then lists the titles of the event's configured components;
 * a tap opens the component's main view.
 */
public class QMMainMenuActivity extends ListActivity {

    private final List<QMComponent> components = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final QMQuickEvent quickEvent = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        setTitle(quickEvent.getAppShortName());
        new QMDataUpdater(quickEvent).updateInBackground(new QMCallback<List<String>>() {
            @Override
            public void done(List<String> tables, Exception e) {
                showComponents(quickEvent);
            }
        });
    }

    private void showComponents(QMQuickEvent quickEvent) {
        components.addAll(quickEvent.getQMComponentsById().values());
        List<String> titles = new ArrayList<>();
        for (QMComponent component : components) {
            titles.add(component.getTitle());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = components.get(position).getMainViewIntent(this);
        if (intent != null) {
            startActivity(intent);
        }
    }
}
