/*
 * Lists the active tracks of the conference database in the shared standard list screen, with this
 * component acting as the list's provider of data, adapter and behaviour. getMainViewIntent opens
 * QMStandardListFragmentActivity, which reaches this provider through getListFragmentInterface.
 * getListData queries the rows, getListAdapter shows each title, and a tap turns the cursor row's
 * trackId into an extra on the Events component's main view intent. Context and options menus are
 * switched off.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.QMTextCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.Collections;
import java.util.Set;

/**
 * Component named "Tracks" (configuration key tracks). Sessions are grouped into tracks in the
 * Tracks and EventTrackLinks tables; its main view lists the tracks, and a track opens the
 * sessions list of that track alone.
 */
public class QMTracksComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    public QMTracksComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Tracks";
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Declared because a tapped track opens the Events component's view, and the lookup below
        // depends on that component being present.
        return Collections.singleton(QMEventsComponent.getComponentName());
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        // These two extras identify the component and the event to the opened activity.
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        QMStandardListFragment<QMCursorBaseAdapter2, Cursor> fragment = new QMStandardListFragment<>();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public Object getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Keeps only rows with qmActive 1, ordered by sortOrder and then by title without regard
        // to case, so tracks with equal sortOrder sort alphabetically.
        return new QMDatabaseQuery(getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), "ConferenceDB"))
                .setFrom("Tracks")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new QMTextCursorAdapter(context, data, "title", getQMQuickEvent().getStyleSheet().getTitleColor());
    }

    /**
     * The Sessions component's main view, showing the sessions of the tapped track.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The cursor is shared by the whole list, so it is moved to the tapped row before trackId
        // is read; position is used, not id.
        data.moveToPosition(position);
        // Reuses the Events component's own main view and narrows it by adding the track id under
        // EVENT_TRACKS_TRACK_ID.
        return getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName()).getMainViewIntent(context)
                .putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, data.getString(data.getColumnIndex("trackId")));
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public String getListTitle(Context context) {
        // The component's title is passed as the format argument of the localized empty-tracks
        // label.
        return getLocaler().getString(L.LABEL_EMPTY_TRACKS_TITLE, getTitle());
    }

    @Override
    public boolean providesOptionsMenu() {
        // No options menu; with this and the context-menu switch below both false, the menu
        // callbacks that follow do nothing.
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }
}
