// Stand-in for pdftron.PDF.PDFDoc of the PDFNet Android SDK (not served by any Maven repository).
// It keeps a file's bytes and, as comment lines appended to them, the stamps and annotations that
// were added, so that a saved file opens again with them.
package pdftron.PDF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pdftron.Common.PDFNetException;

/**
 * A PDF document opened from a file.
 */
public class PDFDoc {

    private static final String STAMP = "%stamp ";
    private static final String ANNOTATION = "%annot ";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    /**
     * A stamp or an annotation on a page.
     */
    static class Mark {
        final int page;
        final String text;

        Mark(int page, String text) {
            this.page = page;
            this.text = text;
        }
    }

    final ReentrantLock lock = new ReentrantLock();
    final List<Mark> stamps = new ArrayList<>();
    final List<Mark> annotations = new ArrayList<>();
    private final String fileName;
    private final StringBuilder content = new StringBuilder();
    private boolean modified;

    public PDFDoc(String fileName) throws PDFNetException {
        this.fileName = fileName;
        String text;
        try {
            text = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException | RuntimeException e) {
            throw new PDFNetException("Cannot open " + fileName + ": " + e.getMessage());
        }
        if (!text.startsWith("%PDF")) {
            throw new PDFNetException(fileName + " is not a PDF file");
        }
        for (String line : text.split("\n", -1)) {
            if (line.startsWith(STAMP) || line.startsWith(ANNOTATION)) {
                String[] parts = line.split(" ", 3);
                (line.startsWith(STAMP) ? stamps : annotations).add(new Mark(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : ""));
            } else {
                content.append(line).append('\n');
            }
        }
        content.setLength(content.length() - 1);
    }

    /**
     * Reads the form data; the document's form fields are not kept here.
     */
    public void fdfExtract() throws PDFNetException {
    }

    public String getFileName() throws PDFNetException {
        return fileName;
    }

    public int getPageCount() throws PDFNetException {
        Matcher matcher = PAGE.matcher(content);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public boolean isModified() throws PDFNetException {
        return modified;
    }

    /**
     * Takes the document's write lock, waiting at most the given time; false when it stays taken.
     */
    public boolean timedLock(int milliseconds) throws PDFNetException {
        try {
            return lock.tryLock(milliseconds, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void unlock() throws PDFNetException {
        lock.unlock();
    }

    /**
     * Writes the document with its stamps and annotations to the path; flags and progress monitor
     * are not used here.
     */
    public void save(String path, long flags, Object progressMonitor) throws PDFNetException {
        StringBuilder out = new StringBuilder(content);
        for (Mark stamp : stamps) {
            out.append('\n').append(STAMP).append(stamp.page).append(' ').append(stamp.text);
        }
        for (Mark annotation : annotations) {
            out.append('\n').append(ANNOTATION).append(annotation.page).append(' ').append(annotation.text);
        }
        try {
            Files.write(new File(path).toPath(), out.toString().getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new PDFNetException("Cannot save " + path + ": " + e.getMessage());
        }
        modified = false;
    }

    void addStamp(int page, String text) {
        stamps.add(new Mark(page, text));
        modified = true;
    }

    void removeStamps(PageSet pages) {
        for (Iterator<Mark> it = stamps.iterator(); it.hasNext(); ) {
            if (pages.contains(it.next().page)) {
                it.remove();
                modified = true;
            }
        }
    }

    /**
     * Puts an annotation on the first page; the tools call it.
     */
    public void addAnnotation(String text) {
        annotations.add(new Mark(1, text));
        modified = true;
    }
}
