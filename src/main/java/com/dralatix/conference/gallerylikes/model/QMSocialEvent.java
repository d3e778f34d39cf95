/*
 * Builds the four string maps of a social analytics event: a base event, an event source, an event
 * condition and extended data. The QMQuickEvent given at construction supplies session, user,
 * locale, device and app values. Each getter refills its own instance map and returns that same
 * map, so a later call overwrites keys a caller may still hold. The getters can be called in any
 * order, and they replace null string inputs and absent managers with fixed fallbacks.
 */
package com.dralatix.conference.gallerylikes.model;

import android.os.Build;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;

public class QMSocialEvent {

    //Base Event
    public static final String BASE_EVENT = "BaseEvent";
    protected static final String EVENT_VERSION = "EventVersion";
    protected static final String EVENT_DATE_TIME = "EventDateTime";
    protected static final String SEQUENCE_NUMBER = "SequenceNumber";
    protected static final String PRIORITY = "Priority";
    protected static final String SESSION_ID = "SessionID";
    protected static final String APP_VERSION = "AppVersion";
    protected static final String NETWORK_TYPE = "NetworkType";
    protected static final String NETWORK_TYPE_DETAIL = "NetworkTypeDetail";
    protected static final String USER_ID = "UserID";
    protected static final String CATEGORY = "Category";
    protected static final String SEVERITY = "Severity";
    protected static final String RESOLUTION = "Resolution";

    //Event Source
    public static final String EVENT_SOURCE = "EventSource";
    protected static final String DEVICE_MODEL = "DeviceModel";
    protected static final String DEVICE_OS = "DeviceOS";
    protected static final String EVENT_LOCALE = "EventLocale";
    protected static final String DEVICE_TYPE = "DeviceType";
    protected static final String PLATFORM = "Platform";
    protected static final String DEVICE_ID = "DeviceID";
    protected static final String USER_AGENT = "UserAgent";
    protected static final String APPLICATION = "Application";
    protected static final String QUICKEVENT = "QuickEvent";
    protected static final String COMPONENT_TYPE = "ComponentType";
    protected static final String COMPONENT_VERSION = "ComponentVersion";
    protected static final String COMPONENT_ID = "ComponentID";
    protected static final String SOURCE_ELEMENT = "SourceElement";
    protected static final String DEVICE_CARRIER = "DeviceCarrier";

    //Event Condition
    public static final String EVENT_CONDITION = "EventCondition";
    protected static final String CONDITION = "Condition";

    //Extended Data
    public static final String EXTENDED_DATA = "ExtendedData";
    protected static final String NAME = "Name";
    protected static final String DATA_TYPE = "DataType";
    protected static final String VALUE = "Value";

    public static final String METHOD_NAME = "submitEvent";
    private static final String SOCIAL_EVENT_VERSION_NUMBER = "2.0";
    private static final String CATEGORY_VALUE = "Social";
    private static final String DEVICE_VALUE = "Android";
    private static final String PLATFORM_VALUE = "MOBILEAPP";
    private static final String GALLERY_COMPONENT_TYPE = "Photo";
    private static final String EVENT_COMPONENT_TYPE = "Session";
    private static final String SPEAKER_COMPONENT_TYPE = "Speaker";
    private static final String EXHIBITOR_COMPONENT_TYPE = "Exhibitor";


    /**
     * There is one map per section. Each is created once per instance and reused by its getter
     * rather than rebuilt.
     */
    private final HashMap<String, String> baseEventMap = new HashMap<>();
    private final HashMap<String, String> eventSource = new HashMap<>();
    private final HashMap<String, String> eventCondition = new HashMap<>();
    private final HashMap<String, String> extendedData = new HashMap<>();
    private QMQuickEvent qmQuickEvent;

    /**
     * getBaseEvent and getEventSource dereference qmQuickEvent, so a null here makes either of
     * them throw NullPointerException. getEventCondition and getExtendedData do not use it.
     */
    public QMSocialEvent(QMQuickEvent qmQuickEvent){
        this.qmQuickEvent = qmQuickEvent;
    }

