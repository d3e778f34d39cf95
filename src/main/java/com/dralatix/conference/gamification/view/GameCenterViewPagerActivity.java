/*
 * Hosts the game center's main fragment and turns scanned game QR codes into submissions. A scan
 * result arrives in onActivityResult and is posted as a QMGamePinQRSubmittedEvent on the shared
 * bus. The event comes back to this activity's own subscriber, which hands the code to the
 * gamification component. That component answers through a callback that toasts the server's reply
 * or a generic invalid-code message, then hides the progress bar shown at submit time.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.event.QMGamePinQRSubmittedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class GameCenterViewPagerActivity extends QMToolbarFragmentActivity {

    private QMGamificationComponent mGamificationComp;
    private Localer mLocaler;
    private Context mContext;

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_basic);

        setupActivity();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();

        // Registering here lets onPinQRGameActivityComplete receive the events this activity
        // posts; onDestroy removes the registration.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The base class's component is cast to the gamification component, and the cast throws if
        // another component type is supplied.
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mLocaler = qmQuickEvent.getLocaler();
        mContext = this;
    }

    @Override
    protected void bindContents() {
        // The intent extras, which can be null, go to the component so it can build the fragment
        // placed in the content container.
        Bundle b = getIntent().getExtras();
        QMFragment frag = mGamificationComp.getMainFragment(b);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.content, frag).commit();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored. An empty code shows the invalid-QR toast. With no
        // connection, a notice is shown and the code is still sent.
        if (resultCode == Activity.RESULT_OK) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                if (TextUtils.isEmpty(scanResult.getContents())){
                    ActivityUtility.showSmartToastMessage(this, mLocaler.getString(L.LABEL_INVALID_QR_MSG));
                } else {
                    if (!ActivityUtility.isOnline(mContext)) {
	                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_GAME_MESSAGE));
	                }
                    String pinData = scanResult.getContents();
                    sendGameActivityCode(pinData);
                }

            } else {
                QL.with(qmContext, this).e("scan result was null for the game QR code");
            }
        } 
    }

    /**
     * Shows the progress bar, then posts the code; the bus delivers it to
     * onPinQRGameActivityComplete on this activity.
     */
    public void sendGameActivityCode(String pin){
        setLoadingProgressBarVisible(true);
        QMGamePinQRSubmittedEvent event = new QMGamePinQRSubmittedEvent(pin);
        QMEventBus.getInstance().post(event);
    }


    private QMBundleCallback<Boolean>  getPinCodeSubmitResultListener(){
        return new QMBundleCallback<Boolean>() {
            @Override
            public void done(final Boolean result, Bundle bundle, Exception e) {
                // The reply is read from the bundle here, and the toast is posted to the UI thread
                // in case done runs on another thread. A blank or whitespace-only reply shows the
                // generic invalid-code message. On error, only a log line is written.
                if (e == null) {
                    final String response = mGamificationComp.getCallbackResponseString(bundle);
                    GameCenterViewPagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(response.trim()))
                            {
                                ActivityUtility.showSmartToastMessage(mContext, response);
                            }else{
                                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_QRCODE_INVALID_MESSAGE));
                            }
                        }
                    });
                } else {
                    QL.with(qmContext, this).e("Game submit: ", e);
                }
                // This runs on both the success and error paths, so the bar shown by
                // sendGameActivityCode is hidden either way.
                GameCenterViewPagerActivity.this.setLoadingProgressBarVisible(false);
            }
        };
    }

    @Subscribe
    public void onPinQRGameActivityComplete(QMGamePinQRSubmittedEvent event) {
        mGamificationComp.submitGameActivity(getPinCodeSubmitResultListener(), null, event.getGameCode());
    }

}
