/*
 * Hosts an annotatable PDF viewer for one document: it loads the file, stamps an attendee
 * watermark, lets the user draw, add shapes, text and notes from a menu, saves changes back to the
 * same file, and can email it. getPDFAnnotationWidget builds the viewer widget, whose ready
 * callback shows a progress dialog and runs the open task. That task wires PDFViewCtrl and
 * ToolManager on the UI thread, then opens and watermarks the file in the background. The loaded
 * document is shown and saved before the rendering listener is attached. From then on, rendering
 * events keep the save button in step with isModified, and tool changes swap the menu icons.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.QMPDFBundleGenerator;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.pdf.QMPDFAnnotationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pdftron.Common.PDFNetException;
import pdftron.PDF.Image;
import pdftron.PDF.PDFDoc;
import pdftron.PDF.PDFNet;
import pdftron.PDF.PDFViewCtrl;
import pdftron.PDF.PageSet;
import pdftron.PDF.Stamper;
import pdftron.PDF.Tools.FreehandCreate;
import pdftron.PDF.Tools.ToolManager;

/**
 * Acts as the viewer's rendering listener, so it can refresh the save button, and as the
 * tool-change listener, so it can highlight the active tool group in the menu.
 */
public class PDFAnnotationFragmentHelper extends QMDetailViewFragmentHelper implements PDFViewCtrl.RenderingListener, ToolManager.ToolChangedListener {

    private static final String TAG = "PDFAnnotation";

    private Localer mLocaler;
    private Context mContext;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;
    private QMUserManager mUserManager;
    private QMDocumentsComponent mDocumentsComponent;
    private QMMyDocumentsComponent mMyDocumentsComponent;

    private String mDocumentUrl;
    private QMDocument mDocument;
    private ToolManager mToolManager;
    private PDFViewCtrl mPDFView;
    private Menu mMenu;
    private MenuItem mMenuSave;
    /**
     * Holds the menu id of the highlighted tool group, or 0 when none is highlighted;
     * setIconActive reads it to restore the previous icon.
     */
    private int mLastActiveIcon;
    /**
     * Shared by the load flow and the save flow; each flow overwrites it and dismisses its own
     * dialog in its completion callback.
     */
    private ProgressDialog mProgressDialog;
    private QMPDFAnnotationWidget mPDFAnnotationWidget;

    /**
     * Maps each tool-group menu id to its normal icon. It is filled in an instance-initializer
     * block of an anonymous SparseIntArray subclass.
     */
    private final SparseIntArray inactiveMap = new SparseIntArray() {
        {
            put(R.id.freehand, R.drawable.button_pdf_free_draw);
            put(R.id.menu_shapes, R.drawable.button_pdf_shapes);
            put(R.id.menu_text, R.drawable.button_pdf_text);
        }
    };
    /**
     * Maps the same three menu ids as inactiveMap to their highlighted icons; both maps must keep
     * the same keys.
     */
    private final SparseIntArray activeMap = new SparseIntArray() {
        {
            put(R.id.freehand, R.drawable.button_pdf_free_draw_active);
            put(R.id.menu_shapes, R.drawable.button_pdf_shapes_active);
            put(R.id.menu_text, R.drawable.button_pdf_text_active);
        }
    };

    private static final String PLATFORM_INITIALIZER = "YOUR_PDFNET_LICENSE_KEY";

    private String getInitializer() {
        return PLATFORM_INITIALIZER;
    }

    /**
     * Only gathers collaborators from the fragment and the app. No viewer exists yet, so mPDFView,
     * mToolManager and mMenu stay null until the open task and onCreateOptionsMenu run.
     */
    public PDFAnnotationFragmentHelper(PDFAnnotationFragment parent, QMDocument document, String documentURL) {
        mFragment = parent;
        mContext = mFragment.getContext();
        mLocaler = mFragment.getQMQuickEvent().getLocaler();
        mUserManager = mFragment.getQMQuickEvent().getQMUserManager();
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mStyleSheet = mFragment.getStyleSheet();
        mDocumentsComponent = (QMDocumentsComponent) parent.getQMQuickEvent().getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
        mMyDocumentsComponent = (QMMyDocumentsComponent) parent.getQMQuickEvent().getQMComponentsByName().get(QMMyDocumentsComponent.getComponentName());
        mDocumentUrl = documentURL;
        mDocument = document;
    }

