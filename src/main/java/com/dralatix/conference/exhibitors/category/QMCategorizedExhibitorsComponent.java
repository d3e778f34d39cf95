package com.dralatix.conference.exhibitors.category;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.QMTextCursorAdapter;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedSocialListFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The exhibitors component that the configuration key "exhibitors" makes. It keeps the component
 * name "Exhibitors", so the code that looks the exhibitors up by name finds it. It lists the
 * exhibitors nested in their categories (tables ExhibitorCategories and ExhibitorCategoryLinks): a
 * category shows its sub-categories, or its exhibitors when it has none; without categories the
 * top shows every exhibitor.
 */
public class QMCategorizedExhibitorsComponent extends QMExhibitorsComponent
        implements QMNestedListProvider<QMCursorBaseAdapter2, Cursor>,
        QMNestedListProvider.QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> {

    private static final String DB_NAME = "ConferenceDB";
    private static final String CATEGORIES = "ExhibitorCategories";
    private static final String LINKS = "ExhibitorCategoryLinks";

    public QMCategorizedExhibitorsComponent(Context ctx, QMQuickEvent qmQuickEvent, Injector injector) {
        super(ctx, qmQuickEvent, injector);
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMNestedSocialListFragment<QMCursorBaseAdapter2, Cursor> frag = new QMNestedSocialListFragment<>();
        frag.setQMSocialListLoaderProvider(this);
        frag.setArguments(args);
        return frag;
    }

    /**
     * A category row opens this component's list again, at that category.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
        if (isContent(data)) {
            return super.getOnListItemClickedIntent(ctx, position, id, data);
        }
        data.moveToPosition(position);
        Intent intent = getMainViewIntent(ctx);
        intent.putExtra("ID", id);
        intent.putExtra("activity_title", data.getString(data.getColumnIndex("name")));
        return intent;
    }

    @Override
    public QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> getCategoryListProvider() {
        return this;
    }

    @Override
    public String getCategoryIdFrom(long id) {
        return DatabaseUtils.stringForQuery(getDatabaseManager().getDatabase(getQMQuickEvent().getQMContext(), DB_NAME),
                "SELECT categoryId FROM " + CATEGORIES + " WHERE _id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Nothing is kept: one component serves the screens of every level, and each screen's
     * fragment passes its own category to getCategoriesListData.
     */
    @Override
    public void setCurrentCategory(String categoryId) {
    }

    @Override
    public Cursor getCategoriesListData(Context context, String categoryId) {
        Cursor categories = query(CATEGORIES)
                .setWhereClause("parentCategoryId", categoryId)
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("name"))
                .execute();
        if (categories.getCount() > 0) {
            return categories;
        }
        categories.close();
        if (categoryId.isEmpty()) {
            return getListData(context);
        }
        Cursor exhibitors = query("Exhibitors")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, LINKS, "exhibitorId")
                .setWhereClause(LINKS, "categoryId", categoryId)
                .setWhereClause(LINKS, "qmActive", "1")
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMDatabaseQuery.noCase("company"))
                .execute();
        // The like statuses are filled from the rows, then the same cursor is listed.
        initQMSocialStatusObjects(exhibitors);
        exhibitors.moveToPosition(-1);
        return exhibitors;
    }

    private QMDatabaseQuery query(String table) {
        return exhibitorDAO.createQuery(getQMQuickEvent().getQMContext(), DB_NAME).setFrom(table);
    }

    @Override
    public QMCursorBaseAdapter2 getCategoriesListAdapter(Context context, Cursor data) {
        return new QMTextCursorAdapter(context, data, "name", getQMQuickEvent().getStyleSheet().getTitleColor());
    }

    @Override
    public boolean isCategory(Cursor data) {
        return !isContent(data);
    }

    @Override
    public boolean isContent(Cursor data) {
        return data.getColumnIndex("exhibitorId") >= 0;
    }
}
