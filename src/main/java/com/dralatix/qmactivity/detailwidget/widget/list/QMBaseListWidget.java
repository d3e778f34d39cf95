/*
 * Rebuilds its rows on every bind. It clears the LinearLayout root, asks the adapter for a new
 * view for each row without passing a recycled view, and appends a clickable show-more line while
 * rows remain hidden. A tap on that line sets mShowAll and binds again, and from then on every row
 * is shown with no show-more line.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;

/**
 * The rows of a list adapter laid out one under another inside a detail screen. Only the first
 * VISIBLE_ROWS rows are shown at first; a "show more" line below them shows the rest.
 */
public class QMBaseListWidget extends QMWidget {

    private static final int VISIBLE_ROWS = 5;

    private final ListAdapter mAdapter;
    private final Localer mLocaler;
    private final String mShowMoreContentDescription;
    private LinearLayout mRowsLayout;
    private boolean mShowAll;

    public QMBaseListWidget(Context context, QMContext qmContext, ListAdapter adapter, QMStyleSheet styleSheet,
                            Localer localer, String contentDescriptor, String showMoreContentDescription) {
        super(context, qmContext, styleSheet, contentDescriptor);
        this.mAdapter = adapter;
        this.mLocaler = localer;
        this.mShowMoreContentDescription = showMoreContentDescription;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_base_list_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // The layout root is the LinearLayout itself, so an empty holder is enough.
        return new ViewHolder();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mRowsLayout = (LinearLayout) getView();
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        // Clearing first keeps repeated binds from stacking duplicate rows.
        mRowsLayout.removeAllViews();
        int count = mAdapter.getCount();
        // For example, 8 rows show 5 plus a show-more line, and 3 rows show 3 with no line; once
        // mShowAll is set, all 8 are shown.
        int shown = mShowAll ? count : Math.min(count, VISIBLE_ROWS);
        for (int i = 0; i < shown; i++) {
            mRowsLayout.addView(mAdapter.getView(i, null, mRowsLayout));
        }
        if (shown < count) {
            TextView showMore = new TextView(mContext);
            showMore.setText(mLocaler.getString(L.BUTTON_SHOW_MORE));
            showMore.setContentDescription(mShowMoreContentDescription);
            showMore.setTextColor(mStyleSheet.getTitleColor());
            // 12 dp converted to pixels and truncated, which gives 24 px at density 2.0.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            showMore.setPadding(padding, padding, padding, padding);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mShowAll = true;
                    // Binding again clears the layout, which removes this line too, and then adds
                    // every row.
                    bindView(mRowsLayout);
                }
            });
            mRowsLayout.addView(showMore);
        }
    }
}
