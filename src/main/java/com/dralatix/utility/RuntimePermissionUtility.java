package com.dralatix.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Asks the user for a dangerous permission when the app does not hold it yet. The answer comes to
 * the callback: true when the permission is held (or not needed on this Android version).
 */
public class RuntimePermissionUtility {

    private static final String REQUEST_FRAGMENT_TAG = "RuntimePermissionRequest";
    private static final int REQUEST_CODE = 4711;

    public static void requestIfNeeded(Context context, Localer localer, String permission, QMCallback<Boolean> callback) {
        if (!isNeeded(permission) || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.done(true, null);
        } else if (context instanceof FragmentActivity) {
            // A headless fragment asks, so that the answer comes back to it and not to the
            // activity.
            PermissionRequestFragment fragment = new PermissionRequestFragment();
            fragment.mLocaler = localer;
            fragment.mPermission = permission;
            fragment.mCallback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, REQUEST_FRAGMENT_TAG).commitNow();
        } else {
            callback.done(false, null);
        }
    }

    /**
     * Writing to the shared media store needs no storage permission from Android 10 on.
     */
    private static boolean isNeeded(String permission) {
        return !(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * Requests the permission once it is attached, hands the answer to the callback and removes
     * itself. A refusal is shown with ALERT_PERMISSION_DENIED.
     */
    public static class PermissionRequestFragment extends Fragment {

        Localer mLocaler;
        String mPermission;
        QMCallback<Boolean> mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState == null) {
                requestPermissions(new String[]{mPermission}, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                Toast.makeText(getActivity(), mLocaler.getString(L.ALERT_PERMISSION_DENIED), Toast.LENGTH_LONG).show();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mCallback.done(granted, null);
        }
    }
}
