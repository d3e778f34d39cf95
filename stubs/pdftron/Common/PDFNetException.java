// Stand-in for pdftron.Common.PDFNetException of the PDFNet Android SDK (not served by any Maven
// repository): the checked exception its calls throw.
package pdftron.Common;

/**
 * Failure of a PDFNet call.
 */
public class PDFNetException extends Exception {

    public PDFNetException(String message) {
        super(message);
    }
}
