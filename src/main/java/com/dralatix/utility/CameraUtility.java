package com.dralatix.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;

/**
 * Builds the intent that takes a photo with the device's camera app.
 */
public class CameraUtility {

    /**
     * Once the camera permission is granted, gives the callback an image-capture intent that
     * writes the photo to outputFileUri; null when the permission is refused or no camera app
     * handles the intent.
     */
    public static void getChoosePhotoFromCamera(final Context context, Localer localer, final Uri outputFileUri, final QMCallback<Intent> callback) {
        RuntimePermissionUtility.requestIfNeeded(context, localer, Manifest.permission.CAMERA, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean granted, Exception e) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                boolean available = granted && intent.resolveActivity(context.getPackageManager()) != null;
                callback.done(available ? intent : null, null);
            }
        });
    }

    public static void handleCameraNotAvailable(QMContext qmContext, Object source) {
        QL.with(qmContext, source).w("No camera is available to take a photo");
    }
}
