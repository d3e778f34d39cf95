/*
 * Binds a social-status object to a speaker row layout, labelling its like count in
 * socialStatusTextView and hiding the label when the count is zero. The constructor maps the
 * layout's views into fields and requests an initial pass. setSocialStatus and change callbacks
 * from the observed status object OR bits into mDirtyFlags and request a rebind. executeBindings
 * drains those bits under the object's lock, derives a singular or plural localized label from the
 * like count, and applies visibility and then text.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

public class QMSpeakerSocialStatusBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each layout view id to its slot in the mapBindings result. Slots 0 and 1 (root and
     * socialStatusTextView) need no entry here, so any view added must take a free slot below 14.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 2);
        sViewsWithIds.put(R.id.leftImage, 3);
        sViewsWithIds.put(R.id.textViewsLayout, 4);
        sViewsWithIds.put(R.id.multiTextRow1, 5);
        sViewsWithIds.put(R.id.multiTextRow2, 6);
        sViewsWithIds.put(R.id.multiTextRow3, 7);
        sViewsWithIds.put(R.id.multiTextRow4, 8);
        sViewsWithIds.put(R.id.multiTextRow5, 9);
        sViewsWithIds.put(R.id.rowRightAction, 10);
        sViewsWithIds.put(R.id.rightBadge, 11);
        sViewsWithIds.put(R.id.topRightImage, 12);
        sViewsWithIds.put(R.id.rightOverflowMenu, 13);
    }

    public final android.widget.ImageView leftImage;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.FrameLayout rowRightAction;
    public final android.widget.TextView socialStatusTextView;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.RelativeLayout widgetBackground;
    private QMSocialStatusObject mSocialStatus;

    /**
     * Pending-change bits: 0x1 means the status was replaced or reported field 0, 0x2 means it
     * reported field 1, and 0x4 means full invalidation. The constructor overwrites the all-ones
     * start value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public QMSpeakerSocialStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed-object slot, index 0, used by setSocialStatus.
        super(bindingComponent, root, 1);
        // 14 slots: root at 0, socialStatusTextView at 1, and 2 to 13 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.leftImage = (android.widget.ImageView) bindings[3];
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[2];
        this.multiTextRow1 = (android.widget.TextView) bindings[5];
        this.multiTextRow2 = (android.widget.TextView) bindings[6];
        this.multiTextRow3 = (android.widget.TextView) bindings[7];
        this.multiTextRow4 = (android.widget.TextView) bindings[8];
        this.multiTextRow5 = (android.widget.TextView) bindings[9];
        this.rightBadge = (android.widget.TextView) bindings[11];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[13];
        // rowRightAction is a FrameLayout in this layout; a cast to any other type would fail here
        // at construction time.
        this.rowRightAction = (android.widget.FrameLayout) bindings[10];
        this.socialStatusTextView = (android.widget.TextView) bindings[1];
        this.socialStatusTextView.setTag(null);
        this.textViewsLayout = (android.widget.LinearLayout) bindings[4];
        this.topRightImage = (android.widget.ImageView) bindings[12];
        // Slot 0 is the root itself; its tag is cleared and setRootTag then ties the root view to
        // this binding.
        this.widgetBackground = (android.widget.RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // The first pass runs with a null status, so the count is 0 and the label starts GONE.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits, since the 0x7 checks in executeBindings already
            // recompute everything when 0x4 is set.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only id 3 (socialStatus) and returns false for any other id; a value that is not a
     * QMSocialStatusObject fails the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // socialStatus
            case 3 :
                setSocialStatus((QMSocialStatusObject) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setSocialStatus(QMSocialStatusObject SocialStatus) {
        // Moves observer slot 0 to the new object so its later property changes reach
        // onFieldChange.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Field 0 means the whole object changed and field 1 a single property; both lead to a
        // full recompute, and any other field id returns false without a rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 1: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits together means a change that lands mid-pass schedules
        // another pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean socialStatusHasLikes = false;
        boolean socialStatusIsSingularLike = false;
        java.lang.String socialStatusMultipleLikeLabels = null;
        java.lang.String socialStatusLabels = null;
        java.lang.String likeLabel = null;
        int socialStatusLikeCount = 0;
        com.dralatix.conference.gallerylikes.model.QMSocialStatusObject socialStatus = mSocialStatus;
        int likeLabelVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                // With no status the count stays 0, so the label is hidden.
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }


                // read socialStatus.likeCount > 0
                socialStatusHasLikes = (socialStatusLikeCount) > (0);
                // read socialStatus.likeCount == 1
                socialStatusIsSingularLike = (socialStatusLikeCount) == (1);
            // These bits go into the local copy only. 0x40 (exactly one like) or 0x20 (any other
            // count) decides which label is built next.
            if((dirtyFlags & 0x7L) != 0) {
                if(socialStatusHasLikes) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(socialStatusIsSingularLike) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read socialStatus.likeCount > 0 ? View.VISIBLE : View.GONE
                likeLabelVisibility = ((socialStatusHasLikes) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Builds just the needed string. Count 1 gives L.getString(L.LABEL_LIKE, "1"), count 3
        // gives L.getString(L.LABEL_LIKES, "3"), and count 0 gives the plural with "0" for a label
        // that stays hidden.
        if ((dirtyFlags & 0x60L) != 0) {
            java.lang.String likeCountText = java.lang.String.valueOf(socialStatusLikeCount);
            if ((dirtyFlags & 0x40L) != 0) {
                socialStatusLabels = L.getString(L.LABEL_LIKE, likeCountText);
            }
            if ((dirtyFlags & 0x20L) != 0) {
                socialStatusMultipleLikeLabels = L.getString(L.LABEL_LIKES, likeCountText);
            }
        }


        // The unchosen string remains null and is never shown.
        if ((dirtyFlags & 0x7L) != 0) {

                // read socialStatusIsSingularLike ? socialStatusLabels : socialStatusMultipleLikeLabels
                likeLabel = (socialStatusIsSingularLike) ? (socialStatusLabels) : (socialStatusMultipleLikeLabels);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Visibility is applied before the text; with count 0 the view goes GONE and still
            // receives the plural text.
            this.socialStatusTextView.setVisibility(likeLabelVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.socialStatusTextView, likeLabel);
        }
    }

    public static QMSpeakerSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakerSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates qm_speaker_widget and returns its binding, attaching to root
        // only if attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.qm_speaker_widget, root, attachToRoot, bindingComponent);
    }

    public static QMSpeakerSocialStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakerSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the result through bind, so the tag check applies
        // here too.
        return bind(inflater.inflate(R.layout.qm_speaker_widget, null, false), bindingComponent);
    }

    public static QMSpeakerSocialStatusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMSpeakerSocialStatusBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The qm_speaker_widget root carries this tag. Any other view, or one with a null tag,
        // throws, which keeps this binding tied to that layout.
        if (!"layout/qm_speaker_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMSpeakerSocialStatusBinding(bindingComponent, view);
    }
}
