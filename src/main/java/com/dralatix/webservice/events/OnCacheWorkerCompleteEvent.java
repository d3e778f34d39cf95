package com.dralatix.webservice.events;

/**
 * Posted when a CacheWorker run has gone through the queued requests.
 */
public class OnCacheWorkerCompleteEvent {
}
