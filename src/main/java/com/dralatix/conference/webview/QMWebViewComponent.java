package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.dagger.Injector;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Web View" (configuration key webview). QMComponentMapping resolves every
 * display name starting with "weblink" through this name; its main view shows the page at the
 * address in its "url" field.
 */
public class QMWebViewComponent extends QMComponentBase {

    public QMWebViewComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Web View";
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra(QMBundleKeys.WEB_URL, getField("url"));
        return intent;
    }
}
