/*
 * Shows a document for annotation inside a QMFragment and hands nearly all PDF work to
 * PDFAnnotationFragmentHelper. initData resolves the document from the documentId argument, then
 * builds and initializes the helper with the document's file path. initUI downloads the document
 * and, on success, adds the helper's widgets to the container. Menu, back and lifecycle events are
 * forwarded to the helper, but menu actions and back reach it only after the document is shown.
 */
package com.dralatix.conference.pdfannotation.view.details;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.io.File;

/**
 * Annotation screen of a document (the "documentId" argument). The PDF library's licence is
 * checked first; without it the screen shows the library's message and closes. Otherwise the
 * document is downloaded and opened in the PDF view, with the annotation tools in the menu.
 */
public class PDFAnnotationFragment extends QMFragment {

    private PDFAnnotationFragmentHelper mHelper;
    private ViewGroup mContainer;
    /**
     * Set once the PDF view is shown; until then the tools have nothing to work on.
     */
    private boolean mDocumentShown;

    @Override
    protected int getFragmentLayout() {
        return R.layout.pdf_annotation_fragment;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) qmComponent;
        QMDocument document = documentsComponent.getDocument(getArguments().getString(QMDocumentsComponent.DOCUMENT_ID));
        // The helper gets the path where the documents component keeps the file, before the
        // download in initUI has finished.
        mHelper = new PDFAnnotationFragmentHelper(this, document, documentsComponent.getDocumentFile(mContext, document).getPath());
        mHelper.initialize();
    }

    @Override
    protected void initUI() {
        super.initUI();
        mContainer = (ViewGroup) mView.findViewById(R.id.pdfAnnotationContainer);
        // If the activity is already finishing, no download starts and the container stays empty.
        if (getActivity().isFinishing()) {
            return;
        }
        QMDocumentsComponent documentsComponent = (QMDocumentsComponent) qmComponent;
        documentsComponent.downloadDocument(mContext, documentsComponent.getDocument(getArguments().getString(QMDocumentsComponent.DOCUMENT_ID)), new QMCallback<File>() {
            @Override
            public void done(File file, Exception e) {
                // The download can finish after the fragment has been removed, and then its views
                // and activity must not be touched.
                if (!isAdded()) {
                    return;
                }
                if (e != null) {
                    QL.with(qmContext, this).w("Document not downloaded", e);
                    ActivityUtility.showSmartToastMessage(mContext, e.getMessage());
                    // A failed download closes the screen after the toast, since there is nothing
                    // to annotate.
                    requestReturnToPreviousState();
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // The helper supplies the widgets that show the PDF, and each one is inflated into
                // the container.
                for (QMWidget widget : mHelper.getPDFAnnotationWidget()) {
                    mContainer.addView(widget.getWidgetView(mContainer, inflater));
                }
                // From here on, menu selections and back go to the helper.
                mDocumentShown = true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, every item's visibility is asked of the helper by its
        // item id.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(mHelper.getMenuItemIsVisible(item.getItemId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the document is shown, selections fall back to the default handling.
        return mDocumentShown ? mHelper.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    /**
     * Back asks before leaving a document with unsaved annotations.
     */
    public void onBackPressed() {
        if (mDocumentShown) {
            // The helper decides whether to ask about unsaved annotations before closing.
            mHelper.onBackPressed();
        } else {
            requestReturnToPreviousState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHelper.resume();
    }

    @Override
    public void onPause() {
        // The helper pauses before the base class does, the reverse of resume, where it runs after
        // super.
        mHelper.pause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the helper release memory after the base class has handled the low-memory call.
        mHelper.purgeMemory();
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed before the base class tears the fragment down.
        mHelper.destroy();
        super.onDestroy();
    }
}
