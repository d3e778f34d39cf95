/*
 * Talks to the database update service over two blocking RPCs and turns the status reply into a
 * QMDataUpdateStatusCheckResponse. Both checkStatus and getDeltaDB read the stored dbUpdate
 * timestamp for the locale and the user's auth token. They send these in a JSON RPC body, with the
 * app id and locale in a NetworkContext, and pass a callback that only defers to
 * NetworkCompletionBaseCallback. checkStatus then splits the reply into version, data and package
 * parts through three private parsers, which differ in how they treat absent or malformed parts.
 * getDeltaDB hands back the raw reply string, and both methods register this object on QMEventBus
 * for part of the call.
 */
package com.dralatix.core.conference.update.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateNetworkHelperImpl extends BaseNetworkHelper implements DataUpdateNetworkHelper {

    /**
     * Top-level keys of the getStatus reply; each one is read by exactly one of the parsers below.
     */
    protected static final String STATUS_CHECK_JSONOBJECT_DATA = "data";
    protected static final String STATUS_CHECK_JSONOBJECT_PACKAGE = "package";
    protected static final String STATUS_CHECK_JSONOBJECT_VERSION = "version";
    /**
     * Set by field injection rather than by the constructor, and dereferenced by both RPC methods,
     * so injection must happen before either of them is called.
     */
    @Inject
    NetworkManagerInterface networkManager;

    /**
     * Field initializers run after the superclass constructor returns, so this reads whatever
     * mQuickEvent super(quickEvent) left in place; it is the context given to every log call here.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();

    public DataUpdateNetworkHelperImpl(QMQuickEvent quickEvent) {
        super(quickEvent);
    }

    @Override
    public QMDataUpdateStatusCheckResponse checkStatus(String locale) throws NetworkManagerException {
        String url = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name());
        // The dbUpdate timestamp is looked up per locale, while the project timestamp on the next
        // line is read with a null locale rather than the request locale.
        long lastDbUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
        long lastPackageUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null);
        String authToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();

        NetworkContext currentContext = new NetworkContext ();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.locale = locale;

        // The status call also sends the last package update, unlike the getDeltaDb call
        QPJsonRequestBody quickRequestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getStatus.name())
                .add(locale).add(lastDbUpdate).add(authToken).redact()
                .add(lastPackageUpdate).build();

        // Blocks until the reply arrives; a NetworkManagerException propagates to the caller
        // before the bus registration below, so nothing is registered on that path.
        String resultString = networkManager.callRPCMethodNameSynchronous(url, currentContext, quickRequestBody, getBaseQPHeaders(), getDataUpdateCallback());

        // Registration covers the parsing below, during which parseCheckStatusData may post an
        // OnDatabaseParseFailedEvent.
        QMEventBus.getInstance().register(this);

        // Created before parsing, so a reply that is not JSON at all still returns a non-null
        // response whose three parts stay null.
        QMDataUpdateStatusCheckResponse statusCheckResponse = new QMDataUpdateStatusCheckResponse();
        try {
            JSONObject resultJSON = new JSONObject(resultString);

            // Order matters: the version parser never throws, so it runs first, while a missing
            // "data" object throws JSONException from the next line, which skips the package parse
            // and leaves packageData null.
            statusCheckResponse.versionData = parseCheckVersionData(resultJSON); // this data is OPTIONAL. Ignore if it crashes.
            statusCheckResponse.dataData = parseCheckStatusData(resultJSON); // this data is REQUIRED. It is okay if it crashes
            statusCheckResponse.packageData = parseCheckStatusPackageData(resultJSON);

        } catch (JSONException e) {
            // Reached when the reply is not a JSON object or lacks the data or package key; the
            // partly filled response is still returned.
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error parsing response from get status into an object.");
        }

        QMEventBus.getInstance().unregister(this);

        return statusCheckResponse;
    }

    /**
     * The anonymous override adds nothing and returns whatever NetworkCompletionBaseCallback.done
     * decides, with the inherited mUserManager passed to its constructor.
     */
    private NetworkCompletionCallback getDataUpdateCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                return super.done(headers, result, exception);
            }
        };
    }

    @Override
    public String getDeltaDB(String locale) throws NetworkManagerException {

        String url = mQuickEvent.getRPCUrl(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name());

        // Same per-locale dbUpdate timestamp that checkStatus sends; unlike there, no project
        // timestamp is read.
        long lastDbUpdate = mQuickEvent.getLastServerUpdateDAO().getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale);
        String authToken = mQuickEvent.getQMUserManager().getUserAuthenticationToken();

        NetworkContext currentContext = new NetworkContext ();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.locale = locale;


        QPJsonRequestBody quickRequestBody = new QPJsonRequestBody.Builder(DB_UPDATE_RPC_METHOD_NAMES.getDeltaDb.name()).
                add(locale).
                add(lastDbUpdate).
                add(authToken).
                redact().
                build();


        // The bus registration brackets only the synchronous call, also when it throws, and the
        // raw response string is returned unparsed.
        QMEventBus.getInstance().register(this);

        String result;
        try {
            result = networkManager.callRPCMethodNameSynchronous(
                url,
                currentContext,
                quickRequestBody,
                getBaseQPHeaders(),
                getDeltaDBCallback());
        } finally {
            QMEventBus.getInstance().unregister(this);
        }

        // Passed back exactly as the network manager returned it, with no JSON check.
        return result;
    }

    /**
     * Built fresh on each call, like getDataUpdateCallback, and likewise only defers to the base
     * callback.
     */
    private NetworkCompletionCallback getDeltaDBCallback() {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                return super.done(headers, result, exception);
            }
        };
    }

    /**
     * Takes the required "data" object, serializes it back to a string and maps that with Gson. A
     * missing key throws JSONException to checkStatus; a Gson failure is logged, posted on the bus
     * as OnDatabaseParseFailedEvent with the offending JSON, and yields null.
     */
    private QMDataUpdateStatusCheckData parseCheckStatusData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_DATA);
        Gson gson = new GsonBuilder().create();

        QMDataUpdateStatusCheckData qmDataUpdateStatusCheckData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckData.class);
        } catch (Exception e) {
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the data response with data "+dataJSONString, e);
            QMEventBus.getInstance().post(new OnDatabaseParseFailedEvent("Error in parsing the data response with data "+dataJSONString));
        }
        return qmDataUpdateStatusCheckData;
    }

    /**
     * Both a missing "version" key and a Gson failure end in null, with nothing logged or posted,
     * so this parser cannot make checkStatus fail.
     */
    private QMDataUpdateStatusCheckStatus parseCheckVersionData(JSONObject resultJSON) {
        JSONObject dataJSONObject = null;
        try {
            dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_VERSION);
        } catch (JSONException e) {
            return null;
        }
        Gson gson = new GsonBuilder().create();

        QMDataUpdateStatusCheckStatus qmDataUpdateStatusCheckVersion = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qmDataUpdateStatusCheckVersion = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckStatus.class);
        } catch (Exception e) {
            // swallow the error here.  It should be okay to continue
        }
        return qmDataUpdateStatusCheckVersion;
    }

    /**
     * A missing "package" key throws JSONException to checkStatus, but a Gson failure is only
     * logged and returns null, without the bus event the data parser posts.
     */
    private QMDataUpdateStatusCheckPackageData parseCheckStatusPackageData(JSONObject resultJSON) throws JSONException {
        JSONObject dataJSONObject = resultJSON.getJSONObject(STATUS_CHECK_JSONOBJECT_PACKAGE);
        Gson gson = new GsonBuilder().create();

        QMDataUpdateStatusCheckPackageData qpDataUpdateStatusCheckPackageData = null;
        String dataJSONString = dataJSONObject.toString();
        try {
            qpDataUpdateStatusCheckPackageData = gson.fromJson(dataJSONString, QMDataUpdateStatusCheckPackageData.class);
        } catch (Exception e) {
            // swallow the error here.  It should be okay to continue
            QL.with(mQMContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the package response with data "+dataJSONString, e);
        }
        return qpDataUpdateStatusCheckPackageData;
    }

    /**
     * Enum used to keep track of the explicit RPC method strings used to call
     * methods on the database service
     */
    protected enum DB_UPDATE_RPC_METHOD_NAMES {

        /**
         * Each constant's name() is the literal RPC method string given to getRPCUrl and the
         * request body builder, so renaming a constant changes the method requested; this class
         * references only getStatus and getDeltaDb.
         */
        checkDBUpdates,
        downloadDeltaDB,
        getStatus,
        getDeltaDb
    }
}
