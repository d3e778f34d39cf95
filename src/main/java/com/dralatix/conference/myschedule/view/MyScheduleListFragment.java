/*
 * Shows the signed-in attendee's schedule as a cursor-backed list with pull-to-refresh, and lets a
 * context-menu action remove an entry. When the UI is set up, and again after a removal succeeds,
 * the fragment asks its component to pull schedule data from the webservice if the device is
 * online. Swipe refresh uses the same poll callback. The two DAOs come from the owning component
 * and from the events component, and are fetched again on resume. The loader reloads only for
 * database changes to the MySchedules table of the current app.
 */
package com.dralatix.conference.myschedule.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

public class MyScheduleListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener{
    private EventDAO mEventDAO;
    private MyScheduleDAO mMyScheduleDAO;
    private QMMyScheduleComponent mMyScheduleComponent;
    private QMSwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Arguments are set only when a bundle is given, so a null bundle leaves the fragment with no
     * arguments.
     */
    public static MyScheduleListFragment newInstance(Bundle bundle){
        MyScheduleListFragment frag = new MyScheduleListFragment();
        if(bundle!=null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected void initData(){
        super.initData();

        // The DAOs must exist before a context action reads them, and onResume fetches them again.
        initializeDAOs();

        //hide header view
        View headerView = mView.findViewById(R.id.listViewSearchHeader);
        headerView.setVisibility(View.GONE);

        // The cast relies on the layout from getFragmentLayout holding a QMSwipeRefreshLayout
        // under this id. The fragment is passed as both the refresh listener and the swipe
        // listener.
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The first webservice pull is skipped entirely when isOnlineForAction reports offline.
        getMyScheduleFromWebservice();
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeDAOs();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A null menu info does nothing, but the item is still reported as handled.
        if (info != null){
            handleMyScheduleRemove(info.position);
        }
        return true;
    }

    @Override
    protected void styleViews() {
        // This uses mSwipeRefreshLayout, so it depends on initData having already assigned it.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    protected void onHandlerLoaderLoading() {

    }

    private void handleMyScheduleRemove(int position){

        // The context-menu position selects a row in the adapter's cursor, which becomes a
        // QMEvent. Its object id plus the current user's attendee id then identifies the schedule
        // record.
        QMEvent qEvent = mEventDAO.init(mLoaderHelper.getAdapter().getCursor(), position);
        QMMySchedule qMySchedule = mMyScheduleDAO.init(qEvent.getObjectId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());

        // A read-only entry only shows a toast. An allowed deletion shows the progress bar, which
        // the callback hides again in both outcomes.
        if (mMyScheduleComponent.isAllowedToDeleteMySchedule(qMySchedule)) {
            mMyScheduleComponent.deleteFromMySchedule(qMySchedule, getRemoveFromMyScheduleCallback(qMySchedule));
            setLoadingProgressBarVisible(true);
        } else {
            ActivityUtility.showSmartToastMessage(mContext,
                    localer.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
        }

    }


    protected QMCallback<Boolean> getRemoveFromMyScheduleCallback(final QMMySchedule qMySchedule) {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean t, Exception e) {
                // The record is invalidated on both success and failure, before branching. UI work
                // is posted with runOnUiThread because done may run off the UI thread.
                qMySchedule.invalidate();
                if (null != e) {
                    QL.with(qmContext, this).e("Failed to remove from MySchedule");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingProgressBarVisible(false);
                            ActivityUtility.showShortToastMessage(mContext,
                                    localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setLoadingProgressBarVisible(false);
                            // On success the schedule is pulled again when online, and the list is
                            // refreshed from local data.
                            getMyScheduleFromWebservice();
                            refresh();
                        }
                    });
                }
            }
        };
    }

    private void getMyScheduleFromWebservice(){
        if (ActivityUtility.isOnlineForAction(mContext)) {
            qmComponent.refresh(getMyScheduleFromWebserviceCallback());
        }
    }

    private QMCallback<Integer> getMyScheduleFromWebserviceCallback(){
        return new QMCallback<Integer>() {
            @Override
            public void done(final Integer totalPolled, Exception e) {
                if (null != e){
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ActivityUtility.showShortToastMessage(mContext,
                                    localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                            // The spinner is stopped on errors too, so a failed swipe does not
                            // keep spinning.
                            onActivitySwipeReset();
                        }
                    });
                } else {
                    // The local list is refreshed only when at least one record was polled. For
                    // example, totalPolled 0 or null skips refresh() but still stops the swipe
                    // spinner.
                    if(totalPolled!= null && totalPolled > 0){
                        refresh();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                }
            }
        };
    }


    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    private void initializeDAOs(){
        // A null component is passed through the cast, and mMyScheduleDAO then keeps its previous
        // value.
        mMyScheduleComponent = (QMMyScheduleComponent) qmComponent;
        if (mMyScheduleComponent != null){
            mMyScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
        }

        // The event DAO comes from a separate component looked up by name. If that component is
        // absent, mEventDAO keeps its previous value.
        QMEventsComponent qpEventsComponent = (QMEventsComponent) getQMComponentByName(QMEventsComponent.getComponentName());
        if (qpEventsComponent != null){
            mEventDAO = qpEventsComponent.getEventDAO();
        }

    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver(){
        return new ActiveRecordObjectLoader.LoaderContentObserver(){

            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent ev) {
                // Only changes from the same app id and with the exact table name MySchedules
                // trigger a reload. Other tables or apps are ignored.
                return qmQuickEvent.getAppId().equals(ev.dbContext.getAppId()) && ev.tableName.equals("MySchedules");
            }
        };
    }

    @Override
    public void onRefresh() {

        // When offline, a missing-internet toast is shown and the spinner is reset, so the swipe
        // gesture does not stay in the refreshing state.
        if (ActivityUtility.isOnline(mContext)) {
            qmComponent.refresh(getMyScheduleFromWebserviceCallback());
        } else if(!ActivityUtility.isOnline(mContext)){
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
