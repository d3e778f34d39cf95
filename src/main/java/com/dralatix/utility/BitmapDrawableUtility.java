package com.dralatix.utility;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dralatix.core.QMContext;

import java.io.File;

/**
 * Tinting of icons and the file a camera photo is written to.
 */
public class BitmapDrawableUtility {

    /**
     * Tints the drawable in the colour; a null drawable is left alone.
     */
    public static void styleDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tints the image the view shows in the colour.
     */
    public static void styleImageView(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * A new file in the app's cache, under a folder of the event, for the camera to write a photo
     * to.
     */
    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
        File folder = new File(context.getCacheDir(), qmContext.getAppId() + File.separator + "camera");
        folder.mkdirs();
        return IOUtility.getSharedFileUri(context, new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
