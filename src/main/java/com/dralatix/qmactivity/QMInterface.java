package com.dralatix.qmactivity;

/**
 * What the app's screens offer their fragments around the action bar.
 */
public interface QMInterface {

    void setLoadingProgressBarVisible(boolean isVisible);

    void resetActionBarCustomView();

    /**
     * Opens the search screen of the screen's component.
     */
    void launchSearchView();
}
