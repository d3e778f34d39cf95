package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a barcode scanner app through its SCAN intent and reads its answer back from the
 * activity result.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    private final Activity mActivity;

    public IntentIntegrator(Activity activity) {
        mActivity = activity;
    }

    /**
     * Asks for a QR code scan; the result comes to the activity's onActivityResult. Returns false
     * when no scanner app is installed.
     */
    public boolean initiateScan() {
        Intent intent = new Intent(SCAN_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("SCAN_FORMATS", "QR_CODE");
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return false;
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * The scan's result, or null when the result is not one of a scan. A cancelled scan gives a
     * result without contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}
