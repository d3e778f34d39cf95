/*
 * Lets the user enter a game code by scanning a QR code or typing it. initUI finds the instruction
 * text, scan button, code field and submit button, fills their texts and click handlers, then
 * colors the instructions. The scan button only starts a scan through IntentIntegrator, and this
 * fragment reads no scan result. The submit button hands a trimmed, non-empty code to the hosting
 * GameCenterViewPagerActivity.
 */
package com.dralatix.conference.gamification.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

/**
 * Game center tab for game codes: scan a QR code, or type the code and submit it. The code goes
 * to GameCenterViewPagerActivity, which submits it.
 */
public class GameQRZoneFragment extends QMFragment {

    private TextView mInstructionsView;
    private Button mScanButton;
    private EditText mCodeEditText;
    private Button mSubmitButton;

    public static GameQRZoneFragment newInstance(String appId, String componentId) {
        GameQRZoneFragment frag = new GameQRZoneFragment();
        Bundle b = new Bundle();
        b.putString("snapEventAppId", appId);
        b.putString("component_id", componentId);
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.game_qr_zone_fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void setupFragment(View view) {
        mInstructionsView = (TextView) view.findViewById(R.id.textView1);
        mScanButton = (Button) view.findViewById(R.id.gameScanButton);
        mCodeEditText = (EditText) view.findViewById(R.id.gameCodeEditText);
        mSubmitButton = (Button) view.findViewById(R.id.gameSubmitButton);
    }

    @Override
    protected void bindContents() {
        mInstructionsView.setText(localer.getString(L.LABEL_GAME_QR_ZONE_INSTRUCTIONS));
        mScanButton.setText(localer.getString(L.BUTTON_SCAN_QR));
        mCodeEditText.setHint(localer.getString(L.LABEL_ENTER_PIN_CODE));
        mSubmitButton.setText(localer.getString(L.BUTTON_SUBMIT));
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a scanner app the code can still be typed.
                if (!new IntentIntegrator(getActivity()).initiateScan()) {
                    // initiateScan returning false means no scan was started, so the toast shows
                    // the enter-code label instead.
                    ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_ENTER_PIN_CODE));
                }
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped first, so "  " counts as empty and " AB12 " is
                // sent as "AB12".
                String code = mCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                } else {
                    // Clearing the field before sending means a second tap with no new input shows
                    // the empty-code toast rather than sending the code again. getActivity() must
                    // be a GameCenterViewPagerActivity, or the cast that follows throws.
                    mCodeEditText.setText("");
                    ((GameCenterViewPagerActivity) getActivity()).sendGameActivityCode(code);
                }
            }
        });
    }

    @Override
    protected void styleViews() {
        mInstructionsView.setTextColor(styleSheet.getTitleColor());
    }
}
