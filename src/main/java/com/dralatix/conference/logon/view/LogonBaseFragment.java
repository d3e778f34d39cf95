/*
 * Base fragment for logon screens, which shows a detail-widget helper supplied by the logon
 * component. initData fetches the component, gets the helper, attaches this fragment to it, and
 * fails hard if no helper results. Screens finish through returnToPreviousState, which notifies an
 * optional ResultReceiver and returns RESULT_OK with the fragment's arguments as extras.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class LogonBaseFragment extends QMDetailsViewFragment {

    public static final String TAG = LogonBaseFragment.class.getName();
    private static final int OPTIN_FIRST_TIME_LOAD_REQUEST_CODE = 333;


    private QMLogonComponent mLogonComponent;


    @Override
    protected void initData() {
        super.initData();
        // This must be assigned before getHelperInterface, whose default reads it.
        mLogonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();
        try {
            // Exceptions from getting or attaching the helper are only logged; the null check
            // below then decides whether to fail.
            mDetailViewFragmentHelper = getHelperInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, LogonBaseFragment.this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    /**
     * Subclasses may override this to supply a different helper.
     */
    protected QMDetailViewFragmentHelper getHelperInterface() {
        return mLogonComponent.getDetailFragmentInterface();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item's visibility is decided by getMenuItemIsVisible with its item id.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));
        }
    }

    public void returnToPreviousState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "loginCallback" is optional; when it is present it gets result code 0 with no
                // data before the activity result is set.
                ResultReceiver receiver = getArguments().getParcelable("loginCallback");
                if(receiver != null){
                    receiver.send(0, null);
                }
                Intent intent = new Intent();
                // The fragment's arguments are copied into the result, so the caller gets back
                // what it passed in.
                intent.putExtras(getArguments());
                getActivity().setResult(Activity.RESULT_OK, intent);
                requestReturnToPreviousState();
            }
        });
    }

    public void showOkDialog(String title, String message){
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(localer.getString(L.BUTTON_OK), null)
                .show();
    }


    public boolean isMultiEvent() {
        // Without a multi-event manager, this returns false.
        return qmMultiEventManager != null ? qmMultiEventManager.getContainerQuickEvent().isContainerEnabled() : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK is ignored, as is RESULT_OK for any request code other
        // than 333.
        if(resultCode == Activity.RESULT_OK){
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            if(requestCode == OPTIN_FIRST_TIME_LOAD_REQUEST_CODE){
                getActivity().setResult(Activity.RESULT_OK, intent);
                requestReturnToPreviousState();
            }
        }
    }

    public String getContainerAppId() {
        return getMultiEventManager().getContainerAppId();
    }
}
