package com.dralatix.core.conference.update.service;

/**
 * The "package" part of getStatus: whether the event's package changed after the client's last
 * package update, and the server time of that change.
 */
public class QMDataUpdateStatusCheckPackageData {

    public boolean hasUpdate;

    public long lastUpdate;
}
