/*
 * Shows a conference event as a row widget. setDataMapper turns the event's date, time span, title
 * and location into the first three text rows and writes a social status into the data-binding.
 * bindView shows or hides the overflow menu and the on-now and in-schedule indicators. createView
 * inflates the binding and stores a view holder as the root view's tag; setupView later reads the
 * social status view and binding back from that tag, so createView has to run first. The overflow
 * menu offers one add or remove action for the user's schedule, and its callback either posts a
 * change event on the shared bus or shows a read-only message.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;

public class QMEventWidget extends QMStandardRowWidget<QMEvent> {

    /**
     * Ids for the popup menu item. Only one item is added per popup, and its id alone decides
     * which branch onMenuItemClick takes.
     */
    private static final int ADD_TO_MY_SCHEDULE_ID      = 0;
    private static final int REMOVE_FROM_MY_SCHEDULE_ID = 1;

    /**
     * Controls the row layout. LIST shows only the time span and is the only type that can show
     * the overflow menu. DETAIL and SESSION_CHECK_IN_LIST put the date in front, each in its own
     * date style.
     */
    public enum EventWidgetViewType {
        LIST, DETAIL, SESSION_CHECK_IN_LIST
    }

    /**
     * Created in createView and read back from the view holder in setupView. setDataMapper writes
     * the social status into it whenever a social-enabled component has status objects, so it has
     * to be set before that call.
     */
    protected QMEventSocialStatusBinding qmSocialStatusBinding;

    private TextView mSocialStatusTextView;
    private Resources mResources;
    private EventDAO mEventDAO;
    private Localer mLocaler;

    /**
     * Set once in the constructor. Decides both the format of the first text row and whether the
     * overflow menu can be visible.
     */
    protected EventWidgetViewType mViewType;

    protected QMMyScheduleComponent   mMyScheduleComponent;
    protected QMQuickMeetingsComponent mQuickMeetingsComponent;
    protected QMEventsComponent qmEventsComponent;
    private QMWhatsOnNowComponent mWhatsOnComponent;
    private QMUserManager mUserManager;

    public QMEventWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext qPicQMContext,
                         QMEvent event,
                         String name) {

        // Uses DETAIL and no components. With these defaults there is no overflow menu, no on-now
        // label and no schedule indicator, because every one of them needs a non-null component.
        this(context, qmContext, styleSheet, qPicQMContext, event, name, EventWidgetViewType.DETAIL,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    public QMEventWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext qPicQMContext,
                         QMEvent event,
                         String name,
                         EventWidgetViewType viewType) {
        // Lets the caller pick the view type, but all components are still null. Even a LIST row
        // therefore keeps its overflow menu hidden and shows no indicators.
        this(context, qmContext, styleSheet, qPicQMContext, event, name, viewType,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    public QMEventWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext qPicQMContext,
                         QMEvent event,
                         String name,
                         EventWidgetViewType viewType,
                         QMMyScheduleComponent myScheduleComponent,
                         QMQuickMeetingsComponent quickMeetingsComponent,
                         QMEventsComponent eventsComponent,
                         QMWhatsOnNowComponent whatsOnComponent,
                         EventDAO eventDAO,
                         Localer localer,
                         QMUserManager userManager) {

        super(context, qmContext, styleSheet, qPicQMContext, event, name);

        this.mStyleSheet = styleSheet;
        // Resources are cached here so styleView can read the text sizes from the integer
        // resources.
        this.mResources = context.getResources();
        this.mViewType = viewType;
        this.mMyScheduleComponent = myScheduleComponent;
        this.mQuickMeetingsComponent = quickMeetingsComponent;
        this.qmEventsComponent = eventsComponent;
        this.mWhatsOnComponent = whatsOnComponent;
        this.mEventDAO = eventDAO;
        this.mLocaler = localer;
        this.mUserManager = userManager;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // Wraps the binding so setupView can get it back through getLayoutBinding. Each listed id
        // is looked up once under getView() and kept in the holder for later get calls.
        BindingViewHolder<QMEventSocialStatusBinding> viewHolder = new BindingViewHolder<>(qmSocialStatusBinding);

        viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusTextView);

        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        // The tag is the holder that createView stored. If there is no tag, the social status view
        // and the binding stay as they were.
        if(mView != null && mView.getTag() != null){
            mSocialStatusTextView = (TextView) ((BindingViewHolder)mView.getTag()).get(R.id.socialStatusTextView);
            qmSocialStatusBinding = (QMEventSocialStatusBinding) ((BindingViewHolder)mView.getTag()).getLayoutBinding();
        }
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMEvent> dm = new QMPresentationWidgetDataMapper<>(this.mStyleSheet);

        if(mQMObject != null) {
            String startTime = DateTimeExtensions.formatTime(mQMObject.getStartTime());
            String endTime = DateTimeExtensions.formatTime(mQMObject.getEndTime());
            // DETAIL prefixes the date in FULL style and SESSION_CHECK_IN_LIST in LONG style, as
            // "<date>, <start> - <end>". LIST shows only "<start> - <end>".
            if (EventWidgetViewType.DETAIL == mViewType) {
                String dateString = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), DateFormat.FULL);
                dm.setTextView1Data(dateString + ", " + startTime + " - " + endTime);
            } else if (EventWidgetViewType.SESSION_CHECK_IN_LIST == mViewType) {
                String dateString = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), DateFormat.LONG);
                dm.setTextView1Data(dateString + ", " + startTime + " - " + endTime);
            } else  {
                // LIST, and any other value, shows only the times, for example "<start> - <end>"
                // with no date.
                dm.setTextView1Data(startTime + " - " + endTime);
            }
            // Each text row gets a content description from string resources, which accessibility
            // services read in place of the row's position.
            dm.setTextView1ContentDescription(mContext.getString(R.string.SESSION_ROW_DATE));

            dm.setTextView2Data(mQMObject.getTitle());
            dm.setTextView2ContentDescription(mContext.getString(R.string.SESSION_ROW_TITLE));

            dm.setTextView3Data(mQMObject.getLocation());
            dm.setTextView3ContentDescription(mContext.getString(R.string.SESSION_ROW_LOCATION));
        }

        //Social status from the my schedule component, used only when no events component is set
        if(this.mMyScheduleComponent != null && this.qmEventsComponent == null && this.mMyScheduleComponent.isSocialEnabled() &&
                this.mMyScheduleComponent.getQMSocialStatusObjects() != null && !this.mMyScheduleComponent.getQMSocialStatusObjects().isEmpty()) {
            qmSocialStatusBinding.setSocialStatus(this.mMyScheduleComponent.getQMSocialStatusObjects().get(this.mQMObject.getObjectId()));
        }

        //Social status from the events component
        if(this.qmEventsComponent != null && this.qmEventsComponent.isSocialEnabled() &&
                this.qmEventsComponent.getQMSocialStatusObjects() != null && !this.qmEventsComponent.getQMSocialStatusObjects().isEmpty()) {
            qmSocialStatusBinding.setSocialStatus(this.qmEventsComponent.getQMSocialStatusObjects().get(this.mQMObject.getObjectId()));
        }


        // The mapper is registered even when there is no event. In that case it carries no text
        // data for the rows.
        setDataMapper(dm);
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {

        // The binding is inflated without attaching it to the parent. The root is returned so the
        // caller can add it.
        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(inflater, parent, false);

        // Must run before the context fallback and the view holder are set up, because those steps
        // read mView and getView().
        this.updateView(qmSocialStatusBinding.getRoot());
        // If no context was supplied, the inflated view's context is used, so the string lookups
        // in setDataMapper still work.
        if(this.mContext == null) {
            this.mContext = this.mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();

        // The holder becomes the root's tag, which is where setupView looks for it.
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }

        return qmSocialStatusBinding.getRoot();
    }

    @Override
    public void bindView(View setupView) {
        // The base binding runs first, so the row views used below, such as the menu, the corner
        // indicator and the right text, are ready.
        super.bindView(setupView);

        this.rightMenuView.setVisibility(isOverflowMenuVisible() ? View.VISIBLE : View.GONE);
        // The event is stored on the menu button so showPopupMenu can find the clicked event from
        // the anchor view alone.
        this.rightMenuView.setTag(this.mQMObject);
        this.bindMyScheduleWhatsOnViews(this.mQMObject);

        // Only non-transparent themes tint both indicator drawables with the subtitle color.
        // Transparent themes keep the drawables unchanged.
        if (!mStyleSheet.isThemeTransparent()) {
            Drawable popupIndicator = this.rightMenuView.getDrawable();
            Drawable topRightIndicator = this.rightTopCornerIndicator.getDrawable();
            BitmapDrawableUtility.styleDrawable(popupIndicator, mStyleSheet.getSubtitleColor());
            this.rightMenuView.setImageDrawable(popupIndicator);
            BitmapDrawableUtility.styleDrawable(topRightIndicator, mStyleSheet.getSubtitleColor());
            this.rightTopCornerIndicator.setImageDrawable(topRightIndicator);
        }
    }

    protected boolean isOverflowMenuVisible() {
        // Visible only for LIST rows, and only when the schedule component or the quick meetings
        // component is publicly available.
        return (this.mViewType == EventWidgetViewType.LIST) && ((this.mMyScheduleComponent != null && this.mMyScheduleComponent.isPubliclyAvailable()) || (this.mQuickMeetingsComponent != null && this.mQuickMeetingsComponent.isPubliclyAvailable()));
    }

    protected void bindMyScheduleWhatsOnViews(final QMEvent event) {
        // Two flags are worked out first, then one of four display states is chosen. A missing
        // component counts its flag as false.
        boolean isInSchedule = false;
        if (this.mMyScheduleComponent != null) {
            isInSchedule = this.isEventInMySchedule(event);
        }
        boolean isOnNow = false;
        if (this.mWhatsOnComponent != null) {
            // Asked through mEventDAO only when the what's-on component is set. In that case
            // mEventDAO has to be supplied as well.
            isOnNow = this.mEventDAO.isEventOnNow(event.getEventId(), 0);
        }

        // In schedule and on now: the label and the corner indicator both show. Only the
        // on-now-only branch below re-colors the label.
        if (isInSchedule && isOnNow) {
            TextUtility.setText(this.rightTextView, this.mLocaler.getString(L.LABEL_ON_NOW));
            this.rightTopCornerIndicator.setVisibility(View.VISIBLE);
            this.rightTextView.setVisibility(View.VISIBLE);
        } else if (isOnNow) {
            TextUtility.setText(this.rightTextView, this.mLocaler.getString(L.LABEL_ON_NOW));
            TextUtility.setTextColor(this.rightTextView, this.mStyleSheet.getSubtitleColor());
            this.rightTopCornerIndicator.setVisibility(View.GONE);
            this.rightTextView.setVisibility(View.VISIBLE);
        } else if (isInSchedule) {
            // The text is cleared as well as hidden, so no label from an earlier bind is left
            // behind.
            TextUtility.setText(this.rightTextView, "");
            this.rightTopCornerIndicator.setVisibility(View.VISIBLE);
            this.rightTextView.setVisibility(View.GONE);
        } else {
            TextUtility.setText(this.rightTextView, "");
            this.rightTopCornerIndicator.setVisibility(View.GONE);
            this.rightTextView.setVisibility(View.GONE);
        }
        // The listener is set again on each bind. Posting to the view makes the popup open after
        // the current click has been handled, not inside it.
        this.rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        showPopupMenu(v);
                    }
                });
            }
        });

    }

    /**
     * Loads the schedule record for this event and the current attendee. The event counts as
     * scheduled only if that record has a non-empty schedule object id. Any exception thrown
     * during the lookup counts as not scheduled.
     */
    protected boolean isEventInMySchedule(QMEvent event){
        //If the mMyScheduleComponent is null assume that the event is not in the schedule and return false.
        if(mMyScheduleComponent != null) {
            try {
                MyScheduleDAO myScheduleDAO = this.mMyScheduleComponent.getMyScheduleDAO();
                QMMySchedule myScheduleItem = myScheduleDAO.init(event.getEventId(), this.mUserManager.getUserAttendeeId());
                // The id is copied before invalidate, so it is read while the record is still
                // valid.
                String myScheduleObjectId = myScheduleItem.getMyScheduleObjectId();
                myScheduleItem.invalidate();
                return !TextUtils.isEmpty(myScheduleObjectId);
            } catch (Exception e) {
                return false;
            }
        }else{
            return false;
        }
    }

    private void showPopupMenu(View anchorView) {
        // The event is taken from the anchor's tag, set in bindView, and not from mQMObject.
        final QMEvent clickedEvent = (QMEvent) anchorView.getTag();
        boolean isInSchedule = false;
        if (mMyScheduleComponent != null) {
            isInSchedule = this.isEventInMySchedule(clickedEvent);
        }
        if (mMyScheduleComponent != null) {
            String component = this.mMyScheduleComponent.getTitle();
            // Uses the component's own title, unless the component is not available; then a
            // localized default name goes into the action text.
            if (!this.mMyScheduleComponent.isAvailable()) {
                component = this.mLocaler.getString(L.LABEL_MY_SCHEDULE);
            }
            String action = "";
            if (isInSchedule) {
                action = this.mLocaler.getString(L.BUTTON_REMOVE_SCHEDULE, component);
            } else {
                action = this.mLocaler.getString(L.BUTTON_ADD_TO_MYSCHEDULE, component);
            }
            final PopupMenu popup = new PopupMenu(this.mContext, anchorView);
            final String eventId = clickedEvent.getEventId();
            // The id matches the action text: remove when the event is already scheduled, add
            // otherwise.
            int currentMenuId = ADD_TO_MY_SCHEDULE_ID;
            if (isInSchedule) {
                currentMenuId = REMOVE_FROM_MY_SCHEDULE_ID;
            }
            popup.getMenu().add(0, currentMenuId, 0, action);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result = true;
                    switch (item.getItemId()) {
                        case ADD_TO_MY_SCHEDULE_ID:
                            mMyScheduleComponent.addToMySchedule(clickedEvent, addRemoveMyScheduleCallback(eventId));
                            break;
                        case REMOVE_FROM_MY_SCHEDULE_ID:
                            // To remove, the schedule record is loaded again by event id and
                            // attendee id and handed to the component for deletion.
                            MyScheduleDAO myScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
                            QMMySchedule mySchedule = myScheduleDAO.init(clickedEvent.getEventId(), mUserManager.getUserAttendeeId());
                            mMyScheduleComponent.deleteFromMySchedule(mySchedule, addRemoveMyScheduleCallback(eventId));
                            break;
                        default:
                            // An unknown id returns false, which tells the menu framework the
                            // click was not handled here.
                            result = false;
                            break;
                    }
                    return result;
                }
            });
            popup.show();
        }
    }

    /**
     * On success, posts a change event with the event id so listeners on the bus can refresh. A
     * read-only exception shows a toast. Any other error gives no feedback.
     */
    private QMCallback<Boolean> addRemoveMyScheduleCallback(final String eventId) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean isInSchedule, Exception e) {
                if (e == null) {
                    MyScheduleChangeFromListEvent event = new MyScheduleChangeFromListEvent(eventId);
                    QMEventBus.getInstance().post(event);
                } else if (e instanceof QMMyScheduleReadOnlyException) {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                }
            }
        };
    }

    @Override
    public void styleView() {
        super.styleView();
        // The first row, which holds the date and time, uses the subtitle color and size. The
        // title row is large and bold, and the location row is italic.
        TextUtility.setTextColor(this.textView1, this.mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(this.textView1, this.mResources.getInteger(R.integer.subtitle_text_size));

        TextUtility.setTextColor(this.textView2, this.mStyleSheet.getTitleColor());
        TextUtility.setTextSize(this.textView2, this.mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(this.textView2, Typeface.DEFAULT_BOLD);
        TextUtility.setTextColor(this.textView3, this.mStyleSheet.getTitleColor());
        TextUtility.setTextSize(this.textView3, this.mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(this.textView3, Typeface.ITALIC);
        TextUtility.setTextColor(this.rightTextView, this.mStyleSheet.getSubtitleColor());
        TextUtility.setTextColor(mSocialStatusTextView, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void showRightView() {
        // The right action view is always made visible for event rows.
        TextUtility.setViewVisibility(this.mRightActionView, View.VISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }
}
