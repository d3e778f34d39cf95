/*
 * Runs one status request off the main thread and reports only its version part. doInBackground
 * builds and injects a fresh network helper and asks for the status in the locale the accessor
 * selects. onPostExecute hands the result to the callback.
 */
package com.dralatix.core.conference.update;

import android.os.AsyncTask;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.ObjectGraph;

/**
 * Asks the server (getStatus) for the event's version status in the background and gives it to
 * the callback on the main thread; null when the server could not tell.
 */
public class QMVersionStatusChecker extends AsyncTask<Void, Void, DataUpdateCheckVersionStatusType> {

    /**
     * Receives active or archived, or null when the response had no version section or the request
     * failed.
     */
    public interface SimpleStatusCheckCallback {
        void AppStatusResponse(DataUpdateCheckVersionStatusType status);
    }

    private final QMQuickEvent quickEvent;
    private final QMLocaleAccessor localeAccessor;
    private final SimpleStatusCheckCallback callback;

    public QMVersionStatusChecker(QMQuickEvent quickEvent, QMLocaleAccessor localeAccessor, SimpleStatusCheckCallback callback) {
        this.quickEvent = quickEvent;
        this.localeAccessor = localeAccessor;
        this.callback = callback;
    }

    @Override
    protected DataUpdateCheckVersionStatusType doInBackground(Void... params) {
        DataUpdateNetworkHelperImpl networkHelper = new DataUpdateNetworkHelperImpl(quickEvent);
        // Injection must come before checkStatus; a new helper is built for each run.
        ObjectGraph.create(new TrustedDomainBaseModule(quickEvent.getTrustedDomains()), new NetworkManagerModule()).inject(networkHelper);
        try {
            QMDataUpdateStatusCheckResponse response = networkHelper.checkStatus(localeAccessor.getSelectedLocale());
            return response.versionData != null ? response.versionData.status : null;
        } catch (NetworkManagerException e) {
            QL.with(quickEvent.getQMContext(), this).w("The version status could not be checked", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(DataUpdateCheckVersionStatusType status) {
        // Called on the main thread, even when the result is null.
        callback.AppStatusResponse(status);
    }
}
