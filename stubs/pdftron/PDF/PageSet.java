// Stand-in for pdftron.PDF.PageSet of the PDFNet Android SDK (not served by any Maven repository).
package pdftron.PDF;

/**
 * The pages from rangeStart to rangeEnd (numbered from 1); filter 0 keeps all of them.
 */
public class PageSet {

    final int rangeStart;
    final int rangeEnd;

    public PageSet(int rangeStart, int rangeEnd, int filter) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    boolean contains(int page) {
        return page >= rangeStart && page <= rangeEnd;
    }
}
