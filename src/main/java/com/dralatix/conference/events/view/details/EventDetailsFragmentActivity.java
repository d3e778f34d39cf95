/*
 * Hosts the event detail screen. It lays out the toolbar activity, asks the shared qmComponent for
 * a detail fragment and adds that fragment to the content container. When the child screen started
 * with request code 3200 returns RESULT_OK, it swaps in a fresh fragment. Back presses, including
 * the toolbar home button, first check the shown fragment and may raise a yes/no dialog instead of
 * closing. The positive answer, matched by DIALOG_LEAVING_JOININ, finishes the activity.
 */
package com.dralatix.conference.events.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

public class EventDetailsFragmentActivity extends QMToolbarFragmentActivity {
    /**
     * Dialog id passed to QMAlertDialogFragment and checked again in onPositiveButtonClicked, so
     * the two uses must stay equal; it tells this dialog apart from others reporting to the
     * activity.
     */
    protected static final int DIALOG_LEAVING_JOININ = 1036;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide R.id.content, the container that bindContents and
        // onActivityResult put the fragment into.
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        QMFragment frag = qmComponent.getDetailFragment(this,null);
        // add is used here because the container starts empty; a null fragment only logs a warning
        // and leaves the screen blank.
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, frag)
                    .commit();
        }else{
            QL.with(qmContext, this).w("EventDetailsFragmentActivity does not have a details fragment.");
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child screen with request code 3200 reporting success rebuilds the detail
        // fragment; replace rather than add keeps a single fragment in the container.
        if (resultCode == RESULT_OK
                && requestCode == 3200) {
            QMFragment frag = qmComponent.getDetailFragment(this,null);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, frag)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home :
                // The toolbar home arrow goes through onBackPressed, so it gets the same leave
                // check as the back key.
                onBackPressed();
                handled = true;
                break;
            default :
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The content fragment is cast to EventDetailsFragment because the leave check reads its
        // connection and poll state.
        EventDetailsFragment frag = (EventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        QMLiveInsight liveInsights = frag != null ? frag.getLiveInsights() : null;
        // The warning appears only when the fragment is connected to Lumi and the poll is enabled;
        // otherwise, or with no fragment, back behaves normally.
        if (frag != null && frag.isConnectedToLumi() && frag.isLumiPollEnabled(liveInsights)) {
            showWarningOfLeavingJoinInDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showWarningOfLeavingJoinInDialog() {
        final QMAlertDialogFragment leaveJoinInDialog = QMAlertDialogFragment.newInstance(DIALOG_LEAVING_JOININ,
                null, localer.getString(L.ALERT_LUMI_LEAVE_SESSION_TITLE), localer.getString(L.ALERT_LUMI_LEAVE_SESSION_MESSAGE),
                localer.getString(L.LABEL_YES), localer.getString(L.LABEL_NO));
        // Its id, DIALOG_LEAVING_JOININ, is what onPositiveButtonClicked checks before finishing.
        leaveJoinInDialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
    }
    
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle args) {
        if (dialogId == DIALOG_LEAVING_JOININ) {
            // finish is called directly rather than super.onBackPressed, so the activity closes
            // without running the leave check again.
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle args) {
        // nothing for now
    }
    
    
}
