/*
 * Lists the attendee's favourite exhibitors by borrowing almost everything from the Exhibitors
 * component: detail screens, row clicks, likes, the DAO and the row adapter are all taken from the
 * component registered under the Exhibitors name. setup must run before refresh, since it creates
 * and injects the network helper that fetches the favourites into the MyFavorites table. The list
 * view calls getListData, which joins that table with Exhibitors, fills the Exhibitors component's
 * like statuses from one cursor and returns a second cursor for display. Options and context menus
 * are turned off.
 */
package com.dralatix.conference.myexhibitors;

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
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.ExhibitorWidgetCursorAdapter;
import com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.myfavourites.service.MyFavoritesNetworkHelper;
import com.dralatix.conference.myfavourites.view.MyFavoriteListFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

/**
 * Component named "My Exhibitors" (configuration key my-exhibitors): the attendee's favourite
 * exhibitors, kept on the server, listed as the Exhibitors component lists them, with its likes;
 * a row opens the exhibitor's details.
 */
public class QMMyExhibitorsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    /**
     * Created in setup and null until then; refresh depends on it.
     */
    private MyFavoritesNetworkHelper mNetworkHelper;

    public QMMyExhibitorsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "My Exhibitors";
    }

    @Override
    public void setup(Context context) {
        mNetworkHelper = new MyFavoritesNetworkHelper(getQMQuickEvent());
        // The helper is injected after construction, so its injected members are only ready once
        // this line has run.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Declares the Exhibitors component as a dependency, which every delegating method below
        // relies on, since getExhibitorsComponent looks it up by name.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMExhibitorsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    /**
     * Fetches the favourite exhibitors; the callback gets how many were stored.
     */
    @Override
    public void refresh(QMCallback callback) {
        // The favourites are stored under the Exhibitors component's name as their objectType, the
        // same value queryFavorites filters on, so what is fetched here is what the list shows.
        mNetworkHelper.getMyFavorites(QMExhibitorsComponent.getComponentName(), callback);
    }

    private QMExhibitorsComponent getExhibitorsComponent() {
        // Looked up by name and cast on each call; a missing Exhibitors component gives null and
        // the calling method fails.
        return (QMExhibitorsComponent) getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The activity is told which component to load through "component_id", and
        // "snapEventAppId" names the event app.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // A null bundle is replaced so the two ids can always be added before the fragment is
        // built.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return MyFavoriteListFragment.newInstance(extras);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // Favourite rows are plain exhibitor rows, so their details open exactly as in the
        // Exhibitors list.
        return getExhibitorsComponent().getDetailIntent(context, object);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return getExhibitorsComponent().getDetailFragment(context, object);
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // This component is its own list provider, so the list fragment calls back into the
        // methods below.
        return this;
    }

    /**
     * The likes of the rows are the Exhibitors component's.
     */
    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        // Returning the Exhibitors component means a like on a favourite row is the same like as
        // on the Exhibitors list.
        return getExhibitorsComponent();
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    /**
     * As the Exhibitors list, the first cursor fills the like statuses and a second one is listed.
     */
    @Override
    public Cursor getListData(Context context) {
        // The first cursor is consumed by initQMSocialStatusObjects and then closed; a fresh query
        // is returned so the list gets an unread cursor starting before its first row.
        Cursor statusCursor = queryFavorites();
        getExhibitorsComponent().initQMSocialStatusObjects(statusCursor);
        statusCursor.close();
        return queryFavorites();
    }

    private Cursor queryFavorites() {
        // Inner join of MyFavorites.objectId with Exhibitors.exhibitorId, limited to the current
        // attendee, to favourites of type Exhibitors, and to rows active in both tables;
        // exhibitors without a favourite row never appear. Rows are ordered by company, ignoring
        // case.
        return getExhibitorsComponent().getExhibitorDAO().createQuery(getQMQuickEvent().getQMContext(), "ConferenceDB")
                .setFrom("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, MyFavoritesNetworkHelper.TABLE_NAME, "objectId", "Exhibitors", "exhibitorId")
                .setWhereClause(MyFavoritesNetworkHelper.TABLE_NAME, "attendeeId", getQMQuickEvent().getQMUserManager().getUserAttendeeId())
                .setWhereClause(MyFavoritesNetworkHelper.TABLE_NAME, "objectType", QMExhibitorsComponent.getComponentName())
                .setWhereClause(MyFavoritesNetworkHelper.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Exhibitors", "qmActive", "1")
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // Uses the Exhibitors widget adapter and DAO so favourite rows look like those of the
        // Exhibitors list.
        return new ExhibitorWidgetCursorAdapter(context, data, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(),
                getExhibitorsComponent().getExhibitorDAO(), getPlaceholderDrawable(context));
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Rows are exhibitor rows, so a click is handled exactly as in the Exhibitors list.
        return getExhibitorsComponent().getOnListItemClickedIntent(context, position, id, data);
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The empty-list message names the Exhibitors component's title, while the list title
        // below uses this component's own title.
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_MESSAGE, getExhibitorsComponent().getTitle());
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_MY_EXHIBITORS_TITLE, getTitle());
    }

    @Override
    public boolean providesOptionsMenu() {
        // No options or context menu: both flags are false and the menu callbacks below do
        // nothing.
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
