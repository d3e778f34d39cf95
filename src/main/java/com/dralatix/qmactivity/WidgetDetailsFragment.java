/*
 * Makes the widget detail screen take its helper from the component configuration, after the base
 * class has set up its data, so the later bindContents has a helper to query.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Detail screen whose widgets come from the component's detail helper
 * (getDetailFragmentInterface).
 */
public class WidgetDetailsFragment extends QMDetailsViewFragment {

    @Override
    protected void initData() {
        super.initData();
        // A cast or attach failure is only logged; if it left no helper, the check below stops the
        // screen with an exception.
        try {
            mDetailViewFragmentHelper = (QMDetailViewFragmentHelper) qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }
}
