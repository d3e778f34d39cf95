/*
 * Observable like and comment state for one object, identified by its ID, for data binding.
 * Setting the like count or like status notifies bound views, while changes to the comment count
 * or ID do not.
 */
package com.dralatix.conference.gallerylikes.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class QMSocialStatusObject extends BaseObservable {

    public static final String OBJECT_ID = "id";
    public static final String LIKE_COUNT = "likes";
    public static final String LIKE_STATUS = "status";
    public static final String COMMENT_COUNT = "comments";

    private String objectId = "";
    private int likeCount = 0;
    /**
     * This is a boxed Boolean: passing null to setLikeStatus stores null, and the unboxing in
     * getLikeStatus then throws NullPointerException.
     */
    private Boolean likeStatus = false;
    private int commentCount = 0;

    public QMSocialStatusObject(String objectId) {
        setObjectId(objectId);
    }

    public QMSocialStatusObject() {
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Bindable
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        // generated data binding id of likeCount
        notifyPropertyChanged(1);
    }

    @Bindable
    public boolean getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Boolean likeStatus) {
        this.likeStatus = likeStatus;
        // generated data binding id of likeStatus
        notifyPropertyChanged(2);
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Sends no change notification, unlike the two like setters.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
