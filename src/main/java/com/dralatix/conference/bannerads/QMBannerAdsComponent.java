package com.dralatix.conference.bannerads;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Banner Ads" (configuration key banner-ads). No code of the app calls into it, so it offers no views.
 */
public class QMBannerAdsComponent extends QMComponentBase {

    public QMBannerAdsComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Banner Ads";
    }
}
