package com.dralatix.qmactivity;

/**
 * The host of QMFragments: what a fragment asks of the screen it is shown in.
 */
public interface QMFragmentManager {

    void setActivityTitle(String title);

    /**
     * Leaves the fragment's screen, back to where the user came from.
     */
    void requestReturnToPreviousState();
}
