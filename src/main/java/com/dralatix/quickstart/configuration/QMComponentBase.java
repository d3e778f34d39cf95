package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.Localer;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;

/**
 * Base of the components: keeps the event, the injector and the component's configuration entry
 * (id, title and fields).
 */
public abstract class QMComponentBase implements QMComponent {

    private final QMQuickEvent qmQuickEvent;
    private final Injector injector;
    private JSONObject configuration;

    public QMComponentBase(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        this.qmQuickEvent = qmQuickEvent;
        this.injector = injector;
    }

    void setConfiguration(JSONObject configuration) {
        this.configuration = configuration;
    }

    /**
     * Names of the components that this one calls; the event makes those that it lacks.
     */
    protected Set<String> getDependentComponentNames() {
        return Collections.emptySet();
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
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

    /**
     * The views a component offers; the base offers none.
     */
    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public boolean isConfigured() {
        return configuration != null;
    }

    /**
     * True when the event offers the component to its attendees, i.e. it is configured (not only
     * made because another component depends on it).
     */
    public boolean isAvailable() {
        return isConfigured();
    }

    /**
     * True when attendees can reach the component's features from other screens (e.g. the My
     * Schedule menu on session rows); as isAvailable.
     */
    public boolean isPubliclyAvailable() {
        return isAvailable();
    }

    @Override
    public String getComponentId() {
        return configuration != null ? configuration.optString("componentId") : null;
    }

    @Override
    public String getTitle() {
        return configuration != null ? configuration.optString("title") : null;
    }

    /**
     * A field of the component's configuration, or null when it has none.
     */
    public String getField(String name) {
        JSONObject fields = configuration != null ? configuration.optJSONObject("fields") : null;
        return fields != null && fields.has(name) ? fields.optString(name) : null;
    }

    @Override
    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public Injector getInjector() {
        return injector;
    }

    public QMDatabaseManager getDatabaseManager() {
        return qmQuickEvent.getDatabaseManager();
    }

    public Localer getLocaler() {
        return qmQuickEvent.getLocaler();
    }

    /**
     * The component's name, under which the event keeps it (getQMComponentsByName).
     */
    public String getName() {
        for (java.util.Map.Entry<String, QMComponent> entry : qmQuickEvent.getQMComponentsByName().entrySet()) {
            if (entry.getValue() == this) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The drawable shown on the component's empty screens; none (0) unless a component names one.
     */
    public int getPlaceholderResourceId() {
        return 0;
    }

    public android.graphics.drawable.Drawable getPlaceholderDrawable(Context context) {
        return getPlaceholderResourceId() != 0 ? android.support.v4.content.ContextCompat.getDrawable(context, getPlaceholderResourceId()) : null;
    }

    @Override
    public Object getListFragmentInterface() {
        return null;
    }

    @Override
    public Object getDetailFragmentInterface() {
        return null;
    }

    @Override
    public com.dralatix.conference.gallerylikes.loader.QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return null;
    }
}
