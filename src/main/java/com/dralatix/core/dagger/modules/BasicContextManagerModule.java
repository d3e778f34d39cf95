/*
 * Hands the Context given at construction to every binding that asks for one; library = true lets
 * the graph leave it unused.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the application context.
 */
@Module(library = true)
public class BasicContextManagerModule {

    private final Context context;

    public BasicContextManagerModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
