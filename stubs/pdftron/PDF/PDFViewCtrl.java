// Stand-in for pdftron.PDF.PDFViewCtrl of the PDFNet Android SDK (not served by any Maven
// repository). It draws nothing: it holds the document and the view settings, hands touches to
// the tool manager's tool and tells the rendering listener when the view renders again.
package pdftron.PDF;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pdftron.Common.PDFNetException;
import pdftron.PDF.Tools.ToolManager;

/**
 * The view that shows a document.
 */
public class PDFViewCtrl extends View {

    /**
     * Told when the view starts and finishes rendering its pages.
     */
    public interface RenderingListener {
        void onRenderingStarted();

        void onRenderingFinished();
    }

    private PDFDoc doc;
    private ToolManager toolManager;
    private RenderingListener renderingListener;
    private boolean paused;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoc(PDFDoc doc) throws PDFNetException {
        this.doc = doc;
        update();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void setToolManager(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    public void setRenderingListener(RenderingListener listener) {
        renderingListener = listener;
    }

    /**
     * Renders the pages again, as after an edit.
     */
    public void update() {
        if (renderingListener != null && doc != null) {
            renderingListener.onRenderingStarted();
            renderingListener.onRenderingFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (toolManager != null && doc != null && !paused) {
            return toolManager.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setPagePresentationMode(int mode) {
    }

    public void setPageViewMode(int mode) {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean useDiskCache, int thumbMaxSideLength, int maxAbsoluteCacheSize, double maxPercentageCacheSize) {
    }

    public void setHighlightFields(boolean highlight) {
    }

    public void setProgressiveRendering(boolean progressive) {
    }

    public void setCaching(boolean enabled) {
    }

    public void setZoomLimits(int referenceType, double min, double max) {
    }

    public boolean setZoom(double zoom) {
        return true;
    }

    public void setRenderedContentCacheSize(long megabytes) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        doc = null;
        renderingListener = null;
    }

    public void purgeMemory() {
    }
}
