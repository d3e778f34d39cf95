package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

/**
 * One card of the activity feed. All cards share the feed_item layout: each shows its own part of
 * it, binds and styles its contents, and shows its display time. The feed lists the cards by
 * priority, the latest display time first.
 */
public abstract class FeedItem {

    protected QMQuickEvent mQMQuickEvent;
    protected QMStyleSheet styleSheet;
    protected boolean mIsTransparencyOn;
    private long mPriority;

    public FeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
        mQMQuickEvent = qmQuickEvent;
        styleSheet = qmQuickEvent.getStyleSheet();
        mIsTransparencyOn = isTransparencyOn;
    }

    public long getPriority() {
        return mPriority;
    }

    protected void setPriority(long priority) {
        mPriority = priority;
    }

    /**
     * The display date and time ("H:mm") as a Unix timestamp; 0 when the card has none.
     */
    protected long calculatePriorityBasedOnDisplayTime() {
        return DateTimeExtensions.convertToUnixTimestamp(getTimeDisplayValue(), getDateDisplayValue(), "H:mm");
    }

    /**
     * Makes or reuses the card's view, hides the parts of the other card types and fills it.
     */
    public View getView(Context context, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
        view.findViewById(R.id.cardItemGallery).setVisibility(View.GONE);
        view.findViewById(R.id.cardItemPopEvents).setVisibility(View.GONE);
        showCurrentView(view);
        bindContents(view);
        setCardDisplayTime(view, getTimeDisplayValue(), getDateDisplayValue());
        styleContents();
        return view;
    }

    /**
     * Shows the display date and time as they are, e.g. "2016-05-03 14:30".
     */
    public void setCardDisplayTime(View view, String timeValue, String dateValue) {
        TextView cardDisplayTime = (TextView) view.findViewById(R.id.cardDisplayTime);
        TextUtility.setText(cardDisplayTime, (dateValue + " " + timeValue).trim());
        TextUtility.setTextColor(cardDisplayTime, styleSheet.getBodyTextColor());
        TextUtility.setTextSize(cardDisplayTime, styleSheet.getDefaultTextSize());
    }

    protected abstract void showCurrentView(View view);

    protected abstract String getTimeDisplayValue();

    protected abstract String getDateDisplayValue();

    protected abstract void bindContents(View view);

    protected abstract void styleContents();

    public abstract DataSourceFeedItemLink.ComponentType getComponentType();

    public abstract void onItemClick(Context context);

    /**
     * Releases the rows the card holds.
     */
    public abstract void cleanupFeedItem();
}
