/*
 * Binds QMMultiEventManager to whatever QMMultiEventManagerImpl.getInstance() returns, for the
 * three listed injection targets.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the objects that ask for it the app's one multi-event manager.
 */
@Module(injects = {QMUserManagerCore.class, QMDisclaimerComponent.class,
        com.dralatix.conference.logon.view.LogonFragmentActivity.class}, library = true)
public class QMMultiEventManagerModule {

    // No Dagger scope is set, so the graph calls getInstance() on every injection and the
    // instance's lifetime is that class's own.
    @Provides
    QMMultiEventManager provideMultiEventManager() {
        return QMMultiEventManagerImpl.getInstance();
    }
}
