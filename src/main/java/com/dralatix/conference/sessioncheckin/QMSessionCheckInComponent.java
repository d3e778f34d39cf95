/*
 * Component that lists the sessions the signed-in attendee checked in to, reusing the Events
 * component for rows and details. setup creates the check-in DAO, and getListData queries it with
 * the user's attendee id. The adapter shows those rows as event widgets in the check-in view type.
 * Clicks and detail requests go to the Events component, which is declared as a dependency and
 * looked up by name. getListData needs setup to have run first, since the DAO field is null until
 * then; options and context menus are turned off.
 */
package com.dralatix.conference.sessioncheckin;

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
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInNotesActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

/**
 * Session Check-In component. Its list shows the sessions the signed-in attendee checked in to;
 * with the field "enableNotes" each row has a notes button that opens the check-in's notes.
 */
public class QMSessionCheckInComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * Null until setup assigns it.
     */
    private MySessionCheckInDAO mMySessionCheckInDAO;

    public QMSessionCheckInComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Session Check-In";
    }

    @Override
    public void setup(Context context) {
        mMySessionCheckInDAO = new MySessionCheckInDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<>();
        // getEventsComponent looks the Events component up by this same name and casts it.
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
    }

    public MySessionCheckInDAO getMySessionCheckInDAO() {
        return mMySessionCheckInDAO;
    }

    /**
     * Opens the notes screen; the caller adds the check-in's id as "activeRecordObjectID".
     */
    public Intent getEditNotesIntent(Context context) {
        // The extras carry the component, the screen title and the app; the caller adds the
        // check-in id.
        Intent intent = new Intent(context, SessionCheckInNotesActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_CHECK_IN_NOTE));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    private QMEventsComponent getEventsComponent() {
        // Casts whatever is registered under the Events component's name to QMEventsComponent.
        return (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // A null extras gets a new Bundle, so the component id and app id are always set; a bundle
        // that is passed in is changed in place.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = new QMStandardListFragment<QMCursorBaseAdapter2, Cursor>();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * A checked-in session opens in the Events component's details.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Delegating here makes a checked-in session open the same detail screen as it does from
        // the Events list.
        return getEventsComponent().getDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return getEventsComponent().getDetailFragment(context, object);
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // The signed-in user's attendee id selects whose check-ins are listed.
        return mMySessionCheckInDAO.getCheckedInEvents(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // SESSION_CHECK_IN_LIST selects the row widget's variant, and the Events component's
        // EventDAO is passed in to read the event rows.
        return new EventsWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(),
                getEventsComponent().getEventDAO(), QMEventWidget.EventWidgetViewType.SESSION_CHECK_IN_LIST);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The detail intent is built with no object, and the clicked row's id goes in the extra
        // "ID".
        Intent intent = getDetailIntent(context, null);
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The header message and the title both use the empty-list labels for session check-in.
        return getLocaler().getString(L.LABEL_EMPTY_SESSION_CHECK_IN_MESSAGE);
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_SESSION_CHECK_IN_TITLE);
    }

    @Override
    public boolean providesOptionsMenu() {
        // Together with the false returns below, this leaves the list without options or context
        // menus.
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
