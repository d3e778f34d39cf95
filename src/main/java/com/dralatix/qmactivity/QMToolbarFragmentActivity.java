/*
 * Base activity that installs the layout's toolbar as the support action bar and colors it from
 * the style sheet, along with the window background, the recent-apps task entry and the status
 * bar. Subclasses call setupActivity after setContentView, because setToolbar looks up the toolbar
 * and progress bar in the current layout. The progress bar may be absent;
 * setLoadingProgressBarVisible allows for that and can be called from any thread.
 */
package com.dralatix.qmactivity;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.tech2016.R;

public abstract class QMToolbarFragmentActivity extends QMActionBarFragmentActivity implements QMInterface, QMFragmentManager, ObservableSubject, AlertDialogFragmentListener {

    protected Toolbar mToolbar;
    protected ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void setupActivity() {
        // The toolbar is set first so that getSupportActionBar below returns it; without a
        // toolbar, the action bar styling runs only if some other action bar exists.
        setToolbar();
        setTitle(qmComponent);

        setBackground();

        ActionBar ab = getSupportActionBar();
        // Color and the up button are applied only to an action bar that exists and is showing.
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Task description and status bar colors need API 21 (Lollipop) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int styleColor = qmQuickEvent.getStyleSheet().getHeaderBarColor();
            ActivityManager.TaskDescription
                    td = new ActivityManager.TaskDescription(null, null, styleColor);
            setTaskDescription(td);

            Window window = getWindow();
            // The window only paints the status bar color when it draws system bar backgrounds and
            // the status bar is not translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Status bar uses a darker shade of the header bar color
            float[] hsvArray = new float[3];
            Color.colorToHSV(styleColor, hsvArray);
            // Cuts brightness to 75% and keeps hue and saturation: a value of 0.8 becomes 0.6. The
            // max with zero only guards the lower bound.
            hsvArray[2] = (float) Math.max(hsvArray[2] * .75, 0.0);
            int statusBarColor = Color.HSVToColor(hsvArray);
            window.setStatusBarColor(statusBarColor);
        }

    }

    protected void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        } else {
            // Without a toolbar, no support action bar is set here, and setupActivity carries on.
            QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
        }
    }

    @Override
    public void resetActionBarCustomView() {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        // Posted to the UI thread so that background work can switch the bar; when there is no
        // progress bar, the call does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    if (isVisible) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