    /**
     * Must run before any PDFDoc is opened. The viewer cache is 100 * 1024 * 1024 = 104,857,600
     * bytes. If initialization throws, the error is toasted and the fragment leaves.
     */
    public void initialize() {
        try {
            PDFNet.initialize(mContext, R.raw.pdfnet, getInitializer());
            PDFNet.setDefaultDiskCachingEnabled(true);
            PDFNet.setViewerCache(100 * 1024 * 1024, false);
        } catch (Exception e) {
            QL.with(mQMContext, this).w(TAG, e);
            ActivityUtility.showLongToastMessage(mContext, e.getMessage());
            mFragment.requestReturnToPreviousState();
        }
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        return null;
    }

    /**
     * Stores the widget in mPDFAnnotationWidget, because the open task's onPreExecute takes the
     * PDFViewCtrl from it; this must therefore be called before the ready callback fires. Returns
     * a one-element list.
     */
    public List<QMWidget> getPDFAnnotationWidget() {
        mPDFAnnotationWidget = new QMPDFAnnotationWidget(mContext, mQMContext, mStyleSheet, mDocument, getReadyCallback(), null);
        List<QMWidget> list = new ArrayList<>();
        list.add(mPDFAnnotationWidget);
        return list;
    }

    /**
     * Commits strokes only when the current tool is FreehandCreate and has a stroke to undo; any
     * other tool is left as is. Callers run this before switching tools, saving or leaving, so
     * pending ink is kept.
     */
    private void commitAnnotation() {
        ToolManager.Tool tool = mToolManager.getTool();
        if (tool != null && tool instanceof FreehandCreate && ((FreehandCreate) tool).canUndoStroke()) {
            ((FreehandCreate) tool).commitAnnotation();
        }
    }

    /**
     * Resets the previous group's icon and then highlights the new one. For example, going from
     * the freehand group to menu_shapes sets freehand back to button_pdf_free_draw and menu_shapes
     * to its active icon. For id 0, findItem finds nothing, so no icon ends up highlighted. mMenu
     * must already be set by onCreateOptionsMenu.
     */
    private void setIconActive(int menu_id) {
        MenuItem menuItem = mMenu.findItem(mLastActiveIcon);
        if (menuItem != null) {
            menuItem.setIcon(inactiveMap.get(mLastActiveIcon));
        }

        menuItem = mMenu.findItem(menu_id);
        if (menuItem != null) {
            menuItem.setIcon(activeMap.get(menu_id));
        }

        mLastActiveIcon = menu_id;
    }

    private void saveDoc() {
        saveDoc(null);
    }

