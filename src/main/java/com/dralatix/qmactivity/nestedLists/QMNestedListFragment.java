/*
 * Shows a list that holds either categories or content items and picks the adapter to match the
 * loaded data. initData casts the standard provider to the nested provider and, when an "ID"
 * argument is given, makes that category current. getLoaderContents loads the data for that
 * category into mData, which onCreateOptionsMenu then checks to hide search unless content is
 * shown.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.tech2016.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStandardListFragment<Adapter, AdapterData> {

    protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;
    /**
     * Stays empty when no "ID" argument is given and is then passed as-is to
     * getCategoriesListData.
     */
    protected String currentCategoryId = "";

    @Override
    public void initData() {
        super.initData();
        try {
            // The cast is unchecked here, so a provider of the wrong type fails with an exception
            // that is logged and leaves the field at its prior value; the null check below then
            // throws.
            this.mQMNestedListProvider = (QMNestedListProvider<Adapter, AdapterData>) mQMStandardListProvider;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()", e);
        }
        if (mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName()
                    + " must be provided by the "
                    + QMComponent.class.getSimpleName());
        }

        // The provider's answer decides whether onCreateOptionsMenu is called for this fragment at
        // all.
        setHasOptionsMenu(providesOptionsMenu());

        Bundle b = getArguments();
        // The numeric ID is mapped to a category id, which is kept locally and also set as the
        // provider's current category.
        if (b != null && b.containsKey("ID")) {
            long id = b.getLong("ID");
            currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(id);
            mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
        }
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        // isContent picks the adapter: the provider's content adapter for items, or the category
        // adapter for a category level.
        return mQMNestedListProvider.getCategoryListProvider().isContent(data) ?
                mQMNestedListProvider.getListAdapter(mContext, data) :
                mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data);
    }

    @Override
    public AdapterData getLoaderContents() {
        // The result is kept in mData so that onCreateOptionsMenu can tell categories from
        // content.
        mData = mQMNestedListProvider.getCategoryListProvider()
                .getCategoriesListData(
                        mContext, currentCategoryId);
        return mData;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            // Search stays visible only when loaded data is not a category list.
            if (mData == null) {
                searchItem.setVisible(false);
            } else if (mQMNestedListProvider.getCategoryListProvider().isCategory(mData)) {
                searchItem.setVisible(false);
            }
        }
    }

    protected void setQMFragmentInterface(QMFragmentManager fragmentInterface) {
        this.mQMFragmentManager = fragmentInterface;
    }

    protected void setData(AdapterData data) {
        this.mData = data;
    }

    /**
     * Sets both fields so that this class and the base class use the same provider.
     */
    protected void setListFragmentInterface(QMNestedListProvider listFInterface) {
        this.mQMNestedListProvider = listFInterface;
        this.mQMStandardListProvider = listFInterface;
    }


}
