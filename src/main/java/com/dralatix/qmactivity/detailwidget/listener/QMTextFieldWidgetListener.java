package com.dralatix.qmactivity.detailwidget.listener;

/**
 * Told the text submitted from a text field, with the name of the component it was entered for.
 */
public interface QMTextFieldWidgetListener {

    void updateText(String componentName, String text);
}
