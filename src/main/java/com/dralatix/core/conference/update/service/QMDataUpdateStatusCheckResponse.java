package com.dralatix.core.conference.update.service;

/**
 * The answer of getStatus: "version", "data" and "package". A part that could not be read is null.
 */
public class QMDataUpdateStatusCheckResponse {

    public QMDataUpdateStatusCheckStatus versionData;

    public QMDataUpdateStatusCheckData dataData;

    public QMDataUpdateStatusCheckPackageData packageData;
}
