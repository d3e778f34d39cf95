/*
 * Connects the conference's event list to the app framework. setup builds the event DAO.
 * getMainFragment then records an optional track id from its extras and returns a social-aware
 * list fragment. The list-provider methods load a cursor of either every event or one track's
 * events, wrap it in an adapter and build detail and search intents. The stored track id is shared
 * state read by getListData, getListAdapter and getSearchIntent, so it reflects whichever
 * getMainFragment call ran last. When the likes component exists and has session likes on, loading
 * the list also fills a map of per-event social status objects and posts a go-ahead event on the
 * bus.
 */
package com.dralatix.conference.events;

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
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSessionSocialListFragment;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.events.view.details.EventDetailsFragment;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMEventsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>, QMSocialListLoaderProvider {

    public static final String COMPONENT_NAME = "Events";

    /**
     * Null until setup runs; getListData, getListAdapter and initQMSocialStatusObjects all
     * dereference it, so setup must come first.
     */
    private EventDAO mEventDAO;
    /**
     * Written only by getMainFragment, and null when the extras lack the track key; a null or
     * empty value selects the unfiltered event listing.
     */
    private String mTrackId;

    /**
     * Keyed by event id. The field is final, so the map handed out by getQMSocialStatusObjects
     * stays the same object across merges and clears.
     */
    private final HashMap<String, QMSocialStatusObject> qmSocialStatusHashMap = new HashMap<String, QMSocialStatusObject>();

    
    public QMEventsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
	public void setup(Context context) {
        // Creates the DAO from the quick event's context, locale manager and the component's
        // database manager.
        this.mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
    }
    
    @Override
	public void onPostSetup(Context context){
    	super.onPostSetup(context);
    }

	@Override
	protected Set<String> getDependentComponentNames() {
		// A set, so a name added twice would appear once.
		Set<String> dependantComponents = new HashSet<String>();
		dependantComponents.add(QMDocumentsComponent.getComponentName());
        dependantComponents.add(QMLogonComponent.getComponentName());
        dependantComponents.add(QMMyNotesComponent.getComponentName());
        dependantComponents.add(QMMyScheduleComponent.getComponentName());
        dependantComponents.add(QMSessionQAComponent.getComponentName());
        dependantComponents.add(QMSpeakersComponent.getComponentName());
        dependantComponents.add(QMSurveysComponent.getComponentName());
        dependantComponents.add(QMVenuesComponent.getComponentName());
        return dependantComponents;
	}

  	@Override
	public void tearDown() {
    	
    }

	@Override
	public void refresh() {
        // Only logs a warning; nothing is reloaded.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
	}
		
	@Override
	public void refresh(QMCallback callback) {
        // Same warning as the no-argument form, and the callback is left uncalled.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
	}

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
    	// The object argument is not read; the selected row id is added to the intent by
    	// getOnListItemClickedIntent instead.
    	Intent intent = new Intent(context, EventDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title",getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
    	return intent;
    }
    
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){    	
    	QMFragment fragment = new EventDetailsFragment();
    	// With a null context the fragment gets no arguments. A non-null context must be an
    	// Activity, because it is cast to read the launching intent's extras.
    	if(context != null){
    		fragment.setArguments(((Activity)context).getIntent().getExtras());
    	}
    	return fragment;
    }
    
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
    	return intent;
    }

    @Override
	public QMFragment getMainFragment(Bundle extras){
    	// A null bundle becomes an empty one, so the track lookup yields null and the fragment
    	// still receives the component and app ids.
    	if(extras == null)
    		extras = new Bundle();
    	
    	// Overwritten on every call, so opening the main list without a track clears any earlier
    	// filter.
    	mTrackId = extras.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
    	extras.putString("component_id",getComponentId());
    	extras.putString("snapEventAppId", getQMQuickEvent().getAppId());


        QMFragment frag = new QMSessionSocialListFragment();
        ((QMSessionSocialListFragment)frag).setQMSocialListLoaderProvider(this);
	    frag.setArguments(extras);
	    
	    return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, EventSearchActivity.class);
        Bundle bundle = new Bundle();
        // The track id is forwarded only when non-empty, so search stays unfiltered for the full
        // listing.
        if(!TextUtility.isEmpty(mTrackId))
        	bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
        
        bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
        if(isSocialEnabled()){
            // Queries the DAO separately from the return below, because initQMSocialStatusObjects
            // walks and closes the cursor it receives. Reusing that cursor would hand the adapter
            // a closed one.
            initQMSocialStatusObjects(TextUtility.isEmpty(mTrackId) ? mEventDAO.getListingData() : mEventDAO.getEventTrackEvents(mTrackId));
        }

		return TextUtility.isEmpty(mTrackId) ? mEventDAO.getListingData() : mEventDAO.getEventTrackEvents(mTrackId);
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor dataSet) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		EventsWidgetCursorAdapter adapter = new EventsWidgetCursorAdapter(ctx, dataSet, quickEvent, styleSheet, mEventDAO, QMEventWidget.EventWidgetViewType.LIST);
		// The adapter gets the same track id that chose the cursor.
		adapter.setTrackId(mTrackId);
		return adapter;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
                                             long id, Cursor cursor) {

		// Reuses the detail intent's component id, title and app id. putExtras then merges in the
		// row id from the list under "ID".
		Intent intent = getDetailIntent(context, null);
		Bundle extras = new Bundle();
		extras.putLong("ID", id);
		intent.putExtras(extras);		
		
		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// The localized empty-list message is formatted with the component title.
		return getLocaler().getString(L.LABEL_EMPTY_EVENTS_TITLE, getTitle());
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_events;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
            Cursor dataSet) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu,
                                       View v, ContextMenu.ContextMenuInfo menuInfo, Cursor dataSet) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor dataSet) {
		// Inflates the shared list menu; the dataset is not used.
		inflater.inflate( R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor dataSet) {
		boolean consumed = false;

		// The search item is only marked consumed here; any other item returns false.
		switch ( item.getItemId() ) {
	        case R.id.search:
	        	consumed = true;
	            break; 	        		        	
		}

		return consumed;
	}
	
	public EventDAO getEventDAO(){
		return mEventDAO;
	}
	
	/**
	 * Lets subclasses replace the DAO that setup built; later list loads use the replacement.
	 */
	protected void setEventDAO(EventDAO eventDAO){
		mEventDAO = eventDAO;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() { return this; }

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		// A new helper is built on each call, bound to this component.
		return new EventDetailViewFragmentHelper(getQMQuickEvent(),this);
	}


    @Override
    public void initQMSocialStatusObjects(Cursor data) {

        //Reset the cursor
        data.moveToFirst();
        while(!data.isAfterLast()){
            // The DAO maps the current row to an event. A repeated event id replaces the earlier
            // entry with a fresh status object, and entries from earlier loads are never removed
            // here.
            final QMEvent qmEvent = mEventDAO.init(data);
            final QMSocialStatusObject socialStatsObject = new QMSocialStatusObject(qmEvent.getEventId());
            qmSocialStatusHashMap.put(qmEvent.getEventId(), socialStatsObject);
            data.moveToNext();
        }

        //clean up after ourselves
        data.close();

        //go ahead and trigger that we are done loading the social objects
        QMEventBus.getInstance().post(new QMSocialLoaderGoAheadEvent());
    }

    @Override
    public HashMap<String, QMSocialStatusObject> getQMSocialStatusObjects() {
        // Returns the live map, so callers see later merges and clears.
        return qmSocialStatusHashMap;
    }

    @Override
    public void setQMSocialStatusObjects(
            HashMap<String, QMSocialStatusObject> qmAgendaStatusObjects) {
        // Merges rather than replaces. Unknown keys are inserted by reference; known keys keep
        // their object and copy in the like count and status. With {"e1": 0 likes} stored and
        // {"e1": 3, "e2": 1} passed, e1's object becomes 3 and e2's object is added. A null
        // argument empties the map.
        if(qmAgendaStatusObjects != null){
            for(Map.Entry<String, QMSocialStatusObject> entry : qmAgendaStatusObjects.entrySet()){
                QMSocialStatusObject agendaObject = qmSocialStatusHashMap.get(entry.getKey());
                if(agendaObject == null)
                    qmSocialStatusHashMap.put(entry.getKey(), entry.getValue());
                else{
                    agendaObject.setLikeCount(entry.getValue().getLikeCount());
                    agendaObject.setLikeStatus(entry.getValue().getLikeStatus());
                }
            }
        }else
            qmSocialStatusHashMap.clear();
    }

    @Override
    public QMGalleryLikesComponent getSocialComponent() {
        // Looks the likes component up by its registered name. isSocialEnabled treats a null
        // result as social being off.
        return (QMGalleryLikesComponent) getQMQuickEvent().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
    }

    @Override
    public String getTargetComponentName() {
        return QMEventsComponent.getComponentName();
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        // A new helper is built on each call, bound to this provider.
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // The null check must precede the flag check, since getSocialComponent is called again for
        // the second test.
        return getSocialComponent() != null && getSocialComponent().isSessionLikesEnabled();
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        // The component serves as its own social loader provider.
        return this;
    }
}
