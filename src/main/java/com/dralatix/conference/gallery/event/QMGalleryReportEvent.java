package com.dralatix.conference.gallery.event;

/**
 * Posted once the server took the report of a photo; the gallery component stores the photo as
 * flagged content.
 */
public class QMGalleryReportEvent {

    public final String mPhotoId;

    public QMGalleryReportEvent(String photoId) {
        mPhotoId = photoId;
    }
}
