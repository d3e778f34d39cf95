/*
 * Holds a button's label, fixed at construction; there is no setter to change it.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * The label of a button widget.
 */
public class QMButtonWidgetDataMapper {

    private final String mButtonText;

    public QMButtonWidgetDataMapper(String buttonText) {
        this.mButtonText = buttonText;
    }

    public String getButtonText() {
        return mButtonText;
    }
}
