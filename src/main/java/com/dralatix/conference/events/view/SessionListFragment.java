/*
 * A session list that places a calendar strip header above the list and keeps the scroll position
 * across pause and resume. initUI builds the strip once, the first finished cursor fills it, and
 * the header is shown only when that cursor has sessions. The fragment registers itself on the
 * event bus and re-applies its list state when a schedule change is posted.
 */
package com.dralatix.conference.events.view;

import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.tech2016.R;
import com.dralatix.ui.widget.QMCalendarStripWidget;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class SessionListFragment extends QMStandardListFragment<EventsWidgetCursorAdapter, Cursor>{

    private QMCalendarStripWidget mCalendarStrip;
    private LinearLayout mHeader;
	private Parcelable mState;
    /**
     * Ensures the state saved in onPause is restored only once, on the first adapter set after a
     * pause.
     */
    private boolean mHasSetPosition = false;
    private boolean mHasMadeCalendar = false;
	
	@Override
	protected void initUI() {
		super.initUI();
		setup();
	}

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

	@Override
	public void onPause() {
		// Saves the list's scroll state so setListViewAdapter can restore it when data is set
		// again.
		mState = mListView.onSaveInstanceState();
        mHasSetPosition = false;
		super.onPause();
	}
	
	@Override
	protected void setListViewAdapter(EventsWidgetCursorAdapter adapter) {
		super.setListViewAdapter(adapter);
		// Later adapter sets after the restore leave the position alone, until the next onPause
		// clears the flag.
		if(mState!=null && !mHasSetPosition){
			mListView.onRestoreInstanceState(mState);
            mHasSetPosition = true;
		}
	}
	
	
	private void setup(){
		// Guards against building and adding a second strip if initUI runs again.
		if (mCalendarStrip == null){
	    	mCalendarStrip = new QMCalendarStripWidget(getActivity(), getQMQuickEvent().getQMContext(),getQMQuickEvent().getStyleSheet(), getString(R.string.CALENDAR_SCROLL_WIDGET), mListView,(QMEventsComponent) qmComponent);

			View headerView = mCalendarStrip.createView((ViewGroup) mView, mLayoutInflater);
			
			// The strip's view is added into the header layout, whose margins are set to zero.
			mHeader = (LinearLayout)mView.findViewById(R.id.header);

			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)mHeader.getLayoutParams();
			layout.setMargins(0,0,0,0);

			mHeader.addView(headerView);
		}
	}
	
	@Override
	protected void onLoaderFinish(Cursor cursor) {
		super.onLoaderFinish(cursor);
		// The strip receives data only from the first cursor; later loads do not refresh it.
		if(!mHasMadeCalendar){
			mCalendarStrip.setData(cursor);
            mHasMadeCalendar = true;
		}
		// An empty cursor hides the whole header, date picker included.
		if (cursor.getCount() > 0){
			//found session show date picker
			TextUtility.setViewVisibility(mHeader, View.VISIBLE);
		}
		else{
			TextUtility.setViewVisibility(mHeader, View.GONE);
		}
	}
	
	@Subscribe
	public void onMyScheduleCallback(MyScheduleChangeFromListEvent event){
		// Saves and immediately restores the list's state on the UI thread, re-applying the
		// current scroll position after a schedule change.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mState = mListView.onSaveInstanceState();
				mListView.onRestoreInstanceState(mState);
			}
		});
	}
}
