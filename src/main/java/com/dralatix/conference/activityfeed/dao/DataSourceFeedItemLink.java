/*
 * Builds the activity feed's card list from the event's gallery, events and likes components, and
 * a missing component just adds no cards. Gallery cards come from a cursor of galleries with
 * photos. Popular-session cards come from a blocking like-count fetch, sorted by likes and cut to
 * NUMBER_OF_POPULAR_EVENTS. The combined list is then sorted by each card's priority, highest
 * first. Because the likes call is synchronous, getFeedItems runs off the main thread, as the feed
 * fragment's loader does.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dataSource.PopularEventsFeedItem;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dataSource.GalleryFeedItem;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Links the event's data sources to feed cards: a gallery card for each gallery with photos, and a
 * popular-session card for each of the most liked sessions. Blocks on the likes fetch, so it runs
 * off the main thread.
 */
public class DataSourceFeedItemLink {

    /**
     * The data source a card shows.
     */
    public enum ComponentType {
        Events,
        Gallery
    }

    /**
     * Popular sessions: the most liked ones, at most this many.
     */
    public static final int NUMBER_OF_POPULAR_EVENTS = 3;

    private final QMQuickEvent mQMQuickEvent;

    public DataSourceFeedItemLink(QMQuickEvent qmQuickEvent) {
        mQMQuickEvent = qmQuickEvent;
    }

    /**
     * The cards, the highest priority first.
     */
    public List<FeedItem> getFeedItems() {
        // Read once and passed to every card, so all cards in one list share the same transparency
        // setting.
        boolean isTransparencyOn = mQMQuickEvent.getStyleSheet().isThemeTransparent();
        List<FeedItem> feedItems = new ArrayList<>();
        addGalleryFeedItems(feedItems, isTransparencyOn);
        addPopularEventsFeedItems(feedItems, isTransparencyOn);
        // Descending by priority, so 200 comes before 100. Long.compare avoids the overflow a
        // subtraction could hit. Collections.sort is stable, so cards with equal priority keep
        // their insertion order: galleries before sessions.
        Collections.sort(feedItems, new Comparator<FeedItem>() {
            @Override
            public int compare(FeedItem first, FeedItem second) {
                return Long.compare(second.getPriority(), first.getPriority());
            }
        });
        return feedItems;
    }

    private void addGalleryFeedItems(List<FeedItem> feedItems, boolean isTransparencyOn) {
        // Null when the event has no gallery component; the cast expects the entry under that name
        // to be a QMGalleryComponent.
        QMGalleryComponent galleryComponent = (QMGalleryComponent) mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        if (galleryComponent == null) {
            return;
        }
        Cursor galleries = galleryComponent.getGalleryDAO().getGalleriesWithPhotos();
        // Each row index from 0 to count minus 1 becomes one card, and an empty cursor adds none.
        // The cursor is closed below once every card has been made.
        for (int i = 0; i < galleries.getCount(); i++) {
            feedItems.add(new GalleryFeedItem(mQMQuickEvent, galleryComponent.getPhotoDAO(),
                    galleryComponent.getGalleryDAO().init(galleries, i), isTransparencyOn));
        }
        galleries.close();
    }

    private void addPopularEventsFeedItems(List<FeedItem> feedItems, boolean isTransparencyOn) {
        QMEventsComponent eventsComponent = (QMEventsComponent) mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
        QMGalleryLikesComponent likesComponent = (QMGalleryLikesComponent) mQMQuickEvent.getQMComponentsByName().get(QMGalleryLikesComponent.getComponentName());
        // Session cards need the events component, the likes component and session likes enabled;
        // if any one is missing, no session cards are added.
        if (eventsComponent == null || likesComponent == null || !likesComponent.isSessionLikesEnabled()) {
            return;
        }
        List<QMSocialStatusObject> liked = new ArrayList<>();
        // Blocks until the like statuses arrive. Only sessions with at least one like are kept.
        for (QMSocialStatusObject status : likesComponent.getSocialStatusForObjectSynchronously("Events", null).values()) {
            if (status.getLikeCount() > 0) {
                liked.add(status);
            }
        }
        Collections.sort(liked, new Comparator<QMSocialStatusObject>() {
            @Override
            public int compare(QMSocialStatusObject first, QMSocialStatusObject second) {
                // Most liked first: counts 5, 9 and 2 come out as 9, 5 and 2.
                return Integer.compare(second.getLikeCount(), first.getLikeCount());
            }
        });
        // The min keeps subList in range: with 2 liked sessions it takes 2, with 5 it takes the
        // top 3. A status whose session no longer exists is dropped without being replaced, so
        // fewer than three cards can appear even when more sessions are liked.
        for (QMSocialStatusObject status : liked.subList(0, Math.min(NUMBER_OF_POPULAR_EVENTS, liked.size()))) {
            QMEvent event = eventsComponent.getEventDAO().init(status.getObjectId());
            if (event.exists()) {
                feedItems.add(new PopularEventsFeedItem(mQMQuickEvent, event, isTransparencyOn));
            }
        }
    }
}
