/*
 * Shows a sticky-header list whose data, adapter, loader helper, menus and click handling all come
 * from a QMStandardListProvider, which initData gets from the component and rejects when absent.
 * Loaded data is kept in mData, which every provider callback receives. onLoaderFinish installs
 * the adapter, the item click listener and the search bindings. Text typed in the options-menu
 * SearchView is stored in mFilter and filters the current cursor adapter, and a row count observer
 * switches between the list and a no-results message. While a filter is set, refresh does nothing
 * and the options menu is not rebuilt after a load.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMStandardListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStickyListLoaderFragment<Adapter, AdapterData> {

    /**
     * Every data, adapter, menu and click hook delegates to this provider; initData requires it to
     * be non-null, so the hooks dereference it without checks.
     */
    protected QMStandardListProvider<Adapter, AdapterData> mQMStandardListProvider;
    /**
     * Set from the loaded adapter in setSearchBindings; it stays null until the first load, and
     * search text is ignored while it is null.
     */
    protected QMCursorBaseAdapter2 mCurrentAdapter = null;
    /**
     * Latest search text; while it is non-empty, refresh is skipped and the menu is not
     * invalidated after a load.
     */
    private String mFilter;
    /**
     * Kept so the scroll listener can take its window token to hide the keyboard; null until the
     * menu holds a search item.
     */
    private SearchView mSearchView;
    /**
     * Result of the latest getLoaderContents call, handed to every provider callback for clicks
     * and menus.
     */
    protected AdapterData mData;

    //#######################################
    // Data Retrieval
    //#######################################
    public void setQMStandardListProvider(QMStandardListProvider<Adapter, AdapterData> pListProvider) {
        // With the default getStandardListProvider, initData overwrites this field, so a provider
        // set here beforehand does not survive initData.
        mQMStandardListProvider = pListProvider;
    }

    @Override
    protected void initData() {

        // Fails fast here, because the later hooks dereference the provider without null checks.
        mQMStandardListProvider = getStandardListProvider();
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        super.initData();
    }

    protected QMStandardListProvider<Adapter, AdapterData> getStandardListProvider() {
        QMStandardListProvider listFragmentInterface = null;
        try {
            // Any failure in the lookup is logged and yields null, including a ClassCastException
            // when the component's interface is not a QMStandardListProvider; initData then turns
            // the null into an IllegalArgumentException.
            listFragmentInterface = (QMStandardListProvider) qmComponent.getListFragmentInterface();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }
        return listFragmentInterface;
    }

    @Override
    protected boolean providesOptionsMenu() {
        // Falls back to the base decision when it is called before a provider is set.
        return (mQMStandardListProvider != null) ? mQMStandardListProvider.providesOptionsMenu() : super.providesOptionsMenu();
    }

    //#######################################
    // Adapter Loading
    //#######################################
    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // Registers the inner list, not the sticky wrapper, so onCreateContextMenu compares
        // against that same view's id.
        if (mQMStandardListProvider.getRegisterForContextMenu()) {
            registerForContextMenu(mListView.getWrappedList());
        }
    }

    @Override
    public AdapterData getLoaderContents() {

        // The result is also kept in mData, so click and menu callbacks see the same data the
        // loader delivered.
        mData = mQMStandardListProvider.getListData(mContext);

        return mData;
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {

        // The adapter comes from the loader helper, not from the data argument. Placeholder, title
        // and header message are read from the provider again on every load.
        Adapter adapter = mLoaderHelper.getAdapter();
        setListAdapter(adapter,
                mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));

        mListView.setOnItemClickListener(getOnItemClickListener());
        setSearchBindings(adapter);
    }

    protected void setSearchBindings(Adapter pAdapter) {
        //if you don't want to have the on scroll listener attached, then just override this method in your child class
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
        // The provider's adapter must be a QMCursorBaseAdapter2; any other
        // StickyListHeadersAdapter makes this cast throw ClassCastException.
        mCurrentAdapter = (QMCursorBaseAdapter2) pAdapter;
        // A fresh observer handler is attached on each load, so row count updates drive the empty
        // state for whichever adapter is current.
        mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler());

        if (TextUtility.isEmpty(mFilter)) {
            // Rebuilding the menu creates a new SearchView, so it is skipped while a query is
            // active to keep the current search field and its text.
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // Headers scroll with the rows here, unlike the parent fragment, which sets the adapter
        // without changing the sticky setting.
        mListView.setAreHeadersSticky(false);
        mListView.setAdapter(adapter);
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        return mQMStandardListProvider.getListAdapter(mContext, data);
    }

    @Override
    protected void styleViews() {
        //do nothing
    }

    //#######################################
    // Loaders
    //#######################################
    @Override
    protected ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
        return mQMStandardListProvider.getLoaderHelper();
    }


    //#######################################
    // Events
    //#######################################
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position and id come straight from the list view, and a null intent from the
                // provider means the click does nothing.
                Intent intent = mQMStandardListProvider.getOnListItemClickedIntent(mContext, position, id, mData);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        };

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Must be set AFTER the QMListProvider implementation completes, so put it in a temp var
        boolean isSelected = mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData);

        // Posted to the UI thread after the provider has handled the item, so any change it made
        // gets reloaded; refresh itself is skipped while a search filter is set.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refresh();
            }

        });

        return isSelected;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the wrapped list registered in setupBaseListFragment is passed to the provider;
        // context menus for other views stay empty.
        if (v.getId() == mListView.getWrappedList().getId()) {
            mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mQMStandardListProvider.getOnCreateOptionsMenu(menu,inflater, mData);
        updateOptionsMenuTitle(menu);

        // The search item is optional. The view reaches the field through setSearchView, which
        // the keyboard-hiding scroll listener depends on.
        MenuItem item = menu.findItem(R.id.search);
        if (item != null) {
            SearchView.OnQueryTextListener searchBoxTextWatcher = getSearchListTextWatcher();
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            // Shows the search field expanded instead of collapsed to an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getLocaler().getString(L.LABEL_SEARCH));
            searchView.setOnQueryTextListener(searchBoxTextWatcher);
            setSearchView(searchView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider's result is returned as is; the base class never sees the selection.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
    }

    //#######################################
    // Moved from List Fragment
    //#######################################

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        String analyticsViewKey = null;
        Bundle arguments = getArguments();
        // The analytics_key_override argument wins whenever the key is present, even if its value
        // is null; otherwise the base class key is used.
        if (arguments != null && arguments.containsKey("analytics_key_override")) {
            analyticsViewKey = arguments.getString("analytics_key_override");
        } else {
            analyticsViewKey = super.getAnalyticsViewKey();
        }
        return analyticsViewKey;
    }

    protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
        return new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves submit handling to the SearchView's default behavior,
                // since filtering already runs as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text typed before the first load finishes is neither stored nor applied. The
                // adapter's Filter runs the query, and the adapter is reattached only when the
                // list currently shows a different one; returning true marks the change as
                // handled.
                if (mCurrentAdapter != null) {
                    mFilter = s;
                    mCurrentAdapter.getFilter().filter(mFilter);
                    if (mListView.getAdapter() != mCurrentAdapter) {
                        mListView.setAdapter(mCurrentAdapter);
                    }
                }
                return true;
            }
        };
    }

    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard, but only once a search view has
                // been recorded.
                InputMethodManager inputManager =
                        (InputMethodManager) mContext.getSystemService(
                                mContext.INPUT_METHOD_SERVICE);
                if (inputManager != null && mSearchView != null) {
                    inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }


    public RowCountObserverHandler createRowCountObserverHandler() {
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // A positive count hides the empty details view and shows the list; zero or less
                // shows a localized no-results message through the list header message.
                if (rowCount > 0) {
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mListView, View.VISIBLE);
                } else {
                    setListHeaderMessage(0, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public void setSearchView(SearchView pSearchView) {
        mSearchView = pSearchView;
    }

    /**
     * Refreshes the list contents only while no search filter is applied.
     */
    @Override
    public void refresh() {
        if (TextUtility.isEmpty(mFilter)) {
            super.refresh();
        }
    }

}
