package com.dralatix.qmactivity.nestedLists;

import android.content.Context;

import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * List provider of a list nested in categories: a category shows either its sub-categories or,
 * at the bottom, its content, which the standard provider methods show.
 */
public interface QMNestedListProvider<Adapter, AdapterData> extends QMStandardListProvider<Adapter, AdapterData> {

    QMCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();

    /**
     * The categories of a nested list.
     */
    interface QMCategoryListProvider<Adapter, AdapterData> {

        /**
         * The id of the category in the row with this row id.
         */
        String getCategoryIdFrom(long id);

        void setCurrentCategory(String categoryId);

        /**
         * The sub-categories of the category ("" for the top), or its content when it has none.
         */
        AdapterData getCategoriesListData(Context context, String categoryId);

        Adapter getCategoriesListAdapter(Context context, AdapterData data);

        boolean isCategory(AdapterData data);

        boolean isContent(AdapterData data);
    }
}
