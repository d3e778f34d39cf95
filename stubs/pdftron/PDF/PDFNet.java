// Stand-in for pdftron.PDF.PDFNet of the PDFNet Android SDK (not served by any Maven repository).
// The SDK runs only with a licence key; this stand-in accepts none, so the app's licence check
// stays in force.
package pdftron.PDF;

import android.content.Context;

import pdftron.Common.PDFNetException;

/**
 * Library set-up: initialize checks the licence key before anything else may run.
 */
public class PDFNet {

    private PDFNet() {
    }

    /**
     * Refuses every key: no licence for the SDK is held here.
     */
    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        throw new PDFNetException("PDFNet is not licensed: the key \"" + licenseKey + "\" is not valid.");
    }

    public static void setDefaultDiskCachingEnabled(boolean enabled) throws PDFNetException {
    }

    public static void setViewerCache(int maxCacheSize, boolean onDisk) throws PDFNetException {
    }
}
