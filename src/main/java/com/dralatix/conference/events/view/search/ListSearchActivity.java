/*
 * A search screen that subclasses fill in by supplying only search(). onCreate first finds the
 * views, then wires the component's list provider, the text listener and the row taps, then
 * styles; the wiring needs the views found first. Each text change runs search again and swaps the
 * result into the one adapter, which is made on the first change. mResults is shared with the tap
 * handler, so a tapped position is resolved against the cursor on screen.
 */
package com.dralatix.conference.events.view.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Search screen of a list component: the rows that match the typed text are shown in the
 * component's list adapter, and a tap opens what a tap on the component's list opens. Nothing is
 * listed before a text is typed; a text without matches shows the no-results label.
 */
public abstract class ListSearchActivity extends QMToolbarFragmentActivity {

    /**
     * The cast in bindContents is unchecked, so only a provider whose adapter and data types
     * really match works here.
     */
    private QMStandardListProvider<QMCursorBaseAdapter2, Cursor> mListProvider;
    private SearchView mSearchView;
    private TextView mEmptyView;
    private StickyListHeadersListView mListView;
    private QMCursorBaseAdapter2 mAdapter;
    /**
     * The cursor the list shows now. It is null while the search text is empty, and the tap
     * handler reads it.
     */
    private Cursor mResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_search_activity);
        setupActivity();
        bindContents();
        styleViews();
    }

    /**
     * The rows of the component that match the text.
     */
    protected abstract Cursor search(String constraint);

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mEmptyView = (TextView) findViewById(R.id.searchEmptyView);
        mListView = (StickyListHeadersListView) findViewById(R.id.searchResultsList);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindContents() {
        // A component whose list interface is not a QMStandardListProvider fails here with a
        // ClassCastException.
        mListProvider = (QMStandardListProvider<QMCursorBaseAdapter2, Cursor>) qmComponent.getListFragmentInterface();
        // The field opens already expanded, so typing can start without first tapping a search
        // icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling. The results
                // already follow every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs a database query on the calling thread.
                showResults(newText);
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null intent from the provider means the tap opens nothing.
                Intent intent = mListProvider.getOnListItemClickedIntent(ListSearchActivity.this, position, id, mResults);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void styleViews() {
        mEmptyView.setTextColor(styleSheet.getSubtitleColor());
    }

    private void showResults(String constraint) {
        // An empty text runs no query and gives a null cursor, which empties the list.
        mResults = TextUtils.isEmpty(constraint) ? null : search(constraint);
        // The adapter is made on the first change with that first cursor, which may be null, and
        // is reused after that.
        if (mAdapter == null) {
            mAdapter = mListProvider.getListAdapter(this, mResults);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeCursor(mResults);
        }
        // The no-results label shows only when a query ran and returned zero rows. For example,
        // "xyz" with 0 rows shows it, while clearing the text hides it.
        boolean noResults = mResults != null && mResults.getCount() == 0;
        mEmptyView.setText(noResults ? localer.getString(L.LABEL_SEARCH_NO_RESULTS) : null);
        mEmptyView.setVisibility(noResults ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // The adapter gets a null cursor before the activity goes away, so it drops the last
            // result cursor.
            mAdapter.changeCursor(null);
        }
        super.onDestroy();
    }
}
