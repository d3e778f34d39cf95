package com.dralatix.utility;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.widget.Toast;

import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * Screen helpers: connectivity checks, toasts, the progress dialog of a screen, dp conversion and
 * e-mail composer intents. Toasts and progress dialogs may be asked for from any thread; they are
 * shown on the main thread.
 */
public class ActivityUtility {

    private static final String PROGRESS_DIALOG_TAG = "ActivityUtility.progressDialog";
    /**
     * Messages longer than this stay up as long toasts in showSmartToastMessage.
     */
    private static final int SMART_TOAST_SHORT_MAX_LENGTH = 40;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * isOnline, telling the user with a toast when the action cannot go ahead offline.
     */
    public static boolean isOnlineForAction(Context context) {
        boolean online = isOnline(context);
        if (!online) {
            showMissingInternetToast(context);
        }
        return online;
    }

    public static void showMissingInternetToast(Context context) {
        showLongToastMessage(context, L.getString(L.ALERT_NO_CONNECTION_MESSAGE));
    }

    public static void showShortToastMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToastMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * A short toast for a short message, a long one for a longer message.
     */
    public static void showSmartToastMessage(Context context, String message) {
        boolean isShort = message == null || message.length() <= SMART_TOAST_SHORT_MAX_LENGTH;
        showToast(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String message, final int duration) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }

    public static int convertDipToPxInt(Context context, int dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * A progress dialog with the message, not yet shown.
     */
    public static ProgressDialog getProgressDialog(Context context, boolean indeterminate, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Shows the screen's progress dialog with the message, in place of one shown before.
     */
    public static void showProgressDialog(final FragmentManager fragmentManager, final String message) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                removeProgressDialog(fragmentManager);
                fragmentManager.beginTransaction()
                        .add(ProgressDialogFragment.newInstance(message), PROGRESS_DIALOG_TAG)
                        .commitNowAllowingStateLoss();
            }
        });
    }

    public static void dismissProgressDialog(final FragmentManager fragmentManager) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!fragmentManager.isDestroyed()) {
                    removeProgressDialog(fragmentManager);
                }
            }
        });
    }

    private static void removeProgressDialog(FragmentManager fragmentManager) {
        Fragment shown = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * An e-mail to the given address, with subject and body, for the user to send.
     */
    public static Intent getEmailComposerIntent(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * Like getEmailComposerIntent with the files attached, offered in a chooser with the title.
     */
    public static Intent getEmailComposerIntentWithAttachment(Context context, String to, String subject, String body,
                                                              String chooserTitle, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * The name an object goes by in messages: its class's simple name.
     */
    public static String getObjectTag(Object object) {
        return object.getClass().getSimpleName();
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * The progress dialog shown by showProgressDialog; the user cannot cancel it.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        private static final String MESSAGE = "message";

        static ProgressDialogFragment newInstance(String message) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString(MESSAGE, message);
            fragment.setArguments(arguments);
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return getProgressDialog(getActivity(), true, getArguments().getString(MESSAGE));
        }
    }
}