    public HashMap<String, String> getBaseEvent(){
        baseEventMap.put(EVENT_VERSION, SOCIAL_EVENT_VERSION_NUMBER);
        // Divides the millisecond clock by 1000, so the formatter receives whole seconds since the
        // epoch together with a date-time pattern that ends in a numeric zone offset.
        baseEventMap.put(EVENT_DATE_TIME, DateTimeExtensions.formatTime(System.currentTimeMillis() / 1000, "yyyy-MM-dd'T'HH:mm:ssZ"));
        // Keys with no source are still written, as empty strings, so the returned map always
        // carries every base-event key.
        baseEventMap.put(SEQUENCE_NUMBER, "");
        baseEventMap.put(PRIORITY, "");
        // With no user manager, the session falls back to "0", while the user ID below falls back
        // to an empty string.
        baseEventMap.put(SESSION_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserSessionToken() : "0");
        baseEventMap.put(APP_VERSION, String.valueOf(qmQuickEvent.getVersion()));
        baseEventMap.put(NETWORK_TYPE, "");
        baseEventMap.put(NETWORK_TYPE_DETAIL, "");
        baseEventMap.put(USER_ID, qmQuickEvent.getQMUserManager() != null ? qmQuickEvent.getQMUserManager().getUserAttendeeId() : "");
        baseEventMap.put(CATEGORY, CATEGORY_VALUE);
        baseEventMap.put(SEVERITY, "");
        baseEventMap.put(RESOLUTION, "");
        return baseEventMap;
    }

    public HashMap<String, String> getEventSource(String component, String componentId, String sourceElement) {
        // Joins manufacturer and model with "/" and then strips every slash and backslash, the
        // separator included. For example, "Acme" and "X1" become "AcmeX1".
        eventSource.put(DEVICE_MODEL, (Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/",""));
        eventSource.put(DEVICE_OS, Build.VERSION.RELEASE);
        eventSource.put(EVENT_LOCALE, qmQuickEvent.getQMEventLocaleManager() != null ? qmQuickEvent.getQMEventLocaleManager().getSelectedLocale() : "");
        eventSource.put(DEVICE_TYPE, DEVICE_VALUE);
        eventSource.put(PLATFORM, PLATFORM_VALUE);
        eventSource.put(DEVICE_ID, qmQuickEvent.getQMAnalyticsHelper() != null ? qmQuickEvent.getQMAnalyticsHelper().getUDID() : "");
        eventSource.put(USER_AGENT, "Android");
        eventSource.put(APPLICATION, qmQuickEvent.getAppShortName());
        eventSource.put(QUICKEVENT, qmQuickEvent.getAppId());
        String componentType = "";
        // Maps the caller's component name to an event component type: "Gallery" to Photo,
        // "Events" to Session, "Speakers" to Speaker and "Exhibitors" to Exhibitor. Any other name
        // leaves the empty string, and a null component throws NullPointerException from the
        // string switch.
        switch (component) {
            case "Gallery":
                componentType = GALLERY_COMPONENT_TYPE;
                break;
            case "Events":
                componentType = EVENT_COMPONENT_TYPE;
                break;
            case "Speakers":
                componentType = SPEAKER_COMPONENT_TYPE;
                break;
            case "Exhibitors":
                componentType = EXHIBITOR_COMPONENT_TYPE;
                break;
            default:
        }
        eventSource.put(COMPONENT_TYPE, componentType);
        eventSource.put(COMPONENT_VERSION, "");
        // Null IDs and source elements are stored as empty strings, so these two entries are never
        // null.
        eventSource.put(COMPONENT_ID, componentId != null ? componentId : "");
        eventSource.put(SOURCE_ELEMENT, sourceElement != null ? sourceElement : "");
        eventSource.put(DEVICE_CARRIER, "");
        return eventSource;
    }

    /**
     * Holds a single Condition entry, and a null condition becomes an empty string.
     */
    public HashMap<String, String> getEventCondition(String condition){
        eventCondition.put(CONDITION, condition != null ? condition : "");
        return eventCondition;
    }

    /**
     * Writes one name, type and value triple under fixed keys, so a second call replaces the first
     * rather than adding another entry.
     */
    public HashMap<String, String> getExtendedData(String name, String dataType, String value){
        extendedData.put(NAME, name != null ? name : "");
        extendedData.put(DATA_TYPE, dataType != null ? dataType : "");
        extendedData.put(VALUE, value != null ? value : "");
        return extendedData;
    }
}
