package com.dralatix.core.conference.update.service;

import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;

/**
 * The "version" part of getStatus: the event's status on the server.
 */
public class QMDataUpdateStatusCheckStatus {

    public DataUpdateCheckVersionStatusType status;
}
