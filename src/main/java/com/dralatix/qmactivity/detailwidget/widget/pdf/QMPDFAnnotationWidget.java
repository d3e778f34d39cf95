/*
 * Shows a PDFViewCtrl taken from the layout through the ViewHolder. It tells the ready callback on
 * the first bind only, guarded by mReadyCalled; later binds only reset the content description
 * from the document's title. getPDFViewCtrl returns null until setupView has run.
 */
package com.dralatix.qmactivity.detailwidget.widget.pdf;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.tech2016.R;

import pdftron.PDF.PDFViewCtrl;

/**
 * The PDF view of a document's annotation screen. Once its view is bound, the ready callback is
 * told (once), so the document can be opened into it.
 */
public class QMPDFAnnotationWidget extends QMWidget {

    private final QMDocument mDocument;
    private final QMCallback<Boolean> mReadyCallback;
    private PDFViewCtrl mPDFViewCtrl;
    private boolean mReadyCalled;

    public QMPDFAnnotationWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QMDocument document,
                                 QMCallback<Boolean> readyCallback, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mDocument = document;
        mReadyCallback = readyCallback;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_pdf_annotation_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.pdfViewCtrl);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // The tag is cast and read without a null check, so setupView needs a view made by
        // createView.
        mPDFViewCtrl = (PDFViewCtrl) ((ViewHolder) getView().getTag()).get(R.id.pdfViewCtrl);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        mPDFViewCtrl.setContentDescription(mDocument.getTitle());
        // The flag is set before calling done(true, null), so a bind started from within the
        // callback does not call it again.
        if (!mReadyCalled && mReadyCallback != null) {
            mReadyCalled = true;
            mReadyCallback.done(true, null);
        }
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mPDFViewCtrl;
    }
}
