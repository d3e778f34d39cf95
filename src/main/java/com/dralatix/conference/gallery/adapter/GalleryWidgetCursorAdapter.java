/*
 * Turns gallery cursor rows into standard row widgets for a list. newView only inflates an empty
 * row, through a widget built without a gallery. bindView reads the cursor's current row through
 * the gallery DAO and fills a fresh data mapper with the title. It then runs the widget's setup,
 * style and bind steps on the recycled view. All rows share header id 0 and a blank header view.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Gallery rows: a standard row with the gallery's title. The list has no section headers.
 */
public class GalleryWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final GalleryDAO mGalleryDAO;

    public GalleryWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent quickEvent, QMStyleSheet styleSheet, GalleryDAO galleryDAO) {
        super(context, c);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mGalleryDAO = galleryDAO;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The widget is needed here only for its layout, so it is built with a null gallery.
        return createWidget(context, null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The model is built from the cursor's current row. A new widget and data mapper are made
        // on every bind rather than kept with the view.
        QMGallery gallery = mGalleryDAO.init(cursor);
        QMStandardRowWidget<QMGallery> widget = createWidget(context, gallery);
        QMPresentationWidgetDataMapper<QMGallery> dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        dataMapper.setTextView1Data(gallery.getTitle());
        dataMapper.setTextView1ContentDescription(gallery.getTitle());
        widget.setDataMapper(dataMapper);
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    private QMStandardRowWidget<QMGallery> createWidget(Context context, QMGallery gallery) {
        return new QMStandardRowWidget<>(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), gallery, null);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused as it is; otherwise an empty View stands in, because no header
        // content is shown.
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position puts all rows under one header.
        return 0;
    }
}
