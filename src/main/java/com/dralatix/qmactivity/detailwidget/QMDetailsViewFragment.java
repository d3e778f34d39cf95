package com.dralatix.qmactivity.detailwidget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.tech2016.R;

import java.util.ArrayList;

/**
 * A detail screen built of widgets. Subclasses set mDetailViewFragmentHelper in initData; the
 * fragment then asks it for the object named by the "ID" argument and for its widget sections,
 * and shows every widget of every section, in order, in one scrolling column.
 */
public class QMDetailsViewFragment extends QMFragment {

    protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
    /**
     * Main-thread handler for work the screen posts back to itself.
     */
    protected Handler mHandlerRefresh = new Handler(Looper.getMainLooper());
    protected QMObject mQMObject;
    private LinearLayout mSectionsLayout;

    @Override
    protected int getFragmentLayout() {
        return R.layout.qm_details_view_fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mSectionsLayout = (LinearLayout) view.findViewById(R.id.detailWidgetSections);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        if (mDetailViewFragmentHelper == null) {
            return;
        }
        setHasOptionsMenu(mDetailViewFragmentHelper.hasOptionsMenu());
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ID")) {
            mQMObject = mDetailViewFragmentHelper.getQMObject(arguments.getLong("ID"));
        }
        onLoaderFinish(mDetailViewFragmentHelper.getWidgetSections(mContext, getStyleSheet(), mQMObject,
                getChildFragmentManager()));
    }

    /**
     * Shows the widgets of the given sections in place of those shown before.
     */
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        mSectionsLayout.removeAllViews();
        if (sections == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (QMWidgetSectionInterface section : sections) {
            if (section == null) {
                continue;
            }
            for (QMWidget widget : section.getWidgets()) {
                mSectionsLayout.addView(widget.getWidgetView(mSectionsLayout, inflater));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.onDestroy();
        }
        super.onDestroy();
    }
}
