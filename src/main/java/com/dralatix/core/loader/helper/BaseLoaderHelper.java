package com.dralatix.core.loader.helper;

/**
 * Tells a loader how much data its screen already holds; 0 makes the loader load again.
 */
public interface BaseLoaderHelper {

    int getSize();
}
