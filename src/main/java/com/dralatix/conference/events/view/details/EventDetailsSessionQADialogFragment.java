/*
 * Shows a dialog with one text field where the user types a question for the current event's
 * session Q&A and submits it. The event is loaded by the "ID" argument through the events
 * component's DAO once the activity exists. The Q&A component and the DAO are looked up lazily
 * from qmQuickEvent's component map, and looked up again on each resume. Submitting hands the text
 * to the optional listener and then to sendQuestion, which disables the field while the request
 * runs. The QMCallback from updateUICallback re-enables the field on the UI thread and shows a
 * toast for success or failure.
 */
package com.dralatix.conference.events.view.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.listener.QMTextFieldWidgetListener;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class EventDetailsSessionQADialogFragment extends QMDialogFragment {

  private EventDAO mEventDAO;
  private QMTextFieldWidgetListener mCallback;
  private EditText mEditText;
  private Dialog mDialog;
  private View mView;
  private QMEvent mEvent;
  private QMSessionQAComponent qmComponent;

  /**
   * The listener and the arguments are set on the new instance before it is shown; the bundle's
   * "ID" long selects the event.
   */
  public static EventDetailsSessionQADialogFragment newInstance(
      QMTextFieldWidgetListener callback, Bundle bundle) {
    EventDetailsSessionQADialogFragment frag = new EventDetailsSessionQADialogFragment();
    frag.setCallbackListener(callback);
    frag.setArguments(bundle);
    return frag;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The component and DAO must exist before the event lookup below uses mEventDAO.
    initializeComponent();
    initializeDAOs();
    // Without an "ID" argument mEvent stays null, and questions are later sent with an empty
    // object id.
    if(getArguments()!=null && getArguments().containsKey("ID")){
          long id = getArguments().getLong("ID");
          mEvent = mEventDAO.init(id);
    }
  }
  @Override
  protected void initUI() {
      super.initUI();
      // setupFragment and styleViews use mView and mEditText, which exist only after
      // onCreateDialog has inflated the layout.
      setupFragment(mView);
      styleViews();
      bindContents();
  }
  
  @Override
  public void onResume()  {
    super.onResume();
    // Both helpers return early when their field is already set, so repeating them here costs
    // nothing after the first lookup.
    initializeComponent();
    initializeDAOs();
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    mView = getActivity().getLayoutInflater().inflate(
        R.layout.qm_textfield_widget_dialog, null);
    mEditText = (EditText) mView.findViewById(R.id.textfield_edittext);
    mEditText.setHint(mLocaler.getString(L.LABEL_SESSION_QA_QUESTION));
    mEditText.setFocusable(true);
    mEditText.requestFocus();
    builder.setView(mView)
        // Add action buttons
        .setPositiveButton(L.getString(L.BUTTON_SUBMIT),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                // Only the updateText call depends on a listener being set; sendQuestion runs on
                // every submit.
                if (mCallback != null)
                  mCallback.updateText(
                      QMSessionQAComponent.getComponentName(),
                      mEditText.getText().toString());
                  sendQuestion();
              }
            })
        .setNegativeButton(L.getString(L.BUTTON_CANCEL),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                EventDetailsSessionQADialogFragment.this.dismiss();
              }
            });
    mDialog = builder.create();
    mDialog.setTitle(L.getString(L.LABEL_SESSION_QA_TITLE));
    mDialog.getWindow().getAttributes().windowAnimations = R.style.EditTextDialog;
    // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the edit text take input focus
    // inside the AlertDialog, and SOFT_INPUT_STATE_VISIBLE opens the keyboard when the dialog
    // appears.
    mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    return mDialog;
  }
  @Override
  public void styleViews() {
    
    TextUtility.setTextStyle(mEditText, getStyleSheet().getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
    TextUtility.setHintTextColor(mEditText, Color.LTGRAY);
  }

  public void setCallbackListener(QMTextFieldWidgetListener listener) {
    this.mCallback = listener;
  }
  
  private void sendQuestion() {
    String comment = mEditText.getText().toString();
    // The second test rejects text that is only whitespace: "   " trims to "", so it shows the
    // empty-question toast and no request is sent.
    if(TextUtils.isEmpty(comment) ||
       TextUtils.isEmpty(comment.trim())) {
        ActivityUtility.showLongToastMessage(mContext, L
                .getString(L.ALERT_QA_EMPTY_MESSAGE));
    } else {
      // The field stays disabled until updateUICallback runs, which stops the same text from being
      // submitted twice while the request is pending.
      mEditText.setEnabled(false);
      String objectId = "";
      
      if (mEvent != null)
        objectId = mEvent.getObjectId();
      qmComponent.sendSessionQA(updateUICallback(), objectId, comment, null);
    }
  }
  
  /**
   * Maps an exception message to toast text. A message that is exactly the name of the L constant
   * ALERT_MESSAGE_CACHED gives the no-connection text. Any other message, including "" or a name L
   * does not have, gives the generic submit-failed text.
   */
  private String getToastMessageToShow(String message) {
    L errorMessage = null;
    try {
      errorMessage = L.valueOf(message);
    } catch (IllegalArgumentException e) {
      // This occurs when a message that was contributed to the app doesn't match a string that was packaged in the app
    }

    if (errorMessage != null && L.ALERT_MESSAGE_CACHED.equals(errorMessage)) {
      return L.getString(L.ALERT_NO_CONNECTION_FOR_SESSIONQA_MESSAGE);
    } else {
      return L.getString(L.ALERT_SESSION_QA_SUBMIT_FAILED);
    }
  }
  
  /**
   * Both branches post their view changes through runOnUiThread, because the callback is not
   * assumed to arrive on the UI thread.
   */
  private QMCallback<Boolean> updateUICallback() {
    return new QMCallback<Boolean>() {
      @Override
      public void done(Boolean saved, Exception e) {
       
        if (saved) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {

                mEditText.setEnabled(true);
                // Only a successful save clears the text; after a failure the typed question stays
                // in the field for another try.
                mEditText.setText("");
                ActivityUtility.showLongToastMessage(mContext,
                    L.getString(L.ALERT_SESSION_QA_SUBMITTED_MESSAGE));
                return;
              }
            });
        } else {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A null exception or message leaves "", which getToastMessageToShow turns into
                // the generic failure text.
                String message = "";
                if (e != null && e.getMessage() != null)
                  message = e.getMessage();
                mEditText.setEnabled(true);
                ActivityUtility.showLongToastMessage(mContext,
                    getToastMessageToShow(message));
                return;
              }
            });
        }
      }
    };
  }
  
  /**
   * The events component is fetched from the component map by name and cast, and its DAO is cached
   * after the first call.
   */
  private void initializeDAOs() {
    if (mEventDAO == null) {
      QMEventsComponent eventsComponent = (QMEventsComponent)qmQuickEvent.getQMComponentsByName().get(
          QMEventsComponent.getComponentName());
      mEventDAO = eventsComponent.getEventDAO();
    }
  }

  private void initializeComponent(){
    if (qmComponent == null) {
      qmComponent = (QMSessionQAComponent)qmQuickEvent.getQMComponentsByName().get(
              QMSessionQAComponent.getComponentName());
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the event loaded in onActivityCreated; this is skipped when no "ID" argument was
    // given.
    if(mEvent != null){
      mEvent.invalidate();
    }
  }
}
