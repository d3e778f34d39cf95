package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Base of the network helpers of a component that calls REST resources of the event's server.
 */
public abstract class ComponentNetworkRESTHelper extends BaseNetworkHelper {

    protected QMComponent mComponent;

    public ComponentNetworkRESTHelper(QMQuickEvent quickEvent, QMComponent component) {
        super(quickEvent);
        mComponent = component;
    }

    /**
     * The component's resource path below the REST url, e.g. "photo/likes/".
     */
    public abstract String getRESTComponentPath();

    /**
     * The REST url of the event's server, ending in "/"; resources are relative to it.
     */
    public String getFullComponentRESTURL() {
        return mQuickEvent.getServerUrl() + "/rest/";
    }
}
