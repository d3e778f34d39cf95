/*
 * Pager fragment with a tab strip, whose root view background is an image loaded asynchronously
 * from the local artifacts folder and named by the style sheet. It listens to its own pager and
 * sets the activity title from mListOfFragment when a page is selected. That list must therefore
 * hold one entry per page, in pager order.
 */
package com.dralatix.qmactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class QMViewPagerFragment extends QMFragment implements ViewPager.OnPageChangeListener{

    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Indexed by pager position; onPageSelected reads it without a bounds check.
     */
    protected ArrayList<QMTabData> mListOfFragment = new ArrayList<>();

    @Override
    protected void setupFragment(View pView) {

        super.setupFragment(pView);
        mViewPager   = (ViewPager) pView.findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout   = (TabLayout) pView.findViewById(R.id.tablayout);
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        // The path is resolved in local artifacts storage from the style sheet's main background
        // name.
        String imagePath = fileManager.getCompleteFilePath(this.qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
        qmQuickEvent.getQPicContext().with(mContext)
                .load(imagePath)
                .into(getBackgroundQPicTarget());
    }

    protected Target mTarget;

    @Override
    protected Target getBackgroundQPicTarget() {
        // The target is created once and kept in a field, because Picasso keeps only a weak
        // reference to a Target and might otherwise lose it before the bitmap arrives.
        if (mTarget == null) {
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The loaded bitmap becomes the background of the fragment's root view; on
                    // failure or while loading, the current background stays.
                    mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
        }
        return mTarget;
    }

    @Override
    protected void styleViews() {
        TextUtility.setTabStyle(mTabLayout, getStyleSheet());
    }

    //#######################################
    // Layout Handling
    //#######################################
    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Throws IndexOutOfBoundsException if the selected position has no entry in
        // mListOfFragment.
        QMTabData tabData = mListOfFragment.get(position);
        String title = tabData.getTabTitle();
        setActivityTitle(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
