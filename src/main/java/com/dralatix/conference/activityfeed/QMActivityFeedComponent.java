/*
 * Registers the activity feed as a component. Setup creates the DataSourceFeedItemLink that the
 * feed fragment later reads through getDataSourceFeedItemLink. The main view is either the
 * standard list activity or an ActivityFeedFragment, and each is given the component id and the
 * event's app id. Each refresh, detail and search method only logs a warning, and the three of
 * them that return a value return null.
 */
package com.dralatix.conference.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Activity feed component: its main screen lists the feed cards that DataSourceFeedItemLink makes
 * from the other components' data. Each card opens its own component's screen.
 */
public class QMActivityFeedComponent extends QMComponentBase {

    /**
     * Returned by getComponentName, the same pattern by which the feed looks up the gallery,
     * events and likes components in the event's by-name map.
     */
    public static final String COMPONENT_NAME = "Activity Feed";

    /**
     * Null until setup runs; the feed fragment's loader reads it, so setup must come before the
     * main screen is shown.
     */
    private DataSourceFeedItemLink mDataSourceFeedItemLink;

    public QMActivityFeedComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void setup(Context context) {
        mDataSourceFeedItemLink = new DataSourceFeedItemLink(getQMQuickEvent());
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Activity Feed Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Activity Feed Component");
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // This never returns null, so the main menu always lists this component.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // Extras that are passed in are changed in place: their two keys are overwritten before
        // the fragment gets them.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return ActivityFeedFragment.newInstance(extras);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail intent for the Activity Feed is currently unsupported.");
        // A null detail intent means a caller has nothing to start for a single feed object.
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for the Activity Feed is currently unsupported.");
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // A null search intent gives callers nothing to start for searching the feed.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for the Activity Feed is currently unsupported.");
        return null;
    }

    public DataSourceFeedItemLink getDataSourceFeedItemLink() {
        return mDataSourceFeedItemLink;
    }
}
