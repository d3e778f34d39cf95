/*
 * Manages the user's schedule. It builds its data access and network helpers in two setup phases,
 * serves a cursor-backed list of scheduled events, and hands detail, search and list-click
 * requests to the Events component. setup must run before onPostSetup, because onPostSetup reads
 * the event DAO's object type name to build the schedule DAO and network helper. Each refresh is
 * announced on the event bus before the network helper fetches the schedule, and the refresh and
 * post-login bus events both lead into that path. When session likes are enabled, loading the list
 * also seeds a per-event social status map, which the social list loader reads and merges into.
 */
package com.dralatix.conference.myschedule;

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
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.logon.event.QMPostLoginMyScheduleRefreshEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.event.QMMyScheduleRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleWillRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.myschedule.view.MyScheduleSocialListFragment;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.MyScheduleWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMMyScheduleComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, QMSocialListLoaderProvider {
	/**
	 * Key of the component field read in onPostSetup; its text is parsed as a boolean.
	 */
	private static final String COMP_PARAM_ALLOW_REMOVE = "allowRemoveEvents";
	private MyScheduleDAO mMyScheduleDAO;
	private EventDAO mEventDAO;
	private MyScheduleNetworkHelper mMyScheduleNetworkHelper;
	/**
	 * Null until onPostSetup runs. Boolean.parseBoolean gives true only for a case-insensitive
	 * "true", so a missing field or any other text gives false.
	 */
	protected Boolean allowRemoveEvents;
	/**
	 * Maps event id to social status. initQMSocialStatusObjects fills it, setQMSocialStatusObjects
	 * merges into it, and getQMSocialStatusObjects hands out this same instance.
	 */
	private final HashMap<String, QMSocialStatusObject> qmSocialStatusHashMap = new HashMap<>();

	public QMMyScheduleComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	public static String getComponentName(){
		return "My Schedule";
	}

	@Override
	public void setup(Context context) {
		// Built here rather than in onPostSetup because onPostSetup needs this DAO's object type
		// name.
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
		// Registering activates the two @Subscribe handlers below; tearDown unregisters.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		MeetingDAO meetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		// The schedule DAO receives the object type names of both the event DAO and a meeting DAO
		// built just for this purpose.
		mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent(),mEventDAO.getObjectTypeName(), meetingDAO.getObjectTypeName());
		mMyScheduleNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), mMyScheduleDAO, mEventDAO, getQMQuickEvent().getQMAnalyticsHelper());
		// The helper's remaining dependencies are injected after construction, before anything can
		// call refresh.
		getInjector().inject(mMyScheduleNetworkHelper);
		allowRemoveEvents = Boolean.parseBoolean(getField(COMP_PARAM_ALLOW_REMOVE));
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		// Only Events is declared as a dependency. Lookups of it elsewhere in this class still
		// null-check the result.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentName());
		return dependentComponents;
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void refresh() {
		// A null callback means nobody is notified when the fetch finishes.
		refresh(null);
	}

	@Override
	public void refresh(QMCallback optionalCallback) {
		// Posted before the network call so listeners learn of the refresh before any result
		// arrives.
		getEventBusInstance().post(new QMMyScheduleWillRefreshMyScheduleEvent());
		mMyScheduleNetworkHelper.getMySchedule(optionalCallback);
	}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		//Will pass on the intent to the Events component
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		// If no Events component is registered, null is returned instead of an intent.
		if(comp != null) {
			return comp.getDetailIntent(context, qmObject);
		}
		return null;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		//Will pass on the fragment request to the Events component
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		if (comp != null) {
			return comp.getDetailFragment(context, qmObject);
		}
		return null;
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
		// Callers may pass null; a fresh Bundle still carries the two ids added below.
		if(extras == null) {
			extras = new Bundle();
		}
		extras.putString("component_id", getComponentId());
		extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
		QMFragment fragment = MyScheduleSocialListFragment.newInstance(extras);

		((MyScheduleSocialListFragment) fragment).setQMSocialListLoaderProvider(this);
		return fragment;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		if (comp != null) {
			return comp.getSearchIntent(context);
		}
		return null;
	}

	public boolean isAllowedToDeleteMySchedule(QMMySchedule qMySchedule){
		// Loads the event behind this schedule entry by its object id so its visibility flag can
		// be read.
		QMEvent event = mEventDAO.init(qMySchedule.getMyScheduleObjectId());
		// Events with limited visibility can never be removed
		if (event.getLimitedVisibility() == 1) {
			event.invalidate();
			return false;
		} else {
			event.invalidate();
			// Entries not added by the user follow the component setting
			if (qMySchedule.getUserAdded() == 0) {
				return doesAllowRemoveEvents();
			} else {
				return true;
			}
		}
	}

	public boolean doesAllowRemoveEvents(){
		return allowRemoveEvents;
	}

	public void addToMySchedule(QMEvent qEvent, QMCallback<Boolean> callback){
		mMyScheduleNetworkHelper.addToMySchedule(qEvent, callback);
	}

	/**
	 * Deletion is refused when the event has limited visibility, or when the entry was not added by the user
	 * and the component does not allow removing events.
	 */
	public void deleteFromMySchedule(QMMySchedule qMySchedule, QMCallback<Boolean> callback){
		// A refused deletion never reaches the network helper. The callback gets false plus a
		// read-only exception, and with a null callback the refusal is silent.
		if(!isAllowedToDeleteMySchedule(qMySchedule)){
			if(callback!=null){
				callback.done(false, new QMMyScheduleReadOnlyException());
			}
			return;
		}
		mMyScheduleNetworkHelper.deleteFromMySchedule(qMySchedule, callback);
	}

	public void setMyScheduleNetworkHelper(MyScheduleNetworkHelper myScheduleNetworkHelper){
		mMyScheduleNetworkHelper = myScheduleNetworkHelper;
	}

	public MyScheduleDAO getMyScheduleDAO() {
		return mMyScheduleDAO;
	}

	public void setMyScheduleDAO (MyScheduleDAO myScheduleDAO){
		mMyScheduleDAO = myScheduleDAO;
	}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2,Cursor> getLoaderHelper(){
		// A new helper is built on every call.
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx){
		// Social status is only gathered when the likes component exists and has session likes
		// enabled.
		if(isSocialEnabled()) {
			// The listing is queried twice because initQMSocialStatusObjects walks and closes the
			// cursor it receives. A second, fresh cursor is returned to the list.
			initQMSocialStatusObjects(mMyScheduleDAO.getEventsListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId()));
		}
		return mMyScheduleDAO.getEventsListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data){
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		// Rows are drawn in the LIST view type, and the event DAO is passed in alongside the
		// cursor.
		return new MyScheduleWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.LIST);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data){
		// No object is passed; the clicked row id is added as the "ID" extra so the Events detail
		// screen is chosen by id. If Events is missing, null is returned without any extra.
		Intent i = getDetailIntent(context, null);
		if (null != i) {
			i.putExtra("ID", id);
		}
		return i;
	}

	@Override
	public String getListHeaderMessage(Context ctx){
		// Falls back to this component's own title. When the Events component exists, the
		// empty-list message names the Events title instead.
		String compTitle = getTitle();

		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		if(comp != null) {
			compTitle = comp.getTitle();
		}
		return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_MESSAGE, compTitle);
	}

	@Override
	public String getListTitle(Context ctx) {
		return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_my_schedule;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu(){
		return true;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem menuItem, Cursor selectedCursor) {

		// Returning false leaves every selection unhandled here, including the Delete item added
		// in getOnCreateContextMenu.
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor selectedCursor) {
		menu.setHeaderTitle(getLocaler().getString(L.LABEL_EDIT));
		menu.add(getLocaler().getString(L.LABEL_DELETE));
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor selectedCursor){

	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor selectedCursor){
		return false;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	public QMComponent getConfiguredMyScheduleComponent(){
		// Returns this component when configured. Otherwise it returns the Quick Meetings
		// component if that exists and is configured, and null if not.
		QMComponent myscheduleComp = this;
		if(!isConfigured()){
			QMComponent quickMeetComp = getQMQuickEvent().getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
			if(quickMeetComp != null && quickMeetComp.isConfigured()){
				myscheduleComp = quickMeetComp;
			}else{
				myscheduleComp = null;
			}
		}
		return myscheduleComp;
	}

	@Subscribe
	public void onMyScheduleRefreshMySchedule(QMMyScheduleRefreshMyScheduleEvent event) {
		// A refresh triggered from the bus runs with no callback.
		refresh();
	}

	/**
	 * refresh posts through this method, while setup, tearDown and initQMSocialStatusObjects call
	 * QMEventBus.getInstance() directly.
	 */
	protected QMEventBus getEventBusInstance(){
		return QMEventBus.getInstance();
	}

	@Subscribe
	public void onPostLoginRefresh(QMPostLoginMyScheduleRefreshEvent event){
		// When configured, the dispatcher is told to move on only after the refresh completes.
		// When not configured, it is told immediately so the post-login sequence continues.
		if(isConfigured()) {
			refresh(getPostLogonCallback());
		} else {
			QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
		}
	}

	private QMCallback getPostLogonCallback(){
		return new QMCallback() {
			@Override
			public void done(Object result, Exception e) {
				// Runs on success and on failure alike; the result and exception are ignored.
				QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyScheduleComponent.this);
			}
		};
	}

	@Override
	public QMSocialListLoaderHelper getSocialListLoaderHelper() {
		return new QMSocialListLoaderHelper(this);
	}

	@Override
	public QMGalleryLikesComponent getSocialComponent() {
		// Null when the likes component is not registered; the cast assumes the registered
		// component has this type.
		return (QMGalleryLikesComponent) getQMQuickEvent().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
	}

	@Override
	public String getTargetComponentName() {
		// Names the component whose items the social loader targets.
		return "Events";
	}

	@Override
	public boolean isSocialEnabled() {
		// The null check runs first, so isSessionLikesEnabled is only called on an existing
		// component.
		return getSocialComponent() != null && this.getSocialComponent().isSessionLikesEnabled();
	}

	@Override
	public void initQMSocialStatusObjects(Cursor data) {
		// Walks the cursor from its first row. An empty cursor skips the loop but is still closed,
		// and the go-ahead is still posted. put replaces any existing status object for an id with
		// a fresh one, while ids absent from the cursor stay in the map.
		data.moveToFirst();

		while(!data.isAfterLast()){
			QMEvent qmEvent = mEventDAO.init(data);

			QMSocialStatusObject statusObject = new QMSocialStatusObject(qmEvent.getEventId());

			qmSocialStatusHashMap.put(qmEvent.getEventId(), statusObject);

			data.moveToNext();
		}

		// Closes the caller's cursor, so that cursor must not be used again.
		data.close();

		// Posted only after the map is filled, so the loader sees every listed event id.
		QMEventBus.getInstance().post(new QMSocialLoaderGoAheadEvent());

	}

	@Override
	public HashMap<String, QMSocialStatusObject> getQMSocialStatusObjects() {
		return qmSocialStatusHashMap;
	}

	@Override
	public void setQMSocialStatusObjects(HashMap<String, QMSocialStatusObject> objects) {
		// New ids take the incoming object. Existing ids keep their object and copy only the like
		// count and status, so references already handed out see the update. A null map clears all
		// entries instead.
		if(objects != null){
			for (Map.Entry<String, QMSocialStatusObject> entry : objects.entrySet()) {

				QMSocialStatusObject existingValue = qmSocialStatusHashMap.get(entry.getKey());

				if(existingValue == null){
					qmSocialStatusHashMap.put(entry.getKey(),entry.getValue());

				}else{
					existingValue.setLikeCount(entry.getValue().getLikeCount());
					existingValue.setLikeStatus(entry.getValue().getLikeStatus());
				}
			}

		}else{

			qmSocialStatusHashMap.clear();

		}

	}

	@Override
	public QMSocialListLoaderProvider getSocialListLoaderProvider() {
		return this;
	}
}
