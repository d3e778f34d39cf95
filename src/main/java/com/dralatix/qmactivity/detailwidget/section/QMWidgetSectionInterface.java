package com.dralatix.qmactivity.detailwidget.section;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.List;

/**
 * A group of widgets shown together, in the order they are added, on a detail screen.
 */
public interface QMWidgetSectionInterface {

    void addWidget(QMWidget widget);

    List<QMWidget> getWidgets();
}
