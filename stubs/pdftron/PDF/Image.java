// Stand-in for pdftron.PDF.Image of the PDFNet Android SDK (not served by any Maven repository).
package pdftron.PDF;

import android.graphics.Bitmap;

import pdftron.Common.PDFNetException;

/**
 * An image added to a document, here its size in pixels.
 */
public class Image {

    final int width;
    final int height;

    private Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Image create(PDFDoc doc, Bitmap bitmap) throws PDFNetException {
        return new Image(bitmap.getWidth(), bitmap.getHeight());
    }
}
