package com.dralatix.conference.tellafriend;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component named "Tell A Friend" (configuration key tell-a-friend). No code of the app calls into it, so it offers no views.
 */
public class QMTellAFriendComponent extends QMComponentBase {

    public QMTellAFriendComponent(Context appContext, QMQuickEvent qmQuickEvent, Injector injector) {
        super(appContext, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Tell A Friend";
    }
}
