/*
 * Holds the string keys that screens use to put and read Intent extras and fragment arguments,
 * grouped by prefix for tracks, photos, opt-in, dialogs, fragment resume, webservice requests and
 * the web screen. Sender and reader must use the same constant, since a key with no match just
 * reads as a missing extra.
 */
package com.dralatix.common;

/**
 * Keys of the extras and arguments that screens pass to each other.
 */
public final class QMBundleKeys {

    public static final String EVENT_TRACKS_TRACK_ID = "eventTracksTrackId";
    public static final String PHOTO_RECORD_ID = "photoRecordId";
    public static final String PHOTO_IMAGE_PATH = "photoImagePath";
    public static final String PHOTO_CAMERA = "photoCamera";
    public static final String OPTIN_GET_DATA_FROM_WEBSERVICE = "optInGetDataFromWebservice";
    public static final String OPTIN_GET_DATA_FROM_DATABASE = "optInGetDataFromDatabase";
    public static final String OPTIN_WEBSERVICE_REQUEST_RESULT = "optInWebserviceRequestResult";
    public static final String OPTIN_FIRST_TIME_LOAD = "optInFirstTimeLoad";
    public static final String DIALOG_TITLE = "dialogTitle";
    public static final String FRAGMENT_RESUME_TASK = "fragmentResumeTask";
    /**
     * The WEBSERVICE_REQUEST_BUNDLE keys below name the parts of one request carried in a single
     * bundle: retry status, id, addresses, method, parameters, callback key, app id and attendee
     * id.
     */
    public static final String WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS = "webserviceRequestBundleRetryStatus";
    public static final String WEBSERVICE_REQUEST_BUNDLE_ID = "webserviceRequestBundleId";
    public static final String WEBSERVICE_REQUEST_BUNDLE_URL = "webserviceRequestBundleUrl";
    public static final String WEBSERVICE_REQUEST_BUNDLE_COMPONENT_URL = "webserviceRequestBundleComponentUrl";
    public static final String WEBSERVICE_REQUEST_BUNDLE_METHOD = "webserviceRequestBundleMethod";
    public static final String WEBSERVICE_REQUEST_BUNDLE_PARAMS = "webserviceRequestBundleParams";
    public static final String WEBSERVICE_REQUEST_BUNDLE_CALLBACK_KEY = "webserviceRequestBundleCallbackKey";
    public static final String WEBSERVICE_REQUEST_BUNDLE_APP_ID = "webserviceRequestBundleAppId";
    public static final String WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID = "webserviceRequestBundleAttendeeId";
    /** The address that QMWebActivity shows. */
    public static final String WEB_URL = "webUrl";
    /** HTML that QMWebActivity shows when no address is given. */
    public static final String WEB_HTML = "webHtml";

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private QMBundleKeys() {
    }
}
