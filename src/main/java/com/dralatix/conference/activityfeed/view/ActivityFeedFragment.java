/*
 * Shows the feed cards in a ListView. Every onStart restarts the loader, which calls the
 * component's DataSourceFeedItemLink on a background thread. onLoadFinished hands the new list to
 * the adapter, which first cleans up the cards it held before. Loader reset and fragment
 * destruction swap in an empty list, so the last cards are cleaned up too. The adapter leaves each
 * row's view and each tap to the FeedItem at that position.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.tech2016.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity feed's main screen: the feed cards in a list, made in the background each time
 * the screen starts. A tap on a card opens its screen.
 */
public class ActivityFeedFragment extends QMFragment implements LoaderManager.LoaderCallbacks<List<FeedItem>> {

    /**
     * The only loader this fragment uses; the id just has to be unique within its LoaderManager.
     */
    private static final int FEED_LOADER_ID = 0;

    private ListView mListView;
    private final FeedItemAdapter mAdapter = new FeedItemAdapter();

    public static ActivityFeedFragment newInstance(Bundle bundle) {
        ActivityFeedFragment frag = new ActivityFeedFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.activity_feed_fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
    }

    @Override
    protected void setupFragment(View view) {
        mListView = (ListView) view.findViewById(R.id.feedListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The card at the tapped row opens its own component's screen.
                mAdapter.getItem(position).onItemClick(mContext);
            }
        });
    }

    @Override
    protected void styleViews() {
        mView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

    @Override
    public void onStart() {
        super.onStart();
        // restartLoader drops any earlier result, so the cards and their like counts are built
        // again each time the screen starts.
        getLoaderManager().restartLoader(FEED_LOADER_ID, null, this);
    }

    @Override
    public Loader<List<FeedItem>> onCreateLoader(int id, Bundle args) {
        // The cast expects this fragment's component to be the activity feed, and the link exists
        // only after that component's setup has run.
        return new FeedItemsLoader(mContext, ((QMActivityFeedComponent) qmComponent).getDataSourceFeedItemLink());
    }

    @Override
    public void onLoadFinished(Loader<List<FeedItem>> loader, List<FeedItem> feedItems) {
        mAdapter.setFeedItems(feedItems);
    }

    @Override
    public void onLoaderReset(Loader<List<FeedItem>> loader) {
        // An empty list makes the adapter clean up the cards it holds.
        mAdapter.setFeedItems(new ArrayList<FeedItem>());
    }

    @Override
    public void onDestroy() {
        // Cleans up the current cards before the fragment goes away.
        mAdapter.setFeedItems(new ArrayList<FeedItem>());
        super.onDestroy();
    }

    /**
     * Makes the cards off the main thread: the popular sessions need the like counts.
     */
    static class FeedItemsLoader extends AsyncTaskLoader<List<FeedItem>> {

        private final DataSourceFeedItemLink mDataSourceFeedItemLink;

        FeedItemsLoader(Context context, DataSourceFeedItemLink dataSourceFeedItemLink) {
            super(context);
            mDataSourceFeedItemLink = dataSourceFeedItemLink;
        }

        @Override
        protected void onStartLoading() {
            // The loader keeps no result of its own, so every start forces a fresh background
            // load.
            forceLoad();
        }

        @Override
        public List<FeedItem> loadInBackground() {
            return mDataSourceFeedItemLink.getFeedItems();
        }
    }

    /**
     * Each card makes its own view; all cards share one layout, so any card reuses any view.
     */
    class FeedItemAdapter extends BaseAdapter {

        private List<FeedItem> mFeedItems = new ArrayList<>();

        void setFeedItems(List<FeedItem> feedItems) {
            // Cleanup runs on the outgoing cards before the new list replaces them.
            for (FeedItem feedItem : mFeedItems) {
                feedItem.cleanupFeedItem();
            }
            mFeedItems = feedItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFeedItems.size();
        }

        @Override
        public FeedItem getItem(int position) {
            return mFeedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so ids do not follow a card across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view recycled from one card type can be handed to another, which works because
            // every card inflates feed_item and hides the parts it does not use.
            return getItem(position).getView(mContext, convertView, parent);
        }
    }
}
