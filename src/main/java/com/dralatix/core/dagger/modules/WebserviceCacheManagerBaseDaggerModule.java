/*
 * Binds the single webservice cache manager used by CacheWorker; complete = false because its
 * trusted domain manager is bound elsewhere, so TrustedDomainBaseModule must be in the same graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the webservice cache manager; the trusted domains come from TrustedDomainBaseModule.
 */
@Module(injects = {CacheWorker.class}, complete = false, library = true)
public class WebserviceCacheManagerBaseDaggerModule {

    // One instance per graph.
    @Provides
    @Singleton
    WebserviceCacheManagerInterface provideCacheManager(NetworkTrustedDomainManager trustedDomainManager) {
        return new WebServiceCacheManagerImpl(trustedDomainManager);
    }
}
