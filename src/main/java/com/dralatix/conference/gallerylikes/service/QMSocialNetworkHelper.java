/*
 * Declares the operations for reading and changing per-component like status, plus constants and
 * shared state for implementations. These cover request paths per component, request and response
 * keys, cache timing values and two static maps. Both maps are keyed by "Gallery", "Events",
 * "Speakers" and "Exhibitors", the same names QMSocialEvent maps to component types.
 */
package com.dralatix.conference.gallerylikes.service;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;
import java.util.List;

public interface QMSocialNetworkHelper {

    void getSocialStatusForObjects(final String component, String[] ids, QMCallback<HashMap<String, QMSocialStatusObject>> callback);
    HashMap<String, QMSocialStatusObject> getSocialStatusForObjectsSynchronously(final String component, String[] ids);
    void whatDoYouThinkOfThisObject(final String component, String id, final QMSocialStatusObject socialStatusObject, SocialAction action, String sourceElement, QMCallback<Boolean> callback);
    HashMap<String, QMSocialStatusObject> getCacheForComponent(String component);
    List<String> getWhoLikesSynchronous(final String component, String id, int offset, int limit);

    String REQUEST_EVENT_PATH = "session/likes/";
    String REQUEST_EXHIBITOR_PATH = "exhibitor/likes/";
    String REQUEST_SPEAKER_PATH = "speaker/likes/";
    String REQUEST_PHOTO_PATH = "photo/likes/";
    String REQUEST_WHO_LIKED_EVENT_PATH = "whoLiked/session/";
    String REQUEST_WHO_LIKED_EXHIBITOR_PATH = "whoLiked/exhibitor/";
    String REQUEST_WHO_LIKED_SPEAKER_PATH = "whoLiked/speaker/";
    String REQUEST_WHO_LIKED_PHOTO_PATH = "whoLiked/photo/";
    String REQUEST_IDS = "ids";
    String REQUEST_TIMESTAMP = "timestamp";
    String RESPONSE_TIMESTAMP = "timestamp";
    String RESPONSE_DATA = "data";
    String REQUEST_LIMIT = "limit";
    String REQUEST_OFFSET = "offset";

    int CACHE_STALE_TIME = 60000;
    int CACHE_VALIDATE_TIME = 45000;
    /**
     * Interface fields are implicitly static and final, so every implementation and caller shares
     * this one map. Only the reference is final, and the outer and inner maps stay mutable. The
     * double-brace initializer creates an anonymous HashMap subclass seeded with one empty map per
     * component.
     */
    HashMap<String, HashMap<String, QMSocialStatusObject>> socialStatusCache = new HashMap<String, HashMap<String, QMSocialStatusObject>>(4) {{
        put("Gallery", new HashMap<String, QMSocialStatusObject>());
        put("Events", new HashMap<String, QMSocialStatusObject>());
        put("Speakers", new HashMap<String, QMSocialStatusObject>());
        put("Exhibitors", new HashMap<String, QMSocialStatusObject>());
    }};

    /**
     * Per-component timestamp strings, all starting at "0" and shared in the same way as the cache
     * above.
     */
    HashMap<String, String> REQUEST_TIME_STAMP = new HashMap<String, String>(4) {{
        put("Gallery", "0");
        put("Events", "0");
        put("Speakers", "0");
        put("Exhibitors", "0");
    }};

    String LIKE_EVENT_CONDITION = "Click";
    String LIKE_EXTENDED_DATA_NAME = "Flag";
    String LIKE_EXTENDED_DATA_TYPE = "String";
    String LIKE_SOURCE_ELEMENT = "LikeButton";

    /**
     * The constant names, mixed capitalisation included, are the strings that name() returns and
     * valueOf expects.
     */
    enum SocialAction {
        Like,
        UnLike,
        Comment,
        flag,
        dislike,
        delete
    }
}
