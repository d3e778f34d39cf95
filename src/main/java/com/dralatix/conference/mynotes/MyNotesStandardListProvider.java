/*
 * Provides the My Notes list: cursor data, one reused adapter, the item-click detail intent,
 * delete through a context menu, and an export-by-email options menu. It registers on the event
 * bus when built. Each note-fragment attach event stores a MyNotesTypeInjector under that
 * fragment's id, and each removal event deletes it. getListData and export use that entry to
 * choose between all of the attendee's event notes and the notes for one object and type. The
 * single-argument getListData and getOnOptionsItemSelected throw, so callers must use the
 * overloads that take a fragment id.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.mynotes.adapter.MyNotesWidgetCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;

public class MyNotesStandardListProvider implements
		QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
	private Localer _localer;
	private QMMyNotesComponent _component;
	private CursorListLoaderHelperImpl2 _cursorLoaderHelper;
	/**
	 * Maps a fragment id to its injector; entries are added by attach events and removed by
	 * removal events.
	 */
	private Hashtable<String, MyNotesTypeInjector> _typesMap;
	private QMAnalyticsHelper mAnalyticsHelper;
	public MyNotesStandardListProvider(QMMyNotesComponent component, Localer localer){
		this._localer = localer;
		this._component = component;
        mAnalyticsHelper = component.getQMQuickEvent().getQMAnalyticsHelper();
		this._typesMap = new Hashtable<String, MyNotesTypeInjector>();
		// Registering in the constructor lets the attach and removal events reach this instance
		// from the moment it exists.
		QMEventBus.getInstance().register(this);
	}
	
	public void setLocaler(Localer localer){
		_localer = localer;
	}
	
	public Localer getLocaler(){
		return _localer;
	}
	
	public QMMyNotesComponent getComponent(){
		return _component;
	}
	
	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// Created lazily once, then shared by every call, including getListAdapter and the menus.
		if(_cursorLoaderHelper == null){
			_cursorLoaderHelper = new CursorListLoaderHelperImpl2();
		}
		return _cursorLoaderHelper;
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Filtering depends on which fragment asks, so this overload refuses to guess.
		throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
	}

	public Cursor getListData(Context ctx, String fragmentId) {
		QMQuickEvent event = _component.getQMQuickEvent();
		QMUserManager userManager = event.getQMUserManager();
		String attendeeId = userManager.getUserAttendeeId();
		MyNotesTypeInjector injector = this._typesMap.get(fragmentId);
		Cursor mCursor = null;
		MyNoteDAO dao = _component.getMyNoteDAO();
		// A fragment id with no injector, because it was never attached or was already removed,
		// falls back to all event-type notes for the current attendee.
		if(injector == null || injector.showAll()){
			mCursor = dao.getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
		}
		else{
			mCursor = dao.getListingDataForAttendeeAndObject(
					attendeeId,
					injector.getQMObject()
							.getObjectId(),
					QMMyNotesComponent.NoteType.getValueOf(injector
							.getType()));
		}
		return mCursor;
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		// The adapter is built only on the first call, with that first cursor; later calls return
		// the same adapter whatever data they pass.
		if (getLoaderHelper().getAdapter() == null) {
			QMQuickEvent qmQuickEvent = getComponent().getQMQuickEvent();
			QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
			getLoaderHelper().setAdapter(new MyNotesWidgetCursorAdapter(ctx, data,qmQuickEvent,styleSheet,_component.getMyNoteDAO(),true));
		}
		return getLoaderHelper().getAdapter();
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int position, long id,
			Cursor data) {
		QMMyNotesComponent component = getComponent();
		MyNoteDAO dao = component.getMyNoteDAO();
		// The note at the clicked position supplies its object type; the intent carries the row id
		// and marks the note as not new.
		QMMyNote qMyNote = dao.init(data, position);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		bundle.putBoolean("myNoteIsNewNote", false);
		bundle.putString("myNotesObjectType", qMyNote.getObjectType());
		Intent intent = component.getDetailIntent(ctx, null);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		return getLocaler().getString(L.LABEL_EMPTY_MY_NOTES_TITLE,_component.getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_my_notes;
	}
	@Override
	public Drawable getPlaceholderDrawable(Context context){
		// A missing component yields no placeholder drawable rather than an exception.
		return _component == null ? null : _component.getPlaceholderDrawable(context);
	}
	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return true;
	}
	
	@Override
	public boolean getOnContextItemSelected(Context ctx,
			MenuItem item, Cursor cursor) {
		try {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The note comes from the adapter's current cursor at the menu position, not from the
			// cursor parameter.
			Cursor c = getLoaderHelper().getAdapter().getCursor();
			MyNoteDAO dao = _component.getMyNoteDAO();
			QMMyNote note = dao.init(c, menuInfo.position);
			_component.deleteNote(null,note);
		} catch (Exception e) {
			// Any failure is printed and swallowed, and the method still reports the item as
			// handled.
			e.printStackTrace();
		}
		return true;
	}

	@Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
		Localer localer = this.getLocaler();
		String headerTitle = localer.getString(L.LABEL_EDIT);
		String deleteTitle = localer.getString(L.BUTTON_DELETE);
        menu.setHeaderTitle(headerTitle);
		// The menu has a single entry, so any selection in getOnContextItemSelected deletes the
		// pressed note.
		menu.add(deleteTitle);
	}
	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor){
		inflater.inflate(R.menu.my_notes_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.export);
		if(menuItem != null){
			// Export is hidden when there is no adapter or when the adapter has no rows.
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
		}
	}

	public boolean getMenuItemIsVisible(int itemId){
		boolean visible = false;
		Adapter adapter = getLoaderHelper().getAdapter();
		// Item ids other than export keep the default of not visible.
		switch(itemId){
			case R.id.export:
				visible = (adapter != null && !adapter.isEmpty());
			break;
		}
		return visible;
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) instead");
	}

	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) {
		boolean handled = false;
		switch(item.getItemId()){
			case R.id.export:
				handleExportMenuSelect(ctx, fragmentId);
				handled = true;
			break;

		}
		return handled;
	}
	private void handleExportMenuSelect(Context ctx, String id){
        // Analytics is reported on every export tap, even when the list is empty and no email is
        // composed.
        mAnalyticsHelper.reportAnalyticsByDescription("AllMyNotesComposeEmailView", "");
        if(!getLoaderHelper().getAdapter().isEmpty()){
			MyNotesTypeInjector typeInjector = _typesMap.get(id);
			String mySubject = "";
			// The subject stays empty unless the component has a non-empty title.
			if(_component != null && !TextUtils.isEmpty(_component.getTitle())){
				mySubject = getLocaler().getString(L.ALERT_MAIL_MY_FAVOURITE_TITLE, _component.getTitle(), _component.getQMQuickEvent().getAppShortName());
			}
			QMUserManager userManager = _component.getQMQuickEvent().getQMUserManager();
			String attendeeId = userManager.getUserAttendeeId();
			Cursor cursor = null;
			// Export filters by object whenever the injector has an object, without checking
			// showAll as getListData does. For example, an injector with showAll true and an
			// object set lists all notes but exports only that object's notes.
			if(typeInjector == null || typeInjector.getQMObject() == null){
				cursor = _component.getMyNoteDAO().getListingDataForAttendee(attendeeId, QMMyNotesComponent.NoteType.EVENT_TYPE);
			}
			else{
				cursor = _component.getMyNoteDAO().getListingDataForAttendeeAndObject(
						attendeeId,
						typeInjector.getQMObject()
								.getObjectId(),
						QMMyNotesComponent.NoteType.getValueOf(typeInjector
								.getType()));
			}
			String myBodyText = _component.exportNotes(cursor);
			// The recipient is left empty, and the body is the component's text export of the
			// chosen cursor.
			Intent emailIntent = ActivityUtility.getEmailComposerIntent(ctx, "", mySubject, myBodyText);
			ctx.startActivity(emailIntent);
		}
	}

	@Subscribe
	public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent event){
		MyNotesTypeInjector typeInjector = new MyNotesTypeInjector();
		// The injector is built from the fragment's bundle and the app's components by name; a
		// repeated id replaces the earlier entry.
		typeInjector.init(event.bundle, _component.getQMQuickEvent().getQMComponentsByName());
		_typesMap.put(event.id, typeInjector);
	}

	@Subscribe
	public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent event){
		_typesMap.remove(event.id);
	}

	/**
	 * Returns the live map itself, so changes made by the caller affect lookups here.
	 */
	public Hashtable<String, MyNotesTypeInjector> getTypeMap(){
		return _typesMap;
	}
}
