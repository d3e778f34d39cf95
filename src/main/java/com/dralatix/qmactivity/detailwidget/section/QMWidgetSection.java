/*
 * Holds a section's widgets in an ArrayList in the order they are added, with duplicates allowed;
 * getWidgets returns that list itself, not a copy.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain section: its widgets one under another.
 */
public class QMWidgetSection implements QMWidgetSectionInterface {

    private final List<QMWidget> mWidgets = new ArrayList<>();

    /**
     * The context is taken but not kept.
     */
    public QMWidgetSection(Context context) {
    }

    @Override
    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    @Override
    public List<QMWidget> getWidgets() {
        return mWidgets;
    }
}
