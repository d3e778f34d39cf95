package com.dralatix.core.conference.update.service;

/**
 * The "data" part of getStatus: whether rows newer than the client's last database update exist,
 * and the server time of the newest.
 */
public class QMDataUpdateStatusCheckData {

    public boolean hasUpdate;

    public long lastUpdate;
}
