package com.dralatix.core.conference.update.service;

import com.dralatix.core.networking.NetworkManagerException;

/**
 * The data-update calls of an event's server, in one locale.
 */
public interface DataUpdateNetworkHelper {

    /**
     * What the server holds newer than the last update received: data, package and version status.
     */
    QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException;

    /**
     * The rows newer than the last update received, as the server's JSON text.
     */
    String getDeltaDB(String locale) throws NetworkManagerException;
}
