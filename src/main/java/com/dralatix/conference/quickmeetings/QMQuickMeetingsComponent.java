/*
 * Serves the attendee's meetings as a list screen and a meeting detail screen. setup creates the
 * meeting and attendee DAOs and a network helper that is given the meeting DAO, and refresh asks
 * that helper to fetch meetings. The component is its own list provider: the list reads the
 * current attendee's meetings from the meeting DAO into a MeetingsWidgetCursorAdapter. A tapped
 * row opens the detail intent carrying its row id, and MeetingDetailsViewFragmentHelper then works
 * with both DAOs. Context menus and options menus are turned off.
 */
package com.dralatix.conference.quickmeetings;

import android.app.Activity;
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
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.quickmeetings.adapter.MeetingsWidgetCursorAdapter;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.quickmeetings.service.MeetingsNetworkHelper;
import com.dralatix.conference.quickmeetings.view.MeetingsListFragment;
import com.dralatix.conference.quickmeetings.view.details.MeetingDetailsViewFragmentHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * Component named "Quick Meetings": the meetings the attendee organizes or is invited to, fetched
 * from the server; a meeting opens on a screen listing its invitees and their responses.
 */
public class QMQuickMeetingsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * All three fields are null until setup runs, so refresh, the list data and the detail helper
     * depend on setup having been called first.
     */
    private MeetingDAO mMeetingDAO;
    private AttendeeDAO mAttendeeDAO;
    private MeetingsNetworkHelper mNetworkHelper;

    public QMQuickMeetingsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Quick Meetings";
    }

    @Override
    public void setup(Context context) {
        mMeetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mAttendeeDAO = new AttendeeDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // The helper is given the meeting DAO rather than the component, and the injector is then
        // run on it, as the opt-in component does with its helper.
        mNetworkHelper = new MeetingsNetworkHelper(getQMQuickEvent(), mMeetingDAO);
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void refresh() {
        // The no-argument refresh runs the same fetch with no one to notify.
        refresh(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        // The callback, possibly null, goes straight to the helper.
        mNetworkHelper.getMeetings(callback);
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
        // A null bundle is replaced so the ids can always be added, while a given bundle is
        // changed in place.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return MeetingsListFragment.newInstance(extras);
    }

    /**
     * The meeting screen; the meeting's row id goes in the "ID" extra.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getTitle());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        if (qmObject != null) {
            // With no object the intent carries no ID, and getOnListItemClickedIntent relies on
            // this to add the row id itself.
            intent.putExtra("ID", qmObject.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        if (context != null) {
            // The context must be the hosting activity, since its intent extras, including ID,
            // become the fragment's arguments.
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Builds a new helper on each call, sharing this component's DAOs.
        return new MeetingDetailsViewFragmentHelper(getQMQuickEvent(), mMeetingDAO, mAttendeeDAO);
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // The list fragment calls the provider methods below on this component.
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        // Uses whichever attendee id the user manager holds when the list loads, and the caller
        // owns the returned cursor.
        return mMeetingDAO.getMeetingsForAttendee(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new MeetingsWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mMeetingDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        Intent intent = getDetailIntent(context, null);
        // id is the adapter's row id for the tapped position. For example, tapping the row with id
        // 7 puts ID = 7 into the detail intent.
        intent.putExtra("ID", id);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public String getListTitle(Context context) {
        // The component's title is passed as the argument of the localized empty-list title.
        return getLocaler().getString(L.LABEL_EMPTY_QUICKMEETINGS_TITLE, getTitle());
    }

    @Override
    public boolean providesOptionsMenu() {
        // With no options menu, the options menu methods below add nothing and handle nothing.
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // Rows are not registered for a context menu, so the context menu methods add no items and
        // report nothing handled.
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
