/*
 * Holds the trusted domain list given at construction and binds one NetworkTrustedDomainManager
 * built from it, which the network and cache modules take as their dependency.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.utility.picasso.SecureOkHttpDownloader;

import java.util.List;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the trusted domain manager of the given domains.
 */
@Module(injects = {SecureOkHttpDownloader.class}, library = true)
public class TrustedDomainBaseModule {

    private final List<String> trustedDomains;

    public TrustedDomainBaseModule(List<String> trustedDomains) {
        this.trustedDomains = trustedDomains;
    }

    // @Singleton builds the manager once, on its first request, from the list as it is at that
    // time.
    @Provides
    @Singleton
    NetworkTrustedDomainManager provideTrustedDomainManager() {
        return new NetworkTrustedDomainManagerImpl(trustedDomains);
    }
}
