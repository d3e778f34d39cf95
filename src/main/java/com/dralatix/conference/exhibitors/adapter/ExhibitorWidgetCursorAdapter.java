/*
 * Adapts exhibitor cursor rows for a sticky-header list. newView builds the row layout from a
 * widget with no exhibitor. bindView builds a new widget around the row's exhibitor and uses it to
 * set up, style and fill the recycled view, so no widget is kept per row. For both a header's id
 * and its text, the first character of the row's company column is read again from the cursor.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Locale;

/**
 * Exhibitor rows (logo, company, booth number and likes) under a header per first letter of the
 * company, the order ExhibitorDAO lists them in.
 */
public class ExhibitorWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final ExhibitorDAO mExhibitorDAO;
    /**
     * Handed to every row widget along with the exhibitor.
     */
    private final Drawable mPlaceholderDrawable;

    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                        ExhibitorDAO exhibitorDAO, Drawable placeholderDrawable) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mExhibitorDAO = exhibitorDAO;
        mPlaceholderDrawable = placeholderDrawable;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The widget has no exhibitor here. It only inflates the layout, and bindView fills it in.
        return createWidget(null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // init reads the row the cursor is on when bindView is called.
        QMExhibitorWidget widget = createWidget(mExhibitorDAO.init(cursor));
        // All three steps run on every bind, because a recycled view may still show another
        // exhibitor.
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    private QMExhibitorWidget createWidget(QMExhibitor exhibitor) {
        // The company is the widget's title, or null for the layout-only widget. The exhibitors
        // component is looked up by name on each call.
        return new QMExhibitorWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(),
                mQuickEvent.getLocaler(), exhibitor, mPlaceholderDrawable, true, exhibitor != null ? exhibitor.getCompany() : null,
                (QMExhibitorsComponent) mQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName()));
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getIndexLetter(position);
        // The header id is the character code of the uppercased letter. For example, "acme" gives
        // "A" and id 65, and every row with an empty company shares id 0.
        return letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused only when it is a TextView. Otherwise a new one is made.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // 8 dp is turned into pixels. At density 2.0 that is 16 px on the sides and 8 px above and
        // below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        header.setPadding(padding, padding / 2, padding, padding / 2);
        header.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
        header.setTextColor(mStyleSheet.getRowHeaderTextColor());
        header.setText(getIndexLetter(position));
        return header;
    }

    private String getIndexLetter(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // getItem's result is cast to the cursor moved to that row. The company column is read by
        // name.
        String company = cursor != null ? cursor.getString(cursor.getColumnIndex("company")) : null;
        // The default locale uppercases the letter, so "b" and "B" fall under one header.
        return TextUtils.isEmpty(company) ? "" : company.substring(0, 1).toUpperCase(Locale.getDefault());
    }
}
