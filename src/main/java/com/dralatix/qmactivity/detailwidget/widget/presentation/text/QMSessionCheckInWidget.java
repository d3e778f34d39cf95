/*
 * Event row that adds a notes button for session check-in. After the parent binds the event row,
 * bindView looks up the session check-in component in the quick event's component registry. When
 * the component exists, is configured and its enableNotes field is "true" in any letter case, the
 * right menu icon is shown and opens the edit-notes screen for the current user's check-in on this
 * event; otherwise the icon is hidden. On themes that are not transparent, the right menu icon and
 * the top-corner indicator are then both tinted with the subtitle colour.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSessionCheckInWidget extends QMEventWidget {

    /**
     * Supplies both the component registry and the user manager used when the notes button is
     * clicked.
     */
    private QMQuickEvent qmQuickEvent;

    public QMSessionCheckInWidget(Context context, QMContext qmContext,
                                  QMQuickEvent quickEvent, QMStyleSheet styleSheet, QPicQMContext mPic, QMEvent qmEvent,
                                  String contentDescriptor, EventWidgetViewType eventViewType, QMMyScheduleComponent myScheduleComponent,
                                  QMQuickMeetingsComponent quickMeetingsComponent, QMWhatsOnNowComponent whatsOnComponent, EventDAO eventDAO,
                                  Localer localer, QMUserManager qmUserManager) {

        super(context, qmContext, styleSheet, mPic, qmEvent, contentDescriptor, eventViewType, myScheduleComponent, quickMeetingsComponent,
                null, whatsOnComponent, eventDAO, localer, qmUserManager);
        this.qmQuickEvent = quickEvent;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        final QMSessionCheckInComponent sessionCheckInComponent =
                (QMSessionCheckInComponent) qmQuickEvent.getQMComponentsByName().get(QMSessionCheckInComponent.getComponentName());
        // A missing enableNotes field counts as disabled, since equalsIgnoreCase returns false for
        // null.
        if (sessionCheckInComponent != null && sessionCheckInComponent.isConfigured() && "true".equalsIgnoreCase(sessionCheckInComponent.getField("enableNotes"))) {
            rightMenuView.setVisibility(View.VISIBLE);
            rightMenuView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_row_note_selector));

            rightMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record lookup and the activity start are posted rather than run inline,
                    // so they execute on a later pass of the view's message queue.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check-in record is looked up at click time, not at bind time, by
                            // this event's id and the signed-in user's attendee id; its id reaches
                            // the editor under "activeRecordObjectID".
                            QMMySessionCheckIn sessionCheckIn = sessionCheckInComponent.getMySessionCheckInDAO().init(mQMObject.getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
                            Intent editNotesIntent = sessionCheckInComponent.getEditNotesIntent(mContext);
                            editNotesIntent.putExtra("activeRecordObjectID", sessionCheckIn.getMySessionCheckInId());
                            mContext.startActivity(editNotesIntent);
                        }
                    });
                }
            });
        } else {
            rightMenuView.setVisibility(View.GONE);
        }

        // Tinting happens whether or not the notes icon was made visible, and it uses whatever
        // drawable each view currently holds.
        if (!mStyleSheet.isThemeTransparent()) {
            Drawable rightMenu = rightMenuView.getDrawable();
            Drawable myFavouriteIndicator = rightTopCornerIndicator.getDrawable();

            BitmapDrawableUtility.styleDrawable(rightMenu, mStyleSheet.getSubtitleColor());
            rightMenuView.setImageDrawable(rightMenu);

            BitmapDrawableUtility.styleDrawable(myFavouriteIndicator, mStyleSheet.getSubtitleColor());
            rightTopCornerIndicator.setImageDrawable(myFavouriteIndicator);
        }
    }
}
