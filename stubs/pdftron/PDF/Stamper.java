// Stand-in for pdftron.PDF.Stamper of the PDFNet Android SDK (not served by any Maven repository).
package pdftron.PDF;

import pdftron.Common.PDFNetException;

/**
 * Puts an image on pages of a document as a stamp, and finds or removes the stamps.
 */
public class Stamper {

    private double rotation;
    private double opacity = 1;

    public Stamper(int sizeType, double a, double b) throws PDFNetException {
    }

    public void setAlignment(int horizontal, int vertical) throws PDFNetException {
    }

    public void setRotation(double degrees) throws PDFNetException {
        rotation = degrees;
    }

    public void setOpacity(double opacity) throws PDFNetException {
        this.opacity = opacity;
    }

    public void setAsBackground(boolean background) throws PDFNetException {
    }

    public void setAsAnnotation(boolean annotation) throws PDFNetException {
    }

    /**
     * Stamps every page of the set. It writes under the document's lock, which it waits for
     * interruptibly.
     */
    public void stampImage(PDFDoc doc, Image image, PageSet pages) throws PDFNetException, InterruptedException {
        doc.lock.lockInterruptibly();
        try {
            for (int page = pages.rangeStart; page <= pages.rangeEnd; page++) {
                doc.addStamp(page, "image " + image.width + "x" + image.height + " rotation " + rotation + " opacity " + opacity);
            }
        } finally {
            doc.lock.unlock();
        }
    }

    public void destroy() throws PDFNetException {
    }

    public static boolean hasStamps(PDFDoc doc, PageSet pages) throws PDFNetException {
        for (PDFDoc.Mark stamp : doc.stamps) {
            if (pages.contains(stamp.page)) {
                return true;
            }
        }
        return false;
    }

    public static void deleteStamps(PDFDoc doc, PageSet pages) throws PDFNetException {
        doc.removeStamps(pages);
    }
}
