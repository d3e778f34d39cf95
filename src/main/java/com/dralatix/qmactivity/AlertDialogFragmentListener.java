package com.dralatix.qmactivity;

import android.os.Bundle;

/**
 * Told which button of a QMAlertDialogFragment was pressed.
 */
public interface AlertDialogFragmentListener {

    void onPositiveButtonClicked(int dialogId, Bundle args);

    void onNegativeButtonClicked(int dialogId, Bundle args);
}
