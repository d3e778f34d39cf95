/*
 * An empty marker event with no data; only its type carries meaning.
 */
package com.dralatix.conference.gallerylikes.event;

public class QMSocialLoaderGoAheadEvent {
    public QMSocialLoaderGoAheadEvent(){

    }

}
