/*
 * Wires speakers into the app's component framework. setup creates the DAO over the event's
 * database and locale manager. The list, detail and search screens are reached through intents and
 * fragments that each carry the component id and the app id. The component serves as its own list
 * provider and social-list provider. When speaker likes are enabled, getListData seeds a map of
 * per-speaker social status keyed by speaker id and posts a go-ahead event on the bus, and later
 * status updates merge into that same map. getSpeakerDAO returns null until setup or setSpeakerDAO
 * has run.
 */
package com.dralatix.conference.speakers;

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
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragment;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMStandardSocialListFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMSpeakersComponent extends QMComponentBase
        implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
        QMSocialListLoaderProvider {

    public static final String COMPONENT_NAME = "Speakers";

    /**
     * Read by getListData, getListAdapter and initQMSocialStatusObjects, so each of those needs
     * setup to have run first or it will hit a null DAO.
     */
    private SpeakerDAO mSpeakerDAO;

    /**
     * Final and returned as-is by getQMSocialStatusObjects, so callers holding it see the in-place
     * updates made by seeding and merging.
     */
    private final HashMap<String, QMSocialStatusObject> qmSocialStatusHashMap = new HashMap<>();

    public QMSpeakersComponent(Context ctx,
                               QMQuickEvent qmQuickEvent,
                               Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void setup(Context ctx) {
        // The DAO is rebuilt on every setup call, and the new instance replaces any earlier one.
        setSpeakerDAO(new SpeakerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager()));
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Only the events component is declared as a dependency, even though getSocialComponent
        // also looks up the likes component at runtime.
        Set<String> dependentComponentNameSet = new HashSet<>();
        dependentComponentNameSet.add(QMEventsComponent.getComponentName());
        return dependentComponentNameSet;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context ctx,
                                  QMObject qmObj) {
        // qmObj is ignored; the row id is added by getOnListItemClickedIntent, so callers that
        // pass an object get no id extra.
        Intent intent = new Intent(ctx, SpeakerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx,
                                        QMObject qmObj) {
        QMFragment qmFragment = new SpeakerDetailsFragment();
        if (ctx != null) {
            // A non-null ctx must be an Activity, or the cast throws ClassCastException. The
            // launching intent's extras (component_id, activity_title, snapEventAppId, ID) become
            // the fragment arguments. With a null ctx the fragment gets no arguments.
            qmFragment.setArguments(((Activity) ctx).getIntent().getExtras());
        }
        return qmFragment;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        if (bundle == null) {
            // A supplied bundle is modified in place, so the caller's bundle also gains
            // component_id and snapEventAppId.
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment qmFragment = new QMStandardSocialListFragment();
        ((QMStandardSocialListFragment) qmFragment).setQMSocialListLoaderProvider(this);
        qmFragment.setArguments(bundle);
        return qmFragment;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = new Intent(ctx, SpeakerSearchActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    public void setSpeakerDAO(SpeakerDAO mSpeakerDAO) {
        this.mSpeakerDAO = mSpeakerDAO;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Seeding walks the cursor past its last row and closes it, so a second query supplies the
        // cursor the list uses.
        if (isSocialEnabled()) {
            Cursor speakerCursor = getSpeakerDAO().getListingData();
            initQMSocialStatusObjects(speakerCursor);
            speakerCursor.close();
        }
        return getSpeakerDAO().getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx,
                                               Cursor data) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMStyleSheet qmStyleSheet = qmQuickEvent.getStyleSheet();
        // The adapter gets the DAO, so it needs setup to have run before the list is shown.
        return new SpeakersWidgetCursorAdapter(ctx, data, qmQuickEvent, qmStyleSheet, getSpeakerDAO());
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx,
                                             int position,
                                             long id,
                                             Cursor data) {
        // For a tapped row with id 42, the intent carries component_id, activity_title and
        // snapEventAppId from getDetailIntent, plus ID = 42.
        Intent intent = getDetailIntent(ctx, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The empty-speakers label is formatted with this component's title.
        return getLocaler().getString(L.LABEL_EMPTY_SPEAKERS, getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        // A null title is returned.
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_speakers;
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
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx,
                                       ContextMenu menu,
                                       View v,
                                       ContextMenu.ContextMenuInfo menuInfo,
                                       Cursor data) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        boolean actionFired = false;
        // Only the search item counts as handled; any other id returns false.
        switch (item.getItemId()){
            case R.id.search:
                actionFired = true;
                break;
        }
        return actionFired;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public void initQMSocialStatusObjects(Cursor speakerCursor) {

        // On an empty cursor moveToFirst fails and isAfterLast is true, so no entries are added.
        // The cursor is left past its last row and is not closed here.
        speakerCursor.moveToFirst();
        while(!speakerCursor.isAfterLast()){
            QMSpeaker qmSpeaker = mSpeakerDAO.init(speakerCursor);
            QMSocialStatusObject qmSocialStatusObject = new QMSocialStatusObject(qmSpeaker.getSpeakerId());
            // put replaces any existing entry for that id with a new object built from the id
            // alone. Re-seeding therefore drops values merged earlier for speakers still listed,
            // and keeps entries for speakers no longer listed.
            qmSocialStatusHashMap.put(qmSpeaker.getSpeakerId(), qmSocialStatusObject);
            speakerCursor.moveToNext();
        }
        QMSocialLoaderGoAheadEvent qmSocialLoaderGoAheadEvent = new QMSocialLoaderGoAheadEvent();
        // The event is posted even when the cursor had no rows.
        QMEventBus.getInstance().post(qmSocialLoaderGoAheadEvent);
    }

    @Override
    public HashMap<String, QMSocialStatusObject> getQMSocialStatusObjects() {
        return qmSocialStatusHashMap;
    }

    @Override
    public void setQMSocialStatusObjects(HashMap<String, QMSocialStatusObject> qmSocialStatusObjects) {
        // Ids missing from the incoming map keep their current entries. Existing objects are
        // updated in place, so references to them stay valid. For example, with {A:(count 1)} and
        // incoming {A:(count 3), B:(count 0)}, A's object becomes count 3 and B's incoming object
        // is inserted.
        if(qmSocialStatusObjects != null) {
            QMSocialStatusObject activeStatusObject;
            for (Map.Entry<String, QMSocialStatusObject> socialStatus : qmSocialStatusObjects.entrySet()) {
                activeStatusObject = qmSocialStatusHashMap.get(socialStatus.getKey());
                if(activeStatusObject==null){
                    qmSocialStatusHashMap.put(socialStatus.getKey(), socialStatus.getValue());
                }
                else{
                    activeStatusObject.setLikeCount(socialStatus.getValue().getLikeCount());
                    activeStatusObject.setLikeStatus(socialStatus.getValue().getLikeStatus());
                }
            }
        }
        else{
            // A null argument clears every entry instead of merging.
            qmSocialStatusHashMap.clear();
        }
    }

    @Override
    public QMGalleryLikesComponent getSocialComponent() {
        // Returns null when no component is registered under the likes name.
        return (QMGalleryLikesComponent) getQMQuickEvent().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
    }

    @Override
    public String getTargetComponentName() {
        return QMSpeakersComponent.getComponentName();
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // getSocialComponent is called twice, and the map lookup runs each time.
        return getSocialComponent()!=null&& getSocialComponent().isSpeakerLikesEnabled();
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }
}
