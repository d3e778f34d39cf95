/*
 * Builds a horizontally scrolling row of day labels from a session cursor and keeps it in step
 * with a sticky-header list. createView must run before setData, because setData fills the layout
 * that createView makes. setData walks the cursor, adds a label whenever the session date changes,
 * and marks the first label. Each label's click marks that label and moves the list to the cursor
 * position it was given, so cursor rows must line up with list positions.
 */
package com.dralatix.ui.widget;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Strip of the days that the session list holds. A tap on a day marks it and scrolls the list to
 * the first session of that day.
 */
public class QMCalendarStripWidget {

    private final Activity mActivity;
    private final QMContext mQMContext;
    private final QMStyleSheet mStyleSheet;
    private final String mContentDescription;
    private final StickyListHeadersListView mListView;
    private final QMEventsComponent mEventsComponent;
    private LinearLayout mDaysLayout;
    /**
     * Labels in strip order; markDay walks this list, so it must match the layout's children.
     */
    private final List<TextView> mDayViews = new ArrayList<>();

    public QMCalendarStripWidget(Activity activity, QMContext qmContext, QMStyleSheet styleSheet, String contentDescription,
                                 StickyListHeadersListView listView, QMEventsComponent eventsComponent) {
        mActivity = activity;
        mQMContext = qmContext;
        mStyleSheet = styleSheet;
        mContentDescription = contentDescription;
        mListView = listView;
        mEventsComponent = eventsComponent;
    }

    public View createView(ViewGroup parent, LayoutInflater inflater) {
        HorizontalScrollView scrollView = new HorizontalScrollView(mActivity);
        scrollView.setContentDescription(mContentDescription);
        scrollView.setHorizontalScrollBarEnabled(false);
        mDaysLayout = new LinearLayout(mActivity);
        mDaysLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(mDaysLayout);
        return scrollView;
    }

    /**
     * One day for each date of the sessions, in the cursor's order; each day keeps the list
     * position of its first session.
     */
    public void setData(Cursor cursor) {
        // Both are cleared so that a new cursor replaces the old days instead of appending to
        // them.
        mDaysLayout.removeAllViews();
        mDayViews.clear();
        String lastDate = null;
        // Dates are compared only with the previous row, so the cursor must be sorted by date. For
        // dates 05-10, 05-10 and 05-11 at rows 0 to 2, days start at positions 0 and 2. Empty
        // dates add no day.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            QMEvent event = mEventsComponent.getEventDAO().init(cursor);
            String date = event.getEventDate();
            if (!TextUtils.isEmpty(date) && !date.equals(lastDate)) {
                addDay(date, cursor.getPosition());
                lastDate = date;
            }
        }
        // With no dated rows, no day is marked.
        if (!mDayViews.isEmpty()) {
            markDay(mDayViews.get(0));
        }
    }

    private void addDay(String date, final int listPosition) {
        final TextView dayView = new TextView(mActivity);
        dayView.setText(getDayLabel(date));
        dayView.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 this gives 24 px left and right and 12 px top and
        // bottom.
        int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        dayView.setPadding(padding, padding / 2, padding, padding / 2);
        dayView.setContentDescription(date);
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markDay(dayView);
                mListView.setSelection(listPosition);
            }
        });
        mDayViews.add(dayView);
        mDaysLayout.addView(dayView);
    }

    private void markDay(TextView selected) {
        for (TextView dayView : mDayViews) {
            boolean isSelected = dayView == selected;
            dayView.setSelected(isSelected);
            // The selected day takes the header bar colours; the others take the page colours.
            dayView.setBackgroundColor(isSelected ? mStyleSheet.getHeaderBarColor() : mStyleSheet.getBackgroundColor());
            dayView.setTextColor(isSelected ? mStyleSheet.getHeaderTitleColor() : mStyleSheet.getTitleColor());
        }
    }

    /**
     * "2016-05-10" becomes the weekday and the day of the month, e.g. "Tue\n10".
     */
    private String getDayLabel(String date) {
        try {
            // The stored date is parsed in a fixed US locale so parsing does not vary with device
            // settings, while the label is formatted in the device locale.
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(day) + "\n"
                    + new SimpleDateFormat("d", Locale.getDefault()).format(day);
        } catch (ParseException e) {
            QL.with(mQMContext, this).w("Session date not understood: " + date);
            // An unparsable date falls back to the raw string as its label.
            return date;
        }
    }
}