    /**
     * Saves only when the document reports changes. The callback runs after the background save
     * finishes, or right away when nothing changed. When the file exists but is not writable, no
     * save runs and the callback is not called. When changes exist, the document is added to My
     * Documents right away, without waiting for the save.
     */
    private void saveDoc(final QMCallback<Boolean> callback) {
        PDFDoc doc = mPDFView.getDoc();
        if (null != doc) {
            try {
                if (doc.isModified()) {
                    File file = new File(doc.getFileName());
                    // Saving is allowed when the target file is new or writable.
                    if (!file.exists() || file.canWrite()) {
                        mProgressDialog = ActivityUtility.getProgressDialog(mContext, true, mLocaler.getString(L.ALERT_SAVING));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();
                        getSaveAsyncTask(doc, new QMCallback<Boolean>() {
                            @Override
                            public void done(Boolean aBoolean, Exception e) {
                                // The save button is disabled once the save task finishes; the
                                // callback passes true whatever the task returned.
                                disableSaveButton();
                                mProgressDialog.dismiss();
                                if (null != callback) {
                                    callback.done(true, null);
                                }
                            }
                        }).execute();
                    }

                    if (mMyDocumentsComponent.isAvailable()) {
                        mMyDocumentsComponent.addToMyDocuments(null, mDocument, mFragment.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                    }
                } else if (null != callback) {
                    callback.done(true, null);
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
    }

    /**
     * Every branch except home, freehand and default commits pending freehand ink before it acts.
     * The method always returns true, so the event counts as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        switch (menu_item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.freehand:
                ToolManager.Tool tool = mToolManager.getTool();
                // Pressing freehand while freehand is already active, or while no tool is set,
                // commits the ink and turns it off by switching to mode 1. Otherwise it switches
                // to mode 7 in multi-stroke mode, so several strokes build up until they are
                // committed.
                if (tool == null || tool instanceof FreehandCreate) {
                    commitAnnotation();
                    mToolManager.setTool(mToolManager.createTool(1, null));
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                    ToolManager.Tool freeHand = mToolManager.createTool(7, null);
                    ((FreehandCreate) freeHand).setMultiStrokeMode(true);
                    mToolManager.setTool(freeHand);
                }
                break;

            case R.id.rectangle:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(5, null));
                break;

            case R.id.ellipse:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(6, null));
                break;

            case R.id.line:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(3, null));
                break;

            case R.id.arrow:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_TAP_AND_DRAG));
                mToolManager.setTool(mToolManager.createTool(4, null));
                break;

            case R.id.freetext:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_FREE_TEXT));
                mToolManager.setTool(mToolManager.createTool(12, null));
                break;

            case R.id.stickynote:
                commitAnnotation();
                ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_PDF_ANNOTATION_STICKY_NOTE));
                mToolManager.setTool(mToolManager.createTool(8, null));
                break;

            case R.id.save_file:
                commitAnnotation();
                saveDoc();
                // saveDoc returns before the background save finishes, so the tool is reset at
                // once, not after the write.
                mToolManager.setTool(mToolManager.createTool(1, null));
                break;

            case R.id.email:
                commitAnnotation();
                // The email is composed only after the save callback, so the attachment holds the
                // saved changes.
                saveDoc(new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean aBoolean, Exception e) {  // For email only
                        ArrayList<Uri> uris = new ArrayList<>();
                        try {
                            // If the file name can't be read, the error is logged and the email
                            // opens with no attachment.
                            uris.add(IOUtility.getSharedFileUri(mContext, new File(mPDFView.getDoc().getFileName())));
                        } catch (PDFNetException e1) {
                            QL.with(mQMContext, this).w(TAG, e1);
                        }
                        Intent exportIntent = ActivityUtility.getEmailComposerIntentWithAttachment(
                                mContext, "",
                                mLocaler.getString(L.ALERT_MAIL_EXPORT_SUBJECT),
                                mLocaler.getString(L.ALERT_MAIL_EXPORT_BODY),
                                mLocaler.getString(L.BUTTON_PDF_ANNOTATION_EXPORT),
                                uris);
                        mContext.startActivity(exportIntent);
                    }
                });
                // The tool is reset to mode 1 right away, before the email callback runs.
                mToolManager.setTool(mToolManager.createTool(1, null));
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Only the email item can be hidden, and only when the document is not shareable; every other
     * item stays visible.
     */
    public boolean getMenuItemIsVisible(int itemId) {
        return !(itemId == R.id.email && !mDocument.getShareable());
    }

    /**
     * Sets mMenu and mMenuSave, which setIconActive, enableSaveButton and disableSaveButton use,
     * and starts with saving disabled because nothing has been edited yet.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        inflater.inflate(R.menu.menu_pdf_annotation_details, menu);
        mMenuSave = mMenu.findItem(R.id.save_file);
        disableSaveButton();
    }

    /**
     * The lifecycle forwarders below check for null because mPDFView is only set once the open
     * task runs, or through setmPDFView.
     */
    public void pause() {
        if (null != mPDFView) {
            mPDFView.pause();
        }
    }

    public void resume() {
        if (null != mPDFView) {
            mPDFView.resume();
        }
    }

    public void destroy() {
        if (null != mPDFView) {
            mPDFView.destroy();
        }
    }

    public void purgeMemory() {
        if (null != mPDFView) {
            mPDFView.purgeMemory();
        }
    }

    /**
     * onPreExecute runs on the UI thread and sets up the viewer and its tools. doInBackground
     * opens mDocumentUrl and stamps the watermark. On any failure it returns null and keeps the
     * exception, so onPostExecute can show it before passing null on to the callback.
     */
    AsyncTask<Void, Void, PDFDoc> getOpenAsyncTask(final QMCallback<PDFDoc> callBack) {
        return new AsyncTask<Void, Void, PDFDoc>() {

            private Exception mException;

            @Override
            protected void onPreExecute() {
                mPDFView = mPDFAnnotationWidget.getPDFViewCtrl();
                mPDFView.setTag(new QMPDFBundleGenerator(mLocaler).getBundle());

                mToolManager = new ToolManager(mPDFView);
                mToolManager.setTool(mToolManager.createTool(1, null));
                // The listener is attached after the first setTool, so setting the starting tool
                // here does not go through toolChanged.
                mToolManager.setToolChangedListener(PDFAnnotationFragmentHelper.this);
                mPDFView.setToolManager(mToolManager);

                mPDFView.setPagePresentationMode(2);
                mPDFView.setPageViewMode(1);
                mPDFView.setupThumbnails(true, true, false, 0, 0, 0);
                mPDFView.setHighlightFields(true);
                mPDFView.setProgressiveRendering(true);
                mPDFView.setCaching(true);
                mPDFView.setZoomLimits(2, 1, 10);
                mPDFView.setZoom(1);
                // Sets the rendered-content cache to half the heap limit in megabytes; for
                // example, a 256 MB limit gives (long) (256 * 0.5) = 128.
                mPDFView.setRenderedContentCacheSize((long) ((Runtime.getRuntime().maxMemory() / (1024 * 1024)) * 0.5));
            }

            @Override
            protected PDFDoc doInBackground(Void... params) {
                PDFDoc pdfDoc = null;
                try {
                    pdfDoc = new PDFDoc(mDocumentUrl);
                    pdfDoc.fdfExtract();
                } catch (PDFNetException e) {
                    mException = e;
                    QL.with(mQMContext, this).w(TAG, e);
                    return null;
                }

                // A watermark failure is treated like an open failure: the document is dropped and
                // null is returned.
                mException = addWaterMarkToDoc(pdfDoc);

                if (mException != null) {
                    return null;
                } else {
                    return pdfDoc;
                }
            }

            @Override
            protected void onPostExecute(PDFDoc pdfDoc) {
                if (null == pdfDoc) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                callBack.done(pdfDoc, null);
            }
        };
    }

    /**
     * Writes the document back to its own file under a lock wait of up to 3000 ms. It returns true
     * only when the lock was taken and save finished. A failed lock or a PDFNetException gives
     * false, and the exception is kept in mException.
     */
    AsyncTask<Void, Void, Boolean> getSaveAsyncTask(final PDFDoc doc, final QMCallback<Boolean> callBack) {
        return new AsyncTask<Void, Void, Boolean>() {

            private Exception mException;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (doc != null) {
                        boolean locked = doc.timedLock(3000);
                        if (locked) {
                            try {
                                // The finally block unlocks even when save throws, so the document
                                // never stays locked.
                                doc.save(doc.getFileName(), 18L, null);
                            } finally {
                                doc.unlock();
                            }
                            return true;
                        }
                    }
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                    mException = e;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (null == doc) {
                    ActivityUtility.showSmartToastMessage(mContext, mException.getMessage());
                }
                callBack.done(success, null);
            }
        };
    }

    /**
     * Ignores its arguments. It runs the whole load: progress dialog, then the open task, then
     * showing the document, an immediate save, and finally attaching the rendering listener and
     * dismissing the dialog.
     */
    private QMCallback<Boolean> getReadyCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                mProgressDialog = ActivityUtility.getProgressDialog(mContext, true, mLocaler.getString(L.ALERT_LOADING_MESSAGE));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                getOpenAsyncTask(new QMCallback<PDFDoc>() {
                    @Override
                    public void done(PDFDoc pdfDoc, Exception e) {
                        if (pdfDoc != null) {
                            try {
                                mPDFView.setDoc(pdfDoc);
                            } catch (PDFNetException e1) {
                                QL.with(mQMContext, this).w(TAG, e1);
                                ActivityUtility.showSmartToastMessage(mContext, e1.getMessage());
                            }
                            // Saving right after loading writes the watermark changes to the file.
                            // Because the rendering listener is attached only after this save,
                            // checkModified does not run until the save has finished.
                            getSaveAsyncTask(pdfDoc, new QMCallback<Boolean>() {
                                @Override
                                public void done(Boolean aBoolean, Exception e) {
                                    mPDFView.setRenderingListener(PDFAnnotationFragmentHelper.this);
                                    mProgressDialog.dismiss();
                                }
                            }).execute();
                        } else {
                            // A null document means opening or watermarking failed; the user has
                            // already seen a toast, and the fragment goes back.
                            mFragment.requestReturnToPreviousState();
                        }
                    }
                }).execute();
            }
        };
    }

