package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;

/**
 * One feature of an event (sessions, speakers, log-on, ...), made by QMQuickEvent from the event's
 * configuration.
 */
public interface QMComponent {

    void setup(Context context);

    void onPostSetup(Context context);

    void tearDown();

    void refresh();

    void refresh(QMCallback callback);

    String getComponentId();

    String getTitle();

    /**
     * False for a component that the event made only because another one depends on it.
     */
    boolean isConfigured();

    QMQuickEvent getQMQuickEvent();

    Intent getMainViewIntent(Context context);

    QMFragment getMainFragment(Bundle extras);

    Intent getDetailIntent(Context context, QMObject object);

    QMFragment getDetailFragment(Context context, QMObject object);

    Intent getSearchIntent(Context context);

    /**
     * The list provider of the component's main list, or null.
     */
    Object getListFragmentInterface();

    /**
     * The helper that builds the component's detail view, or null.
     */
    Object getDetailFragmentInterface();

    /**
     * The provider of the social status of the component's list rows, or null.
     */
    com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider getSocialListLoaderProvider();
}
