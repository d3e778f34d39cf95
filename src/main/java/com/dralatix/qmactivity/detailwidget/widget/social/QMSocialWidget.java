/*
 * Renders a like button and a like-count label for one item, taking the starting like state from
 * the social status object that the widget interface supplies. createWidgetViewHolder caches the
 * three views, setupView reads them back from the holder stored as the view's tag, styleView tints
 * them, and bindView fills them in and attaches the click handlers. A tap on the like button flips
 * the local state and the shared status object at once, then sends a Like or UnLike through the
 * gallery-likes component. That component's success callback asks the interface to refresh the
 * view.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.gallerylikes.QMGalleryLikesComponent;
import com.dralatix.conference.gallerylikes.service.QMSocialNetworkHelper;
import com.dralatix.conference.gallerylikes.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMSocialWidget extends QMWidget {

    private ViewGroup socialWidgetView;
    private TextView mLikeLabel;
    private ImageView mLikeBtn;
    private QMGalleryLikesComponent qmGalleryLikesComponent;
    private int mTextColor;
    private int mBackgroundColor;
    /**
     * isLiked and likeCount are copies of the status object's values, read in bindView and written
     * back to that object on every toggle.
     */
    private Boolean isLiked = false;
    /**
     * When true, the label shows a plain count and opens the list of likers when tapped; when
     * false, the label phrases a like by the current user as "you".
     */
    private Boolean isAbleToSeeWhoLikes = false;
    private int likeCount;
    private QMSocialWidgetInterface widgetInterface;

    public QMSocialWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int textColor, int backgroundColor, QMGalleryLikesComponent mGalleryLikesComponent,
                          QMSocialWidgetInterface qmSocialWidgetInterface, String contentDescription, Boolean ableToSeeWhoLikes) {
        super(context, qmContext, styleSheet, contentDescription);
        this.qmGalleryLikesComponent = mGalleryLikesComponent;
        this.widgetInterface = qmSocialWidgetInterface;
        this.mTextColor = textColor;
        this.mBackgroundColor = backgroundColor;
        this.isAbleToSeeWhoLikes = ableToSeeWhoLikes;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_social_widget;
    }

    /**
     * ViewHolder holds the findViewById results for specific views so we don't search through the
     * view hierarchy each time we want to access a view item we have already discovered.
     *
     * @return a fully loaded ViewHolder for this Widget
     */
    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // setupView reads back these same three ids, so any view added here has to be fetched
        // there as well.
        viewHolder.putViewFromParent(getView(), R.id.likeButton);
        viewHolder.putViewFromParent(getView(), R.id.likeCountLabel);
        viewHolder.putViewFromParent(getView(), R.id.photoSocialActions);
        return viewHolder;
    }

    /**
     * Allow the passing in of an already existing View object to be used to setup the view objects to be bound later.
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // The holder is read from the view's tag; if it is absent only an error is logged and the
        // three view fields stay unset for styleView and bindView.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();

        if (viewHolder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        } else {
            mLikeBtn = (ImageView) viewHolder.get(R.id.likeButton);
            mLikeLabel = (TextView) viewHolder.get(R.id.likeCountLabel);
            socialWidgetView = (ViewGroup) viewHolder.get(R.id.photoSocialActions);
        }
    }

    /**
     * Styles the widget view with the text and background colors.
     */
    @Override
    public void styleView() {
        super.styleView();
        // The background color goes on the whole action row, while the text color is used for both
        // the label and the like icon so that they match.
        TextUtility.setTextBackgroundColor(socialWidgetView, mBackgroundColor);
        TextUtility.setTextColor(mLikeLabel, mTextColor);
        BitmapDrawableUtility.styleImageView(mLikeBtn, mTextColor);
    }

    /**
     * Populates the widget view with the current like status and count.
     */
    @Override
    public void bindView(View v) {
        // State is re-read from the status object on every bind, so changes written back by the
        // click handler survive view rebinding.
        isLiked = widgetInterface.getSocialStatusObject().getLikeStatus();
        likeCount = widgetInterface.getSocialStatusObject().getLikeCount();

        updateLikeLabel();
        mLikeBtn.setImageResource(isLiked ? R.drawable.icon_like_selected : R.drawable.icon_like);

        mLikeBtn.setOnClickListener(getLikeAction());

        // The label gets a click listener only when viewing likers is allowed.
        if (isAbleToSeeWhoLikes) {
            mLikeLabel.setOnClickListener(getWhoLikesAction());
        }
    }

    private View.OnClickListener getLikeAction() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the online check fails the tap does nothing: no local toggle and no
                // request.
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    // The toggle is applied before the request is sent. Example: liked with a
                    // count of 5 becomes unliked with 4, the status object gets both values and
                    // the icon switches to the unselected drawable.
                    if (isLiked) {
                        isLiked = false;
                        likeCount--;

                        widgetInterface.getSocialStatusObject().setLikeCount(likeCount);
                        widgetInterface.getSocialStatusObject().setLikeStatus(isLiked);
                        mLikeBtn.setImageResource(R.drawable.icon_like);
                    } else {
                        isLiked = true;
                        likeCount++;
                        widgetInterface.getSocialStatusObject().setLikeCount(likeCount);
                        widgetInterface.getSocialStatusObject().setLikeStatus(isLiked);
                        mLikeBtn.setImageResource(R.drawable.icon_like_selected);
                    }
                    // The action is read from the status object just updated, so it matches the
                    // new state; the callback refreshes only on success, and otherwise the local
                    // toggle stays as it is.
                    qmGalleryLikesComponent.whatDoYouThinkOfThisResource(widgetInterface.getTargetComponentName(),
                            widgetInterface.getSocialStatusObject().getObjectId(),
                            widgetInterface.getSocialStatusObject(),
                            widgetInterface.getSocialStatusObject().getLikeStatus() ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike,
                            "", getQMCallback());

                    // The label is updated right away rather than waiting for the request's
                    // callback.
                    updateLikeLabel();
                }
            }
        };
    }

    private View.OnClickListener getWhoLikesAction() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The likers list opens unless the current user is the only liker. Example: liked
                // with a count of 1 does nothing, while liked with 2 or not liked opens it.
                if ((isLiked && likeCount > 1) ||
                        !isLiked) {
                    Intent intent = qmGalleryLikesComponent.getWhoLikesIntent(mContext,
                            widgetInterface.getTargetComponentName(),
                            widgetInterface.getSocialStatusObject().getObjectId(),
                            widgetInterface.getSocialStatusObject().getLikeCount(),
                            widgetInterface.getSocialStatusObject().getLikeStatus());

                    // A null intent from the component is skipped without starting anything.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Hides the label when the count is zero or below. Otherwise it shows the singular or plural
     * label with the count, or a "you" form when likers can't be viewed.
     */
    private void updateLikeLabel() {
        if (likeCount > 0) {
            mLikeLabel.setVisibility(View.VISIBLE);

            if (isAbleToSeeWhoLikes) {
                mLikeLabel.setText(likeCount == 1 ? L.getString(L.LABEL_LIKE, String.valueOf(likeCount)) : L.getString(L.LABEL_LIKES, String.valueOf(likeCount)));
            } else {
                if (isLiked && likeCount > 1) {
                    int otherLikes = likeCount - 1;
                    // Example: liked with a count of 3 gives the "you" text, then " + ", then the
                    // plural label filled with 2.
                    mLikeLabel.setText(L.getString(L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU))
                            + " + " + (otherLikes == 1 ? L.getString(L.LABEL_LIKE, String.valueOf(otherLikes)) : L.getString(L.LABEL_LIKES, String.valueOf(otherLikes))));
                } else if (isLiked && likeCount == 1){
                    mLikeLabel.setText(L.getString(L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU)));
                } else {
                    // Reached when the user has not liked the item, and the label shows the total
                    // count.
                    mLikeLabel.setText(likeCount == 1 ? L.getString(L.LABEL_LIKE, String.valueOf(likeCount)) : L.getString(L.LABEL_LIKES, String.valueOf(likeCount)));
                }
            }
        } else {
            mLikeLabel.setVisibility(View.GONE);
        }
    }

    private QMCallback<Boolean> getQMCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean isSuccess, Exception e) {
                // Only a true result triggers a refresh through the interface.
                if (isSuccess) {
                    widgetInterface.updateView();
                }
            }
        };
    }
}
