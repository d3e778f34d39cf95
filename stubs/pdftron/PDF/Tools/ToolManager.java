// Stand-in for pdftron.PDF.Tools.ToolManager of the PDFNet Android tools library (not served by
// any Maven repository). Tool modes: 1 pan, 3 line, 4 arrow, 5 rectangle, 6 ellipse, 7 freehand
// ink, 8 sticky note, 12 free text.
package pdftron.PDF.Tools;

import android.view.MotionEvent;

import pdftron.PDF.PDFViewCtrl;

/**
 * Holds the view's current tool and hands it the view's touches.
 */
public class ToolManager {

    /**
     * A way of handling touches on the document, known by its mode.
     */
    public interface Tool {
        int getMode();
    }

    /**
     * Told when the current tool is replaced.
     */
    public interface ToolChangedListener {
        void toolChanged(Tool newTool, Tool oldTool);
    }

    /**
     * Pans for mode 1; for the other modes a drag puts one annotation of the mode on the document.
     */
    static class SimpleTool implements Tool {
        private final int mode;

        SimpleTool(int mode) {
            this.mode = mode;
        }

        @Override
        public int getMode() {
            return mode;
        }
    }

    private final PDFViewCtrl view;
    private Tool tool;
    private ToolChangedListener listener;

    public ToolManager(PDFViewCtrl view) {
        this.view = view;
    }

    public Tool createTool(int mode, Tool previousTool) {
        return mode == 7 ? new FreehandCreate(view) : new SimpleTool(mode);
    }

    public Tool getTool() {
        return tool;
    }

    public void setTool(Tool newTool) {
        Tool oldTool = tool;
        tool = newTool;
        if (listener != null) {
            listener.toolChanged(newTool, oldTool);
        }
    }

    public void setToolChangedListener(ToolChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the view for each touch.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (tool instanceof FreehandCreate) {
            ((FreehandCreate) tool).onTouchEvent(event);
        } else if (tool != null && tool.getMode() != 1 && event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.getDoc().addAnnotation("mode " + tool.getMode() + " at " + event.getX() + "," + event.getY());
            view.update();
        }
        return true;
    }
}
