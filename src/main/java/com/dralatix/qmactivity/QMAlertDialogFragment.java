/*
 * Builds a platform AlertDialog from values that newInstance stores in the fragment's arguments,
 * so they are restored with the fragment when it is recreated. A button is added only when its
 * text is non-null. On a click, the listener is looked up at that moment, the target fragment
 * first and the activity second. It is given the dialog id and the caller's bundle, so one
 * listener can tell several dialogs apart.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert with a title, a message and up to two buttons. The button pressed is told, with the
 * dialog's id and arguments, to the target fragment or else the activity when it is an
 * AlertDialogFragmentListener.
 */
public class QMAlertDialogFragment extends DialogFragment {

    public static final String TAG = QMAlertDialogFragment.class.getName();

    /**
     * Keys of the arguments bundle; newInstance writes each of them and onCreateDialog reads them
     * back.
     */
    private static final String KEY_DIALOG_ID = "alertDialogId";
    private static final String KEY_ARGS = "alertDialogArgs";
    private static final String KEY_TITLE = "alertDialogTitle";
    private static final String KEY_MESSAGE = "alertDialogMessage";
    private static final String KEY_POSITIVE = "alertDialogPositive";
    private static final String KEY_NEGATIVE = "alertDialogNegative";

    public static QMAlertDialogFragment newInstance(int dialogId, Bundle args, String title, String message,
                                                    String positiveButton, String negativeButton) {
        QMAlertDialogFragment frag = new QMAlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DIALOG_ID, dialogId);
        // The caller's bundle is nested as given and handed back on a click; it may be null.
        bundle.putBundle(KEY_ARGS, args);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_POSITIVE, positiveButton);
        bundle.putString(KEY_NEGATIVE, negativeButton);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        // Captured as finals so the click listeners below can use them.
        final int dialogId = bundle.getInt(KEY_DIALOG_ID);
        final Bundle args = bundle.getBundle(KEY_ARGS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(bundle.getString(KEY_TITLE))
                .setMessage(bundle.getString(KEY_MESSAGE));
        // With positive "OK" and negative null, the dialog shows a single button. With both null
        // it has no buttons and can only be cancelled.
        if (bundle.getString(KEY_POSITIVE) != null) {
            builder.setPositiveButton(bundle.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is looked up at click time, not when the dialog was built, so
                    // after recreation it is the current target or activity. If neither implements
                    // the interface, the click only closes the dialog.
                    AlertDialogFragmentListener listener = getListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(dialogId, args);
                    }
                }
            });
        }
        if (bundle.getString(KEY_NEGATIVE) != null) {
            builder.setNegativeButton(bundle.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialogFragmentListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(dialogId, args);
                    }
                }
            });
        }
        return builder.create();
    }

    private AlertDialogFragmentListener getListener() {
        // The target fragment wins, so a fragment that set itself as target gets the call even
        // when its activity also implements the interface.
        if (getTargetFragment() instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) getTargetFragment();
        }
        if (getActivity() instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) getActivity();
        }
        return null;
    }
}
