/*
 * Prompts the user to log in before using a specific component, and hands the login request back
 * to the host activity. The component id is saved in the arguments by newInstance, and initData
 * resolves it to a component; bindContents then builds the message from that component's title.
 * The host must implement LoginPromptFragmentListener, which onAttach enforces.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {
    
    private QMComponent mComponentToLogin;
    
    /**
     * The host activity implements this; it receives the component, which may be null, and this
     * fragment's arguments.
     */
    public static interface LoginPromptFragmentListener {
        public void requestLoginForComponent(QMComponent qmComponent, Bundle  args);
    }
    
    /**
     * Saves the component id and the event app id; only the id is read back in this class.
     */
    public static LoginForComponentWarningFragment newInstance(QMComponent comp){
        LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("component_id", comp.getComponentId());
        bundle.putString("snapEventAppId", comp.getQMQuickEvent().getAppId());
        frag.setArguments(bundle);
        return frag;
    }
    
    /**
     * A null bundle leaves the fragment with no arguments, so no component is resolved.
     */
    public static LoginForComponentWarningFragment newInstance (Bundle bundle){
        LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
        if(bundle != null){
            frag.setArguments(bundle);
        }
        return frag;
    }
    
    private TextView mInstructionTV;
    private Button mLoginButton;
    private LoginPromptFragmentListener mLoginPromptFragListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails the cast, and the ClassCastException
        // is rethrown as IllegalArgumentException naming the activity.
        try{
            mLoginPromptFragListener = (LoginPromptFragmentListener)activity;
        } catch(Exception e){
            throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
        }
    }
    
    @Override
    protected void initData() {
        super.initData();
        // If the arguments or their "component_id" are absent, or the id is unknown,
        // mComponentToLogin stays null. The message is then empty and the click passes null to the
        // listener.
        if(getArguments() != null && getArguments().containsKey("component_id")){
            String componentId = getArguments().getString("component_id");
            // The lookup is by id in the event's component map; an id not in the map yields null.
            mComponentToLogin = qmQuickEvent.getQMComponentsById().get(componentId);
        }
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
        mInstructionTV = (TextView)view.findViewById(R.id.loginPromptInstructionTV);
        mLoginButton = (Button)view.findViewById(R.id.loginPromptButton);
    }
    
    @Override
    protected void bindContents() {
        super.bindContents();
        
        // The listener reads the component and arguments at click time, not at bind time.
        mLoginButton.setOnClickListener(getLoginRequestOnClickListener());
        mLoginButton.setText( localer.getString(L.BUTTON_LOGIN));
        String message = "";
        if(mComponentToLogin != null){
            message = localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE, mComponentToLogin.getTitle());
            // Appends "?" only if it is missing, so "Log in to X." becomes "Log in to X.?" while
            // "Log in to X?" stays unchanged.
            if(!message.endsWith("?")){
                message += "?";
            }
        }
        TextUtility.setText(mInstructionTV, message);
    }
    
    private View.OnClickListener getLoginRequestOnClickListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mLoginPromptFragListener.requestLoginForComponent(mComponentToLogin, getArguments());
            }};
    }
    
    @Override
    protected void styleViews() {
        // Only the instruction text is styled here; the button keeps its layout style.
        TextUtility.setTextStylePrimary(mInstructionTV, styleSheet);
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.login_component_warning;
    }
    

}
