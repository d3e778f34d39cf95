/*
 * Data-binding class for the exhibitor widget layout. The constructor maps the inflated views into
 * fields, and setSocialStatus registers the status object for change notifications.
 * executeBindings writes the like label whenever the shared mDirty flag says a rebind is due.
 * invalidateAll, setSocialStatus and onFieldChange raise the flag, and each binding pass clears it
 * at its start.
 */
package com.dralatix.conference.exhibitors.viewmodel;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.gallerylikes.model.QMSocialStatusObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.tech2016.R;

/**
 * Binds a QMSocialStatusObject to the like label of the qm_exhibitor_widget layout: the label shows
 * the like count and is hidden while there are none. The other views are plain references.
 */
public class QMExhibitorWidgetBinding extends ViewDataBinding {

    /**
     * Maps each plain view id to its slot in the array that mapBindings fills. Slots 0 and 1 are
     * left to the root and the like label, which are the views the binding writes to.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.textViewsLayout, 3);
        sViewsWithIds.put(R.id.textView1, 4);
        sViewsWithIds.put(R.id.textView2, 5);
        sViewsWithIds.put(R.id.actionView, 6);
    }

    public final ImageView actionView;
    public final ImageView imageView;
    public final TextView socialStatusTextView;
    public final TextView textView1;
    public final TextView textView2;
    public final LinearLayout textViewsLayout;
    public final RelativeLayout widgetBackground;
    private QMSocialStatusObject mSocialStatus;

    /**
     * True while the label must be bound again; set by a new status or a change of the one held.
     */
    private boolean mDirty = true;

    public QMExhibitorWidgetBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed fields. Its only local field id, 0, is the one that
        // updateRegistration and onFieldChange use.
        super(bindingComponent, root, 1);
        // Seven slots: the root, the like label and the five ids in the map.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        this.widgetBackground = (RelativeLayout) bindings[0];
        this.widgetBackground.setTag(null);
        this.socialStatusTextView = (TextView) bindings[1];
        this.socialStatusTextView.setTag(null);
        this.imageView = (ImageView) bindings[2];
        this.textViewsLayout = (LinearLayout) bindings[3];
        this.textView1 = (TextView) bindings[4];
        this.textView2 = (TextView) bindings[5];
        this.actionView = (ImageView) bindings[6];
        setRootTag(root);
        // Marks the binding dirty, so the first pass fills the label even before any status is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under the instance lock, because change notifications and
        // the binding pass may come from different threads.
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // socialStatus
        if (variableId == 3) {
            setSocialStatus((QMSocialStatusObject) variable);
            return true;
        }
        // Any other variable id is refused with false.
        return false;
    }

    /**
     * A null status is shown as no likes, which hides the label.
     */
    public void setSocialStatus(QMSocialStatusObject socialStatus) {
        // Registering before storing moves change listening from the previous status to this one,
        // so its later changes reach onFieldChange with local id 0.
        updateRegistration(0, socialStatus);
        this.mSocialStatus = socialStatus;
        invalidateAll();
    }

    public QMSocialStatusObject getSocialStatus() {
        return mSocialStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                mDirty = true;
            }
            // Returning true tells the base class that a rebind is needed.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the status is read, so a change that lands during the
            // pass marks the binding dirty again.
            mDirty = false;
        }
        int likeCount = mSocialStatus != null ? mSocialStatus.getLikeCount() : 0;
        String count = String.valueOf(likeCount);
        TextViewBindingAdapter.setText(socialStatusTextView,
                likeCount == 1 ? L.getString(L.LABEL_LIKE, count) : L.getString(L.LABEL_LIKES, count));
        socialStatusTextView.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
    }

    public static QMExhibitorWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates the layout with the default binding component.
        return DataBindingUtil.inflate(inflater, R.layout.qm_exhibitor_widget, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
