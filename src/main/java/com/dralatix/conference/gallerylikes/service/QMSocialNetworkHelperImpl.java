/*
 * Reads and writes likes for conference objects through REST and RPC calls on the injected network
 * manager, keeping results in the shared socialStatusCache keyed by component name, then object
 * id. Asynchronous reads are parsed in getGetLikesCallback and may replace the cache; synchronous
 * reads reuse it while isCacheValidForComponent finds it fresh. Each fetch stamps
 * REQUEST_TIME_STAMP, which the freshness check parses. A like or unlike writes the cache and
 * posts a QMSocialStatusUpdateEvent before the analytics event is sent, so local state changes
 * even if that request later fails.
 */
package com.dralatix.conference.gallerylikes.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.event.QMSocialStatusUpdateEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialEvent;
import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QMSocialNetworkHelperImpl extends ComponentNetworkRESTHelper implements QMSocialNetworkHelper {

    /**
     * When true, update events are not posted on QMEventBus; set through setIsUnitTest.
     */
    private boolean isUnitTest = false;

    /**
     * Filled by the members-injection adapter on an already built instance, so it is still null
     * while the constructor runs; every call to the server goes through it.
     */
    @Inject NetworkManagerInterface networkManager;

    private QMQuickEvent mQMQuickEvent;
    private QMUserManager mUserManager;
    QMContext mQMContext;


    /**
     * Takes the context and user manager from the quick event once; the user manager later
     * supplies the attendee id for each network context and is handed to the completion callbacks.
     */
    public QMSocialNetworkHelperImpl(QMQuickEvent qmQuickEvent, QMGalleryLikesComponent component) {
        super(qmQuickEvent, component);

        mQMQuickEvent = qmQuickEvent;
        mQMContext = mQMQuickEvent.getQMContext();
        mUserManager = qmQuickEvent.getQMUserManager();
    }

    // Left empty since the full REST URL is used instead
    @Override
    public String getRESTComponentPath() {
        return null;
    }

    /**
     * Maps a component name to its likes resource, relative to getFullComponentRESTURL; for
     * example "Events" gives "session/likes/". Any other name leaves the path empty, and a null
     * name makes the String switch throw NullPointerException.
     */
    public String getRESTComponentPath(String targetComponent) {
        String path = "";

        switch (targetComponent) {
            case "Gallery":
                path = "photo/likes/";
                break;
            case "Events":
                path = "session/likes/";
                break;
            case "Speakers":
                path = "speaker/likes/";
                break;
            case "Exhibitors":
                path = "exhibitor/likes/";
                break;
        }
        return path;
    }

    @Override
    public void getSocialStatusForObjects(final String targetComponent, String [] targetIds, final QMCallback<HashMap<String, QMSocialStatusObject>> callback) {

        Map<String, String> parameters = new HashMap<String,String>();
        // Ids are joined with commas and the trailing comma removed, so {"7","9"} becomes "7,9";
        // with null or no ids the ids parameter is left out entirely.
        if (targetIds != null && targetIds.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String targetObjectId : targetIds) {
                sb.append(targetObjectId);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            parameters.put("ids", sb.toString());
        }
        parameters.put("timestamp", "0");
        String targetURL = getFullComponentRESTURL();
        String targetResource = getRESTComponentPath(targetComponent);
        // A null callback is allowed: the completion handler then only logs failures and updates
        // the cache.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, targetURL, targetResource, getCurrentNetworkContext(false), null, getBaseQPHeaders(), parameters, getGetLikesCallback(targetComponent, callback));
    }

    @Override
    public HashMap<String, QMSocialStatusObject> getSocialStatusForObjectsSynchronously(final String targetComponent, String [] targetIds) {

        HashMap<String, QMSocialStatusObject> likeCache;

        // Serves from cache while it is fresh; the check also clears the component's entries once
        // they are older than CACHE_STALE_TIME.
        if (!isCacheValidForComponent(targetComponent)) {

            Map<String, String> parameters = new HashMap<String,String>();
            if (targetIds != null && targetIds.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String targetObjectId : targetIds) {
                    sb.append(targetObjectId);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                parameters.put("ids", sb.toString());
            }
            parameters.put("timestamp", "0");
            String targetURL = getFullComponentRESTURL();
            String targetResource = getRESTComponentPath(targetComponent);

            // Objects parsed before any failure stay in the map, so a broken reply can still leave
            // a partial result.
            likeCache = new HashMap<>();
            try {
                String responseString = networkManager.callRESTSynchronous(NetworkManagerInterface.RESTMethod.GET, targetURL, targetResource, getCurrentNetworkContext(false), null, getBaseQPHeaders(), parameters);
                JSONObject json = new JSONObject(responseString);
                String dataResult = json.getString("data");
                JSONArray jsonArray = new JSONArray(dataResult);

                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    QMSocialStatusObject socialStatusObject = parseSocialStatusObj(jsonArray.getJSONObject(ii));
                    likeCache.put(socialStatusObject.getObjectId(), socialStatusObject);
                }

            } catch (Exception e) {
                // Any failure, whether network, JSON or number parsing, is only logged; the method
                // still caches and returns whatever was parsed.
                QL.with(mQMContext,this).d("GetLikes Exception: " + e.getMessage());
            }

            // The fetch time and map are stored even after a failure, so a failed call still
            // counts as fresh until CACHE_VALIDATE_TIME passes.
            REQUEST_TIME_STAMP.put(targetComponent, String.valueOf(System.currentTimeMillis()));
            socialStatusCache.put(targetComponent, likeCache);

        } else if (isCacheAvailableForComponent(targetComponent)) {

            // A stale but still present map is returned as is; after a stale clear it can be
            // empty.
            likeCache = socialStatusCache.get(targetComponent);

        } else {
            // Nothing cached: an empty map is returned without being stored.
            likeCache = new HashMap<>();
        }

        return likeCache;
    }

    @Override
    public void whatDoYouThinkOfThisObject(final String targetComponent, final String targetObjectId, final QMSocialStatusObject socialStatusObject, SocialAction action, String comment, final QMCallback<Boolean> callback) {

        // The new status goes into the cache before the request is sent, creating the component's
        // map on first use; the completion callback never reverts it, so a failed request leaves
        // the local change in place.
        HashMap<String, QMSocialStatusObject> statusCacheForComponent = socialStatusCache.get(targetComponent);
        if( statusCacheForComponent == null) {
            statusCacheForComponent = new HashMap<>();
            socialStatusCache.put(targetComponent, statusCacheForComponent);
        }
        statusCacheForComponent.put(targetObjectId, socialStatusObject);

        if (!isUnitTest) QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());

        NetworkCompletionCallback whatDoYouThinkOfThisObjectCallback = getWhatDoYouThinkOfThisObjectCallback(targetComponent, targetObjectId, callback);

        String url = mQMQuickEvent.getAnalyticsUrl();
        // Builds a "submitEvent" RPC request whose parameters are the app id followed by a list
        // holding one event map.
        QPJsonRequestBody.Builder requestBody = new QPJsonRequestBody.Builder("submitEvent");
        ArrayList<HashMap> events = new ArrayList<>();
        HashMap<String, Map> jsonBody;

            QMSocialEvent socialEvent = new QMSocialEvent(mQMQuickEvent);
            jsonBody = new HashMap<>();
            jsonBody.put("BaseEvent", socialEvent.getBaseEvent());

            // Only Like and UnLike add source, condition and extended data; any other action sends
            // just the base event. The flag value is the action's enum name, such as "Like".
            switch (action) {
                case Like:
                case UnLike:
                    jsonBody.put("EventSource", socialEvent.getEventSource(targetComponent, targetObjectId, "LikeButton"));
                    jsonBody.put("EventCondition", socialEvent.getEventCondition("Click"));
                    jsonBody.put("ExtendedData", socialEvent.getExtendedData("Flag", "String", action.name()));
                break;
            }
        events.add(jsonBody);

        requestBody.add(mQMQuickEvent.getAppId());
        requestBody.add(events);
        // The reply goes to getWhatDoYouThinkOfThisObjectCallback, which reports only whether it
        // parsed as JSON.
        networkManager.callRPCMethodName(url, getCurrentNetworkContext(false), requestBody.build(), null, whatDoYouThinkOfThisObjectCallback);
    }

    @Override
    public List<String> getWhoLikesSynchronous(String targetComponentName, String entityId, int offset, int limit) {

        List<String> attendeesList = new ArrayList<>();
        Map<String, String> parameters = new HashMap<>();
        // Paging values are sent as decimal strings, for example offset 20 and limit 10 become
        // "20" and "10".
        parameters.put("offset", ""+offset);
        parameters.put("limit", ""+limit);

        String targetResourcePath = "";

        // Same component mapping as getRESTComponentPath but under whoLiked/, so "Gallery" with id
        // 42 gives "whoLiked/photo/42"; an unknown name leaves only the entity id as resource.
        switch (targetComponentName) {
            case "Gallery":
                targetResourcePath = "whoLiked/photo/";
                break;
            case "Events":
                targetResourcePath = "whoLiked/session/";
                break;
            case "Speakers":
                targetResourcePath = "whoLiked/speaker/";
                break;
            case "Exhibitors":
                targetResourcePath = "whoLiked/exhibitor/";
                break;
        }

        String targetResource = targetResourcePath+entityId;
        try {
            String dataResult = networkManager.callRESTSynchronous(NetworkManagerInterface.RESTMethod.GET, getFullComponentRESTURL(), targetResource, getCurrentNetworkContext(false), null, getBaseQPHeaders(), parameters);
            // The reply may be an object whose "data" is an array of ids or a bare array; peeking
            // with JSONTokener picks the shape, and anything else yields an empty list.
            Object json = new JSONTokener(dataResult).nextValue();

            if (json instanceof JSONObject){
                JSONObject jsonResponse = new JSONObject(dataResult);
                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    String attendeeId = jsonArray.getString(ii);
                    attendeesList.add(attendeeId);
                }
            }else if (json instanceof JSONArray){
                JSONArray jsonArray = new JSONArray(dataResult);
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    String attendeeId = jsonArray.getString(ii);
                    attendeesList.add(attendeeId);
                }
            }

        } catch (Exception e) {
            // Failures are only logged; ids read before the failure are still returned.
            QL.with(mQMContext,this).d("GetWhoLiked Exception: " + e.getMessage());
        }

        return attendeesList;
    }

    /**
     * Builds a fresh context per call carrying app id, cache flag and the current user's attendee
     * id; every caller here passes false.
     */
    private NetworkContext getCurrentNetworkContext(Boolean cacheRequired) {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());
        networkContext.cacheRequired = cacheRequired;
        networkContext.attendeeId = mUserManager.getUserAttendeeId();

        return networkContext;
    }

    /**
     * Completion handler for the asynchronous likes fetch. The base class first gets a chance to
     * handle a network error, and only unhandled errors reach the caller. It returns true only
     * when a caller callback exists and parsing succeeded.
     */
    private NetworkRESTCompletionCallback getGetLikesCallback(final String componentName, final QMCallback<HashMap<String, QMSocialStatusObject>> callback){
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse response, NetworkManagerException networkException) {
                final boolean exceptionHandled = super.done(result, response, networkException);

                // A network error the base class handled falls through to return false without
                // calling the callback.
                if (networkException != null && !exceptionHandled) {
                    if(callback != null) {
                        callback.done(null, networkException);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to get likes");
                    }
                } else if(networkException == null){
                    // Parse errors are caught and passed to the callback instead of thrown;
                    // objects parsed before the error are still handed over.
                    Exception exception = null;
                    HashMap<String, QMSocialStatusObject> likeCache = new HashMap<>();

                    try {
                        JSONObject json = new JSONObject(result);
                        String dataResult = json.getString("data");
                        JSONArray jsonArray = new JSONArray(dataResult);

                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            QMSocialStatusObject socialStatusObject = parseSocialStatusObj(jsonArray.getJSONObject(ii));
                            likeCache.put(socialStatusObject.getObjectId(), socialStatusObject);
                        }

                    } catch (Exception e) {
                        exception = e;
                    }

                    if(exception == null && likeCache != null){
                        // While the cache is still fresh the reply is dropped and no event is
                        // posted; otherwise it replaces the component's map. The timestamp is
                        // refreshed in both cases.
                        if (!isCacheValidForComponent(componentName)) {
                            socialStatusCache.put(componentName, likeCache);
                            if (!isUnitTest) QMEventBus.getInstance().post(new QMSocialStatusUpdateEvent());
                        }

                        REQUEST_TIME_STAMP.put(componentName, String.valueOf(System.currentTimeMillis()));
                    }

                    if(callback != null) {
                        callback.done(likeCache, exception);

                        QL.with(mQMContext, this).d( (exception == null ? "Parsing the like object from QP was successful" : "Exception: " + exception.getMessage() ) );

                        return exception == null;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Completion handler for the like/unlike RPC. A reply counts as success when it parses as a
     * JSON object or as a JSON array; for example "[]" fails as an object but succeeds as an
     * array, so the callback gets true with no exception. Only when both parses fail does the
     * callback get false and the array parse's exception.
     */
    private NetworkCompletionCallback getWhatDoYouThinkOfThisObjectCallback(final String componentName, final String objectId, final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException networkException) {
                final boolean exceptionHandled = super.done(headers, result, networkException);

                // As with likes fetches, an error the base class handled reaches neither the
                // callback nor the log.
                if ( networkException != null && !exceptionHandled ) {
                    if(callback != null) {
                        callback.done(false, networkException);
                    } else {
                        QL.with(mQMQuickEvent.getQMContext(), this).w(componentName + " component -- webservice failed to like this resource : " + objectId);
                    }
                } else if(networkException == null){
                    JSONObject response = null;
                    JSONException exception = null;
                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    JSONArray arrayResponse = null;
                    try {
                        arrayResponse = new JSONArray(result);
                    } catch (JSONException e) {
                        exception = e;
                    }

                    if(callback != null) {
                        boolean isSuccess = (response != null || arrayResponse != null) ? true : false;
                        exception = (isSuccess) ? null : exception;
                        callback.done(isSuccess, exception);

                        return exception == null;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Missing keys leave the object's defaults. Counts arrive as strings and go through
     * Integer.parseInt, whose NumberFormatException is not a JSONException and passes to the
     * caller; status "1" means liked, any other value not liked.
     */
    private QMSocialStatusObject parseSocialStatusObj(JSONObject jsonObject) throws JSONException {
        QMSocialStatusObject socialStatusObject = new QMSocialStatusObject();

        if (jsonObject.has("likes")) {
            socialStatusObject.setLikeCount(Integer.parseInt(jsonObject.getString("likes")));
        }
        if (jsonObject.has("id")) {
            socialStatusObject.setObjectId(jsonObject.getString("id"));
        }
        if (jsonObject.has("status")) {
            socialStatusObject.setLikeStatus(jsonObject.getString("status").equals("1"));
        }
        if (jsonObject.has("comments")) {
            socialStatusObject.setCommentCount(Integer.parseInt(jsonObject.getString("comments")));
        }
        return socialStatusObject;
    }

    /**
     * Expects REQUEST_TIME_STAMP to hold a millisecond string for the component, since the value
     * goes straight to Long.parseLong. Fresh means younger than CACHE_VALIDATE_TIME with a map
     * present; past CACHE_STALE_TIME the map is cleared but kept, so it still counts as present.
     * For example, stamped at 1000 and checked at 1500 gives 500 ms elapsed.
     */
    protected boolean isCacheValidForComponent(String targetComponent) {

        long currentTimeStamp = System.currentTimeMillis();
        long lastFetchTimeStamp = Long.parseLong(REQUEST_TIME_STAMP.get(targetComponent));
        long elapsedTime = (currentTimeStamp - lastFetchTimeStamp);

        boolean isCacheValid = false;

        if (elapsedTime < CACHE_VALIDATE_TIME &&
                isCacheAvailableForComponent(targetComponent)) {
            isCacheValid = true;

        } else if (elapsedTime > CACHE_STALE_TIME) {
            invalidateCache(targetComponent);
        }

        return isCacheValid;
    }

    /**
     * Present means a non-null map is stored for the name, even an empty one.
     */
    private boolean isCacheAvailableForComponent(String targetComponent){
        return socialStatusCache != null && !socialStatusCache.isEmpty() && socialStatusCache.get(targetComponent) != null;
    }

    private void invalidateCache(String targetComponentName) {
        HashMap<String,QMSocialStatusObject> statusCacheForComponent = socialStatusCache.get(targetComponentName);
        if(statusCacheForComponent != null){
            statusCacheForComponent.clear();
        }
    }

    /**
     * Returns the stored map itself, so edits by callers change the cache; without one, a new
     * empty map that is not stored.
     */
    @Override
    public HashMap<String, QMSocialStatusObject> getCacheForComponent(String targetComponentName) {

        HashMap<String, QMSocialStatusObject> likeCache;

        if (isCacheAvailableForComponent(targetComponentName)) {
            likeCache = socialStatusCache.get(targetComponentName);
        } else {
            likeCache = new HashMap<>();
        }

        return likeCache;
    }

    public void setIsUnitTest(boolean bool){
        isUnitTest = bool;
    }
}
