package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

/**
 * Gives a detail screen (QMDetailsViewFragment) its content: the object shown, found by its row id,
 * and the widget sections built for it. The fragment attaches itself before asking for sections.
 */
public abstract class QMDetailViewFragmentHelper {

    protected QMFragment mFragment;

    public void attachFragment(QMFragment qmFragment) {
        this.mFragment = qmFragment;
    }

    public abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                         QMObject qmObject, FragmentManager fragmentManager);

    /**
     * The object with the given row id; null when the screen shows none.
     */
    public QMObject getQMObject(long id) {
        return null;
    }

    public boolean hasOptionsMenu() {
        return false;
    }

    /**
     * Called when the fragment is destroyed, to release what the sections hold.
     */
    public void onDestroy() {
    }
}
