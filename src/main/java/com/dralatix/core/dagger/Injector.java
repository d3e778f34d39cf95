package com.dralatix.core.dagger;

import dagger.ObjectGraph;

/**
 * Fills the @Inject members of the app's objects from one Dagger graph of modules.
 */
public class Injector {

    private final ObjectGraph objectGraph;

    public Injector(Object... modules) {
        objectGraph = ObjectGraph.create(modules);
    }

    public <T> T inject(T instance) {
        return objectGraph.inject(instance);
    }
}
