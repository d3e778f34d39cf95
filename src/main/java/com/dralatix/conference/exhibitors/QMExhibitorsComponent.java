/*
 * Sets up the exhibitors feature: it builds the exhibitor DAO in setup and supplies the intents
 * and fragments for the list, detail and search screens. It also serves as both the list provider
 * and the social-list provider for its own list fragment. getListData reads the listing twice:
 * first to seed qmSocialStatusHashMap with one status object per exhibitor id and post
 * QMSocialLoaderGoAheadEvent, then to return the cursor the adapter shows. Like data later passed
 * to setQMSocialStatusObjects updates those same objects in place. Exhibitor files support is
 * switched on by a configuration field, and its component is created on first request.
 */
package com.dralatix.conference.exhibitors;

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
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsViewFragmentHelper;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialLoaderGoAheadEvent;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMStandardSocialListFragment;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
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

public class QMExhibitorsComponent extends QMComponentBase
        implements
        QMStandardListProvider<QMCursorBaseAdapter2, Cursor>,
        QMSocialListLoaderProvider {

    /**
     * Returned by both getComponentName and getTargetComponentName, and used as this component's
     * key when components are looked up by name.
     */
    public static final String COMPONENT_NAME = "Exhibitors";
    
    /**
     * Configuration field names read through getField; HAS_EXHIBITOR_FILES_FLAG must hold "true"
     * in any letter case to enable exhibitor files.
     */
    protected static final String HAS_EXHIBITOR_FILES_FLAG = "exhibitorFiles";
    protected static final String UNLOCK_METHOD_KEY = "exhibitorFilesSecurity";
    protected ExhibitorDAO exhibitorDAO;

    private QMExhibitorFilesComponent mExhibitorFilesComponent;
    /**
     * Keyed by exhibitor id. The map is final, so getQMSocialStatusObjects hands out the same
     * object for the component's lifetime; entries are merged, overwritten or cleared, but the map
     * itself is never replaced.
     */
    protected final HashMap<String, QMSocialStatusObject> qmSocialStatusHashMap = new HashMap<String, QMSocialStatusObject>();

    public QMExhibitorsComponent(Context ctx, QMQuickEvent qmQuickEvent, Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void setup(Context ctx) {
        // exhibitorDAO is null until setup runs, so getListData, initQMSocialStatusObjects and
        // getListAdapter depend on setup being called first.
        exhibitorDAO = new ExhibitorDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set is built on each call, so callers may change it without affecting later calls.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMDocumentsComponent.getComponentName());
        dependentComponents.add(QMInteractiveMapsComponent.getComponentName());
        dependentComponents.add(QMMyExhibitorsComponent.getComponentName());
        dependentComponents.add(QMMyNotesComponent.getComponentName());
        return dependentComponents;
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
    public Intent getDetailIntent(Context ctx, QMObject obj) {
        // The extras carry component_id, a localized title and the app id. ID is added only when
        // an object is given; otherwise the caller adds it, as getOnListItemClickedIntent does.
        Intent intent = new Intent(ctx, WidgetDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        if (obj != null)
            intent.putExtra("ID", obj.getId());
        return intent;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return new ExhibitorDetailsViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject obj) {
        // obj is not used; the fragment instead receives the calling activity's intent extras, so
        // component_id and ID from getDetailIntent reach it. ctx must then be an Activity or the
        // cast fails.
        QMFragment frag = new WidgetDetailsFragment();
        if(ctx != null) {
            frag.setArguments(((Activity) ctx).getIntent().getExtras());
        }
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A null bundle is replaced with a new one, so callers may pass none; a given bundle is
        // changed in place with the two keys.
        if(args == null) {
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment frag;
        // This component is registered as the social loader provider before the arguments are set
        // and the fragment is returned.
        frag = new QMStandardSocialListFragment();
        ((QMStandardSocialListFragment)frag).setQMSocialListLoaderProvider(this);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        Intent intent = new Intent(ctx, ExhibitorSearchActivity.class);
        Bundle args = new Bundle();
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(args);
        // FLAG_ACTIVITY_NO_ANIMATION opens the search screen without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public ExhibitorDAO getExhibitorDAO() {
        return exhibitorDAO;
    }

    public void setExhibitorDAO(ExhibitorDAO exhibitorDAO) {
        this.exhibitorDAO = exhibitorDAO;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // The first cursor is used up filling the status map and closed, so a second cursor is
        // fetched for the list itself.
        Cursor statusCursor = exhibitorDAO.getListingData();
        initQMSocialStatusObjects(statusCursor);
        statusCursor.close();
        // This second cursor is returned open; closing it is left to whoever receives it from the
        // list loader.
        return exhibitorDAO.getListingData();
    }

    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
        // Builds a detail intent without an object and adds the clicked row id as "ID", which
        // getDetailFragment later passes on through the activity's extras.
        Intent intent = getDetailIntent(ctx, null);
        Bundle args = new Bundle();
        args.putLong("ID", id);
        intent.putExtras(args);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    @Override
    public String getListTitle(Context ctx) {
        // The component title is passed as the format argument of the LABEL_EMPTY_EXHIBITORS
        // string.
        return getLocaler().getString(L.LABEL_EMPTY_EXHIBITORS,
                getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
            return R.drawable.bg_exhibitors;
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
    public boolean getOnContextItemSelected(Context ctx, android.view.MenuItem item,
                                            Cursor cursor) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View view,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, android.view.MenuItem item,
                                            Cursor data) {
        boolean consumed;
        switch (item.getItemId()) {
          // The search item is reported as consumed without any action here, and every other item
          // returns false.
          case R.id.search:
              consumed = true;
              break;
            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        return new ExhibitorWidgetCursorAdapter(
                ctx, data, quickEvent,styleSheet, exhibitorDAO, getPlaceholderDrawable(ctx));
    }

    public boolean hasExhibitorFilesConfigured() {
       // The comparison ignores case, so "TRUE" also enables the feature; a missing field or any
       // other value disables it.
       return "true".equalsIgnoreCase(getField(HAS_EXHIBITOR_FILES_FLAG));
    }

    public QMExhibitorFilesComponent getExhibitorFilesComponent(Context context)
    {
        QMExhibitorFilesComponent component;
        // When the flag is off, null is returned even if a component was created earlier. When it
        // is on, the first caller's context builds the component and later calls reuse it.
        if (!hasExhibitorFilesConfigured()) {
            component = null;
        } else {
            if (mExhibitorFilesComponent == null) {
                mExhibitorFilesComponent = new QMExhibitorFilesComponent(
                        context, getQMQuickEvent(), getInjector());
            }
            component = mExhibitorFilesComponent;
        }
        return component;
    }

    public CodeType getUnlockMethod() {
        return CodeType.fromString(getField(UNLOCK_METHOD_KEY));
    }

    @Override
    public HashMap<String, QMSocialStatusObject> getQMSocialStatusObjects() {
        return qmSocialStatusHashMap;
    }

    @Override
    public void setQMSocialStatusObjects(HashMap<String, QMSocialStatusObject> statusObjects) {
        // Merges by exhibitor id. An unknown id adds the given object itself; a known id copies
        // like count and like status into the stored object, so anyone holding that object sees
        // the update. For example, an incoming entry for "42" with 3 likes sets the stored "42"
        // object's count to 3. Passing null empties the map.
        if (statusObjects != null) {
            for(Map.Entry<String, QMSocialStatusObject> es : statusObjects.entrySet())
            {
                QMSocialStatusObject internalSo = qmSocialStatusHashMap.get(es.getKey());
                if(internalSo == null)
                    qmSocialStatusHashMap.put(es.getKey(), es.getValue());
                else {
                    internalSo.setLikeCount(es.getValue().getLikeCount());
                    internalSo.setLikeStatus(es.getValue().getLikeStatus());
                }
            }
        } else
            qmSocialStatusHashMap.clear();



    }

    @Override
    public QMGalleryLikesComponent getSocialComponent() {
        return (QMGalleryLikesComponent) getQMQuickEvent().getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
    }

    @Override
    public String getTargetComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public boolean isSocialEnabled() {
        // Social features apply only when the likes component is registered and has exhibitor
        // likes turned on; getSocialComponent is looked up again for the second test.
        return (getSocialComponent() != null && getSocialComponent().isExhibitorLikesEnabled());

    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }

    @Override
    public void initQMSocialStatusObjects(Cursor cursor) {
        // Walks every row from the first. Each row gets a fresh status object keyed by its
        // exhibitor id, which replaces any existing entry for that id and drops its earlier like
        // data. An empty cursor adds nothing, but the event is still posted.
        cursor.moveToFirst();
        while (cursor.isAfterLast()!=true)
        {
            QMExhibitor exh = exhibitorDAO.init(cursor);
            QMSocialStatusObject so = new QMSocialStatusObject(exh
                    .getExhibitorId());
            qmSocialStatusHashMap.put(exh.getExhibitorId(), so);
            cursor.moveToNext();
        }
        // The event is posted only after the loop ends, so its subscribers find an entry for every
        // row already in the map.
        QMEventBus.getInstance().post(new QMSocialLoaderGoAheadEvent());
    }
}
