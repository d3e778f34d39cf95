/*
 * Builds the sign-up form and carries it through account creation to logon. getWidgetSections adds
 * sections for instructions, name, username and password inputs, the password rules and a submit
 * button. addPasswordRules asks QMLogonComponent for the rules asynchronously. A non-empty reply
 * is stored, shown in the rules widget, and attaches a debounced watcher to the password field.
 * Each validation pass updates the per-rule marks and mPasswordConditionFulfilled, which gates
 * submission. Submitting, from the button or the keyboard's Go action, calls createAccount; an
 * "ok" result reports analytics and then logs on with the same username and password.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordRulesWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelfSignupHelper extends LogonBaseHelper {

	private static final String TAG = "Self Signup Helper";
	/**
	 * Wall-clock time of the latest password edit. The watcher writes it on the UI side, and the
	 * timer tasks read it on their timer threads.
	 */
	private long mLastKeyPressedTime = 0;
	/**
	 * Debounce window in milliseconds for password validation.
	 */
	private static final int DELAY = 500;

	private QMContext qmContext;
	private QMQuickEvent qmQuickEvent;
	private Localer qmLocaler;
	private QMStyleSheet qmStyleSheet;
	private QMLogonComponent qmLogonComponent;

	/**
	 * Null until the rules callback delivers a non-empty map; isPasswordValid copies it and never
	 * changes it.
	 */
	private HashMap<PASSWORD_RULES, Integer> mRules;
	private QMPasswordRulesWidget mPasswordRulesWidget;
	private QMButtonWidget mSubmitWidget;
	private QMButtonWidgetDataMapper mButtonDataMapper;

	private QMEditTextWidget mFirstNameWidget;
	private QMEditTextWidget mLastNameWidget;
	private QMEditTextWidget mPasswordWidget;
	private QMEditTextWidget mUsernameWidget;


	/**
	 * Created lazily once and then reused by getPasswordRulesCallback.
	 */
	private QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>> mPasswordRulesCallback;

	/**
	 * Stays false until a validation pass finds no broken rules. The watcher is only attached once
	 * rules arrive, so with no rules it never turns true and submission is refused.
	 */
	private boolean mPasswordConditionFulfilled;
	/**
	 * The username given to the constructor. It pre-fills the username field and is the value sent
	 * to createAccount and logon, not the field's text.
	 */
	private String mUsername;

	public SelfSignupHelper(QMQuickEvent quickEvent, QMLogonComponent component, String username) {
		super(quickEvent, component);
		qmQuickEvent = quickEvent;
		qmContext = qmQuickEvent.getQMContext();
		qmStyleSheet = qmQuickEvent.getStyleSheet();
		qmLocaler = qmQuickEvent.getLocaler();
		qmLogonComponent = component;
		mUsername = username;
	}

	/**
	 * The widget is captured only on the first call; later calls return the same callback, which
	 * is still bound to that first widget.
	 */
	protected QMCallback<HashMap<PasswordRule.PASSWORD_RULES, Integer>> getPasswordRulesCallback(final QMPasswordRulesWidget widget){
		if(mPasswordRulesCallback == null){
			mPasswordRulesCallback = new QMCallback<HashMap<PASSWORD_RULES,Integer>>() {
				@Override
				public void done(HashMap<PASSWORD_RULES, Integer> rules, Exception e) {
					// A null or empty reply is ignored: no watcher is attached, so the password is
					// never validated.
					if(rules != null && rules.size() > 0){
						mRules = rules;
						widget.addRules(rules);

						// getWidgetSections builds the input section before the rules section, so
						// mPasswordWidget already exists when this request is started from it.
						if(mPasswordWidget != null){
							mPasswordWidget.setTextChangeListener(getPasswordVerifyWatcher());
						}
					}
				}
			};
		}

		return mPasswordRulesCallback;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet stylesheet, QMObject qmObject, FragmentManager fragmentManager) {
		ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();


		sections.add(addInstructions(context));
		// Must come before addPasswordRules, which starts the rules request whose callback needs
		// mPasswordWidget.
		sections.add(addInputSection(context));
		sections.add(addPasswordRules(context));

		sections.add(addSubmitButton(context));

		return sections;
	}

	private QMWidgetSectionInterface addInstructions(Context context){
		QMWidgetSectionInterface instructionsSection = new QMWidgetSection(context);

		QMTextBlockWidget instructionsWidget = new QMTextBlockWidget(
				context, 
				qmContext, 
				qmStyleSheet, 
				qmLocaler.getString(L.LABEL_NEW_ACCOUNT_INSTRUCTIONS_TXT), 
				null, 
				context.getString(R.string.SELF_SIGNUP_INSTRUCTION));
		instructionsSection.addWidget(instructionsWidget);
		return instructionsSection;
	}

	private QMWidgetSectionInterface addSubmitButton(final Context context){
		QMWidgetSectionInterface sectionInterface = new QMWidgetSection(context);

		mSubmitWidget = new QMButtonWidget(
				context, 
				qmContext, 
				qmStyleSheet, 
				context.getString(R.string.BUTTON_SUBMIT));
		mButtonDataMapper = new QMButtonWidgetDataMapper(
				qmLocaler.getString(L.BUTTON_SUBMIT));

		mSubmitWidget.setDataMapper(mButtonDataMapper);
		// The submit button and the password field's Go action both end in submitAccountInfo.
		mSubmitWidget.setItemClick(getSubmitWidgetAction(context, mSubmitWidget));
		sectionInterface.addWidget(mSubmitWidget);

		return sectionInterface;
	}

	private QMWidgetAction<QMWidget> getSubmitWidgetAction(final Context context, QMWidget qmWidget){
		return new QMWidgetAction<QMWidget>(context, qmWidget) {
			@Override
			public void click(View v, QMWidget qmWidget) throws Exception {
				submitAccountInfo(context);

			}
		};
	}

	/**
	 * Shared by the submit button and the Go key on the password field. Nothing is sent unless the
	 * last validation passed and the device is online for the action.
	 */
	private void submitAccountInfo(final Context context){
		if(mPasswordConditionFulfilled){
			if(ActivityUtility.isOnlineForAction(context)){
				// The username argument is mUsername, not the username field's text.
				qmLogonComponent.createAccount(getCreateAccountCallback(context), mFirstNameWidget.getText(), mLastNameWidget.getText(), mUsername, mPasswordWidget.getText());
			}
		} else {
			// Runs when the password has not passed validation, including the case where rules
			// never arrived.
			showDialog(context, qmLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE), qmLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE));
		}
	}

	private QMCallback<HashMap<String, String>> getCreateAccountCallback(final Context context){
		return new QMCallback<HashMap<String,String>>() {
			@Override
			public void done(HashMap<String,String> result, Exception e) {
				// Only the exact string "ok" counts as success; any other value, including a
				// missing key, shows the error dialog.
				String resultCode = result.get("resultCode");
				if("ok".equals(resultCode)){
					String attendeeId = result.get("attendeeId");
					mFragment.reportAnalyticsWithName(QMLogonComponent.getComponentName(), "SelfSignUpSuccess", attendeeId);
					// Logs on right away with the same username and the password field's current
					// text.
					submitLogonInfo(context, mUsername, mPasswordWidget.getText());
				}else{
					showDialog(context, qmLocaler.getString(L.ALERT_ERROR_TITLE), qmLocaler.getString(L.ALERT_ERROR_MESSAGE));
				}

			}
		};
	}

	private QMWidgetSectionInterface addPasswordRules(Context context){
		QMWidgetSectionInterface sectionInterface = new QMWidgetSection(context);
		QMTextBlockWidget passwordMessageWidget = new QMTextBlockWidget(
				context, qmContext, 
				qmStyleSheet, 
				qmLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), 
				qmQuickEvent.getQPicContext(), 
				context.getString(R.string.PASSWORD_CHANGE_HEADER));

		sectionInterface.addWidget(passwordMessageWidget);

		mPasswordRulesWidget = new QMPasswordRulesWidget(
				context, 
				qmLocaler, 
				qmContext, 
				qmStyleSheet, 
				context.getString(R.string.PASSWORD_RULES));

		sectionInterface.addWidget(mPasswordRulesWidget);

		// Starts the asynchronous rules fetch. The widget fills in and the password watcher is
		// attached only when the callback receives rules.
		qmLogonComponent.getSelfSignupPasswordRules(getPasswordRulesCallback(mPasswordRulesWidget));

		return sectionInterface;
	}

	private QMWidgetSection addInputSection(final Context context){
		QMWidgetSection qmWidgetSection = new QMWidgetSection(context);


		mFirstNameWidget = new QMEditTextWidget(
				context, 
				qmContext, 
				qmStyleSheet, 
				0, context.getString(R.string.ATTENDEE_DETAIL_FIRST_NAME));
		QMEditTextDataMapper editTextDataMapper = new QMEditTextDataMapper(
				context.getString(R.string.ATTENDEE_DETAIL_FIRST_NAME), 
				"", 
				qmLocaler.getString(L.LABEL_FIRST_NAME), 
				true);
		// Next on the first-name field moves to the following field through the default handling.
		editTextDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextDataMapper.setTextShouldRequestFocus(true);
		mFirstNameWidget.setDataMapper(editTextDataMapper);
		qmWidgetSection.addWidget(mFirstNameWidget);



		mLastNameWidget = new QMEditTextWidget(
				context, 
				qmContext, 
				qmStyleSheet, 
				0, 
				context.getString(R.string.ATTENDEE_DETAIL_LAST_NAME));
		QMEditTextDataMapper lastNameDataMapper = new QMEditTextDataMapper(
				context.getString(R.string.ATTENDEE_DETAIL_LAST_NAME), 
				"", 
				qmLocaler.getString(L.LABEL_LAST_NAME), 
				true);
		lastNameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Next on the last-name field jumps straight to the password, skipping the pre-filled
		// username field.
		lastNameDataMapper.setOnEditorActionListener(getSkipUsernameOnEditorActionListener());
		mLastNameWidget.setDataMapper(lastNameDataMapper);
		qmWidgetSection.addWidget(mLastNameWidget);

		mUsernameWidget = new QMEditTextWidget(context,
				qmContext,
				qmStyleSheet,
				0,
				context.getString(R.string.LABEL_USERNAME));

		// Pre-filled with mUsername, with false passed where the other input fields pass true.
		QMEditTextDataMapper usernameDataMapper = new QMEditTextDataMapper(
				context.getString(R.string.LABEL_USERNAME),
				mUsername,
				qmLocaler.getString(L.LABEL_USERNAME),
				false);
		mUsernameWidget.setDataMapper(usernameDataMapper);
		qmWidgetSection.addWidget(mUsernameWidget);

		mPasswordWidget = new QMEditTextWidget(
				context, 
				qmContext,  
				qmStyleSheet, 
				0, 
				context.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX));
		QMEditTextDataMapper passwordDataMapper = new QMEditTextDataMapper(
				context.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX), 
				"", 
				qmLocaler.getString(L.LABEL_PASSWORD), 
				true);
		passwordDataMapper.setTextShouldRequestFocus(true);
		passwordDataMapper.setPasswordMasked(true);
		passwordDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Go on the password keyboard submits the form through this listener.
		passwordDataMapper.setOnEditorActionListener(getOnEditorActionListener(context));
		passwordDataMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
		mPasswordWidget.setDataMapper(passwordDataMapper);
		qmWidgetSection.addWidget(mPasswordWidget);

		return qmWidgetSection;
	}

	private OnEditorActionListener getOnEditorActionListener(final Context context){
		return new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only Go is consumed; any other action returns false, so the system's default
				// handling still runs.
				if(actionId == EditorInfo.IME_ACTION_GO){
					submitAccountInfo(context);
					handled = true;
				}
				return handled;
			}
		};
	}

	private OnEditorActionListener getSkipUsernameOnEditorActionListener(){
		return new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only Next is consumed, and it moves focus to the password field; other actions
				// fall through to the default handling.
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					mPasswordWidget.requestFocus();
					handled = true;
				}
				return handled;
			}
		};
	}

	/**
	 * Each call returns a new watcher. Only afterTextChanged does any work.
	 */
	protected TextWatcher getPasswordVerifyWatcher(){
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2,
					int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(final Editable editable) {
				// Each edit schedules a new one-shot task that runs DELAY ms later (500 ms) on the
				// Timer's own thread, which ends after it. The check below lets it validate only
				// when no later edit came within DELAY ms.
				final Timer timer = new Timer();
				mLastKeyPressedTime = System.currentTimeMillis();

				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						long currentTime = System.currentTimeMillis();
						// With edits at t=0 and t=300 ms, tasks run at 500 and 800. At 500 the
						// check is 300+500=800 > 500, so it is skipped; at 800 it is 800 <= 800,
						// so only the last edit validates.
						if((mLastKeyPressedTime + DELAY) <= currentTime){
							// The text is read from the Editable when the task runs, so it is the
							// latest content, not the text at the moment of the edit.
							isPasswordValid(mPasswordRulesWidget, mRules, editable.toString(), mUsername);
						}
					}

				};
				timer.schedule(timerTask, DELAY);
			}

		};
	}

	/**
	 * Returns nothing; it marks each rule in the widget and stores the overall result in
	 * mPasswordConditionFulfilled.
	 */
	protected void isPasswordValid(QMPasswordRulesWidget widget, HashMap<PASSWORD_RULES, Integer> rules, String input, String username){
		boolean valid = true;
		// Works on a copy so that removing broken rules leaves mRules intact for later passes.
		HashMap<PASSWORD_RULES, Integer> possible = new HashMap<PASSWORD_RULES, Integer>(rules);
		// The input is passed for both of validatePassword's password arguments, along with the
		// username.
		List<PASSWORD_RULES> invalidRules = qmLogonComponent.validatePassword(rules, input, input, username);
		// Example: rules {A, B, C} with invalid [B] marks B as failed, then A and C as met, and
		// the flag ends false.
		for(PASSWORD_RULES rule : invalidRules){
			possible.remove(rule);
			widget.updateRule(rule, false);
		}
		for(PASSWORD_RULES possibleValue : possible.keySet()){
			widget.updateRule(possibleValue, true);
		}
		// Because valid is always true here, this is true exactly when no rule failed.
		mPasswordConditionFulfilled = (invalidRules.size() == 0) ? valid : !valid;
	}
}