    /**
     * Draws one line of text onto a tightly sized bitmap. The baseline sits at -ascent, and width
     * and height are rounded half up. For example, ascent -240 and descent 60 give baseline 240
     * and height (int) (300 + 0.5) = 300.
     */
    private Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Returns an exception instead of throwing it, so the background task can store it. Existing
     * stamps on every page are removed first, so reopening a file does not pile up watermarks. If
     * the lock is not taken within 3000 ms, no stamps are removed or added and null is returned.
     */
    private Exception addWaterMarkToDoc(PDFDoc pdfDoc) {
        boolean locked = false;
        try {
            locked = pdfDoc.timedLock(3000);
            if (locked) {
                // Covers pages 1 through getPageCount, that is, every page.
                PageSet page = new PageSet(1, pdfDoc.getPageCount(), 0);
                if (Stamper.hasStamps(pdfDoc, page)) {
                    Stamper.deleteStamps(pdfDoc, page);
                }

                if (mDocumentsComponent.isWatermarkRequired()) {
                    String attendeeId = mUserManager.getUserAttendeeId();
                    QMAttendee mAttendee = mDocumentsComponent.getAttendeeDAO().init(attendeeId);
                    // Stamps only when the current user's attendee record exists; otherwise the
                    // document is left unstamped and still opens.
                    if (mAttendee.exists()) {
                        Stamper s = new Stamper(1, 0.9, 0.9);
                        s.setAlignment(0, 0);
                        s.setRotation(55.0);
                        s.setOpacity(0.3);
                        s.setAsBackground(false);
                        s.setAsAnnotation(false);
                        String waterMarkText = "";
                        // Uses the email when it is set. Otherwise the first and last name are
                        // joined with a space, which keeps the text non-empty, so textAsBitmap
                        // gets a non-zero width.
                        if (!TextUtility.isEmpty(mAttendee.getEmail())) {
                            waterMarkText = mAttendee.getEmail();
                        } else {
                            waterMarkText = mAttendee.getFirstName() + " " + mAttendee.getLastName();
                        }
                        // Renders the text at 256 px in black; the stamper's opacity 0.3 and
                        // 55-degree rotation are then applied to that image.
                        Image img = Image.create(pdfDoc, textAsBitmap(waterMarkText, 256.0f, Color.BLACK));
                        s.stampImage(pdfDoc, img, page);
                        s.destroy();
                    }
                    mAttendee.invalidate();
                }
                return null;
            }

        } catch (PDFNetException e) {
            QL.with(mQMContext, this).w(TAG, e);
            return e;
        } catch (InterruptedException e) {
            QL.with(mQMContext, this).w(TAG, e);
            return e;
        } finally {
            // Unlocks only when timedLock succeeded; an unlock failure is logged but not returned,
            // so it does not fail the open.
            if (locked) {
                try {
                    pdfDoc.unlock();
                } catch (PDFNetException e) {
                    QL.with(mQMContext, this).w(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * The button is disabled as well as greyed, so a disabled save item can't be tapped.
     */
    private void enableSaveButton() {
        mMenuSave.setEnabled(true);
        mMenuSave.setIcon(R.drawable.button_pdf_save);
    }

    private void disableSaveButton() {
        mMenuSave.setEnabled(false);
        mMenuSave.setIcon(R.drawable.button_pdf_save_disable);
    }

    /**
     * Sets the save button from isModified and returns whether the document changed; with no
     * document it does nothing and returns false.
     */
    private boolean checkModified() {
        PDFDoc doc = mPDFView.getDoc();
        if (null != doc) {
            try {
                if (doc.isModified()) {
                    enableSaveButton();
                    return true;
                } else {
                    disableSaveButton();
                }
            } catch (PDFNetException e) {
                QL.with(mQMContext, this).w(TAG, e);
                ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Discard leaves without saving; Cancel only closes the dialog, so the user stays in the
     * viewer with the edits intact.
     */
    public void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("")
                .setMessage(mLocaler.getString(L.ALERT_PDF_ANNOTATION_CLOSE_WITHOUT_SAVING_MESSAGE))
                .setPositiveButton(mLocaler.getString(L.BUTTON_DISCARD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFragment.requestReturnToPreviousState();
                    }
                })
                .setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    public void onBackPressed() {
        // Committing first lets pending freehand strokes count toward isModified, so unsaved ink
        // still triggers the prompt. Before the widget is ready there is no viewer, so back leaves.
        if (null != mToolManager) {
            commitAnnotation();
        }
        PDFDoc doc = null != mPDFView ? mPDFView.getDoc() : null;
        try {
            if (null != doc && doc.isModified()) {
                confirmExit();
            } else {
                mFragment.requestReturnToPreviousState();
            }
        } catch (PDFNetException e) {
            QL.with(mQMContext, this).w(TAG, e);
            ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
        }
    }

    /**
     * Rendering start and finish both re-check the document, so a change that causes a redraw
     * enables the save button.
     */
    @Override
    public void onRenderingStarted() {
        checkModified();
    }

    @Override
    public void onRenderingFinished() {
        checkModified();
    }

    /**
     * Modes 3, 4, 5 and 6 all highlight the shapes group, 12 and 8 the text group, 7 freehand, and
     * any other mode clears the highlight.
     */
    @Override
    public void toolChanged(ToolManager.Tool newTool, ToolManager.Tool oldTool) {
        switch (newTool.getMode()) {
            case 7:
                setIconActive(R.id.freehand);
                break;
            case 3:
                setIconActive(R.id.menu_shapes);
                break;
            case 4:
                setIconActive(R.id.menu_shapes);
                break;
            case 12:
                setIconActive(R.id.menu_text);
                break;
            case 8:
                setIconActive(R.id.menu_text);
                break;
            case 5:
                setIconActive(R.id.menu_shapes);
                break;
            case 6:
                setIconActive(R.id.menu_shapes);
                break;
            default:
                setIconActive(0);
                break;
        }
    }

    /**
     * Lets a caller supply the viewer directly instead of having the open task take it from the
     * widget.
     */
    public void setmPDFView(PDFViewCtrl mPDFView) {
        this.mPDFView = mPDFView;
    }

    /**
     * Lets a caller supply the tool manager; commitAnnotation and the tool menu read this field.
     */
    public void setmToolManager(ToolManager mToolManager) {
        this.mToolManager = mToolManager;
    }
}
