package com.dralatix.conference.gallery.event;

/**
 * Posted when a reported photo was newly stored as flagged content; the type alone is the signal.
 */
public class QMGalleryReportInsertedEvent {
}
