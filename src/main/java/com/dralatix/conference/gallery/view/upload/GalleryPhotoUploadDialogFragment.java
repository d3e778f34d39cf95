/*
 * Asks the user whether the photo to upload should come from the device or from the camera, and
 * reports the choice to the target fragment. The caller must set that target fragment, and either
 * set the gallery component or make the target a QMFragment, because the texts come from one of
 * them. Picking an item also dismisses the dialog, so the listener hears both the option and the
 * dismissal; Cancel only dismisses. Both reports are silently dropped when the target does not
 * implement the listener interface.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Asks where the photo to upload comes from: the device (option 111) or the camera (option 222).
 * The answer and the dismissal go to the target fragment, the dialog's listener.
 */
public class GalleryPhotoUploadDialogFragment extends DialogFragment {

    public static final String TAG = GalleryPhotoUploadDialogFragment.class.getName();
    public static final int OPTION_CHOOSE_FROM_DEVICE = 111;
    public static final int OPTION_TAKE_PHOTO = 222;

    /**
     * Told the option the user picked, and that the dialog went away.
     */
    public interface GalleryPhotoUploadDialogFragmentListener {

        void photoUploadDialogDismissed();

        void photoUploadOptionSelected(int option);
    }

    private QMGalleryComponent mGalleryComponent;

    public static GalleryPhotoUploadDialogFragment newInstance() {
        return new GalleryPhotoUploadDialogFragment();
    }

    public void setCurrentGalleryComponent(QMGalleryComponent galleryComponent) {
        mGalleryComponent = galleryComponent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog restored after a rotation has no component set; its target fragment has the
        // same texts.
        Localer localer = mGalleryComponent != null ? mGalleryComponent.getLocaler() : ((QMFragment) getTargetFragment()).getLocaler();
        // The array order fixes the click index: index 0 is the device choice and index 1 is the
        // camera.
        String[] options = new String[]{localer.getString(L.OPTION_CHOOSE_FROM_GALLERY), localer.getString(L.OPTION_CAPTURE_PHOTO)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(localer.getString(L.DIALOG_UPLOAD_PHOTO))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GalleryPhotoUploadDialogFragmentListener listener = getListener();
                        if (listener != null) {
                            // Any index other than 0 is reported as the camera option, so adding a
                            // third item here needs a new mapping.
                            listener.photoUploadOptionSelected(which == 0 ? OPTION_CHOOSE_FROM_DEVICE : OPTION_TAKE_PHOTO);
                        }
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for Cancel, for a back press and after an item click alike, so the listener
        // cannot tell from this alone whether an option was chosen.
        super.onDismiss(dialog);
        GalleryPhotoUploadDialogFragmentListener listener = getListener();
        if (listener != null) {
            listener.photoUploadDialogDismissed();
        }
    }

    private GalleryPhotoUploadDialogFragmentListener getListener() {
        // Returns null when no target is set or the target does not implement the interface, and
        // both callers then skip the report.
        return getTargetFragment() instanceof GalleryPhotoUploadDialogFragmentListener
                ? (GalleryPhotoUploadDialogFragmentListener) getTargetFragment() : null;
    }
}
