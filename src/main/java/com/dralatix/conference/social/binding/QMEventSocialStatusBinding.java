/*
 * Binds a social-status object to a speaker row layout, showing a like-count label in
 * socialStatusTextView and hiding it when there are no likes. The inflate and bind factories build
 * an instance whose constructor maps the layout's views into public fields and marks the binding
 * for a first full pass. setSocialStatus, and change callbacks from the registered status object,
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * reads the like count, picks a singular or plural localized label and applies visibility and
 * text.
 */
package com.dralatix.conference.social.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

public class QMEventSocialStatusBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each layout view id to its slot in the array that mapBindings returns. Slot 0 (the
     * root) and slot 1 (socialStatusTextView) are filled without an entry here, so any view added
     * to this table must take a free slot below 17.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 2);
        sViewsWithIds.put(R.id.timeIndicatorsLayout, 3);
        sViewsWithIds.put(R.id.multiTextRow1, 4);
        sViewsWithIds.put(R.id.upperRightIndicators, 5);
        sViewsWithIds.put(R.id.rightBadge, 6);
        sViewsWithIds.put(R.id.topRightImage, 7);
        sViewsWithIds.put(R.id.rowRightAction, 8);
        sViewsWithIds.put(R.id.rightOverflowMenu, 9);
        sViewsWithIds.put(R.id.leftRowContent, 10);
        sViewsWithIds.put(R.id.leftImage, 11);
        sViewsWithIds.put(R.id.textViewsLayout, 12);
        sViewsWithIds.put(R.id.multiTextRow2, 13);
        sViewsWithIds.put(R.id.multiTextRow3, 14);
        sViewsWithIds.put(R.id.multiTextRow4, 15);
        sViewsWithIds.put(R.id.multiTextRow5, 16);
    }

    public final android.widget.ImageView leftImage;
    public final android.widget.LinearLayout leftRowContent;
    public final android.widget.RelativeLayout multiTextLayout;
    public final android.widget.TextView multiTextRow1;
    public final android.widget.TextView multiTextRow2;
    public final android.widget.TextView multiTextRow3;
    public final android.widget.TextView multiTextRow4;
    public final android.widget.TextView multiTextRow5;
    public final android.widget.TextView rightBadge;
    public final android.widget.ImageView rightOverflowMenu;
    public final android.widget.RelativeLayout rowRightAction;
    public final android.widget.TextView socialStatusTextView;
    public final android.widget.LinearLayout textViewsLayout;
    public final android.widget.RelativeLayout timeIndicatorsLayout;
    public final android.widget.ImageView topRightImage;
    public final android.widget.LinearLayout upperRightIndicators;
    public final android.widget.RelativeLayout widgetBackground;
    private QMSocialStatusObject mSocialStatus;

    /**
     * Pending-change bits: 0x1 means the status was replaced or signalled a field 0 change, 0x2
     * means it signalled a field 1 change, and 0x4 means full invalidation. The initial all-ones
     * value is replaced by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public QMEventSocialStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed-object slots; setSocialStatus registers its object in
        // slot 0.
        super(bindingComponent, root, 1);
        // 17 slots: root at 0, socialStatusTextView at 1, and 2 to 16 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.leftImage = (android.widget.ImageView) bindings[11];
        this.leftRowContent = (android.widget.LinearLayout) bindings[10];
        this.multiTextLayout = (android.widget.RelativeLayout) bindings[2];
        this.multiTextRow1 = (android.widget.TextView) bindings[4];
        this.multiTextRow2 = (android.widget.TextView) bindings[13];
        this.multiTextRow3 = (android.widget.TextView) bindings[14];
        this.multiTextRow4 = (android.widget.TextView) bindings[15];
        this.multiTextRow5 = (android.widget.TextView) bindings[16];
        this.rightBadge = (android.widget.TextView) bindings[6];
        this.rightOverflowMenu = (android.widget.ImageView) bindings[9];
        this.rowRightAction = (android.widget.RelativeLayout) bindings[8];
        this.socialStatusTextView = (android.widget.TextView) bindings[1];
        this.socialStatusTextView.setTag(null);
        this.textViewsLayout = (android.widget.LinearLayout) bindings[12];
        this.timeIndicatorsLayout = (android.widget.RelativeLayout) bindings[3];
        this.topRightImage = (android.widget.ImageView) bindings[7];
        this.upperRightIndicators = (android.widget.LinearLayout) bindings[5];
        // widgetBackground is the root view itself (slot 0), so its tag is cleared here before
        // setRootTag links the root back to this binding.
        this.widgetBackground = (android.widget.RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // Queues the first pass while mSocialStatus is still null, so the like count reads as 0
        // and the label starts hidden.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing discards older bits; 0x4 alone is enough because every
            // computation in executeBindings is gated on a mask that includes it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setSocialStatus or field change until executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 3, the socialStatus variable, is accepted. Any other id returns false
        // to signal nothing was bound, and a value of another type throws ClassCastException at
        // the cast.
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
        // Registering in slot 0 replaces the previously observed object, so later property changes
        // on the new one arrive through onFieldChange.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 3 that setVariable accepts for this variable.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the only registered observable, so changes from any other slot are ignored
        // and report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 signals that the whole object changed and id 1 a single property; both bits
        // are handled alike by the 0x7 mask in executeBindings. Any other id returns false, so no
        // rebind follows.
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
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during this pass sets fresh
            // bits and triggers another pass instead of being lost.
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



                // A null status leaves the count at 0, which makes hasLikes false and hides the
                // label.
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }


                // read socialStatus.likeCount > 0
                socialStatusHasLikes = (socialStatusLikeCount) > (0);
                // read socialStatus.likeCount == 1
                socialStatusIsSingularLike = (socialStatusLikeCount) == (1);
            // These branches mark the local copy only: 0x10 or 0x8 for whether there are any
            // likes, then 0x40 for exactly one like and 0x20 otherwise, and only the latter pair
            // is read below.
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
        // Exactly one of the two localized strings is built per pass. Count 1 sets 0x40 and calls
        // L.getString(L.LABEL_LIKE, "1"); count 5 sets 0x20 and calls L.getString(L.LABEL_LIKES,
        // "5"); count 0 also takes the plural branch with "0".
        if ((dirtyFlags & 0x60L) != 0) {
            java.lang.String likeCountText = java.lang.String.valueOf(socialStatusLikeCount);
            if ((dirtyFlags & 0x40L) != 0) {
                socialStatusLabels = L.getString(L.LABEL_LIKE, likeCountText);
            }
            if ((dirtyFlags & 0x20L) != 0) {
                socialStatusMultipleLikeLabels = L.getString(L.LABEL_LIKES, likeCountText);
            }
        }

        // Picks the string built above; the other one stays null.
        if ((dirtyFlags & 0x7L) != 0) {

                // read socialStatusIsSingularLike ? socialStatusLabels : socialStatusMultipleLikeLabels
                likeLabel = (socialStatusIsSingularLike) ? (socialStatusLabels) : (socialStatusMultipleLikeLabels);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Text is set before visibility here, so with count 0 the view receives the plural "0"
            // text and is then made GONE.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.socialStatusTextView, likeLabel);
            this.socialStatusTextView.setVisibility(likeLabelVisibility);
        }
    }

    public static QMEventSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static QMEventSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding for it, attaching it to root
        // only when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.qm_event_widget, root, attachToRoot, bindingComponent);
    }

    public static QMEventSocialStatusBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static QMEventSocialStatusBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent, then goes through bind, so the tag check below still
        // applies.
        return bind(inflater.inflate(R.layout.qm_event_widget, null, false), bindingComponent);
    }

    public static QMEventSocialStatusBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static QMEventSocialStatusBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of qm_event_widget carries this tag. Any other view, including one with no
        // tag, throws, so this class can't be bound to a different layout.
        if (!"layout/qm_event_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QMEventSocialStatusBinding(bindingComponent, view);
    }
}
