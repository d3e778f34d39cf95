/*
 * A Dagger module that gives CacheNetworkHelperImpl its NetworkManagerInterface. Because of
 * @Singleton, one NetworkManagerImpl is made for each object graph. It is built from the graph's
 * NetworkTrustedDomainManager, which complete = false lets another module supply, and from the
 * logger level provider passed to this module's constructor.
 */
package com.dralatix.webservice;

import com.dralatix.core.networking.NetworkManagerImpl;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the cache's network helper the network manager that replays cached requests.
 */
@Module(injects = {CacheNetworkHelperImpl.class}, complete = false, library = true)
public class NetworkManagerForCacheManagerModule {

    private final QMLoggerLevelProvider loggerLevelProvider;

    public NetworkManagerForCacheManagerModule(QMLoggerLevelProvider loggerLevelProvider) {
        this.loggerLevelProvider = loggerLevelProvider;
    }

    @Provides
    @Singleton
    NetworkManagerInterface provideNetworkManager(NetworkTrustedDomainManager trustedDomainManager) {
        return new NetworkManagerImpl(trustedDomainManager, loggerLevelProvider);
    }
}
