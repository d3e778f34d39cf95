// Stand-in for pdftron.PDF.Tools.FreehandCreate of the PDFNet Android tools library (not served
// by any Maven repository).
package pdftron.PDF.Tools;

import android.view.MotionEvent;

import pdftron.PDF.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand ink (mode 7): each drag draws a stroke. In multi-stroke mode the strokes wait, and can
 * be undone, until commitAnnotation puts them on the document as one ink annotation; otherwise
 * each stroke is put on at once.
 */
public class FreehandCreate implements ToolManager.Tool {

    private final PDFViewCtrl view;
    private final List<String> strokes = new ArrayList<>();
    private boolean multiStroke;
    private float startX;
    private float startY;

    FreehandCreate(PDFViewCtrl view) {
        this.view = view;
    }

    @Override
    public int getMode() {
        return 7;
    }

    public void setMultiStrokeMode(boolean multiStroke) {
        this.multiStroke = multiStroke;
    }

    public boolean canUndoStroke() {
        return !strokes.isEmpty();
    }

    public void commitAnnotation() {
        if (!strokes.isEmpty()) {
            view.getDoc().addAnnotation("ink " + strokes);
            strokes.clear();
            view.update();
        }
    }

    void onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            strokes.add(startX + "," + startY + "-" + event.getX() + "," + event.getY());
            if (!multiStroke) {
                commitAnnotation();
            }
        }
    }
}
