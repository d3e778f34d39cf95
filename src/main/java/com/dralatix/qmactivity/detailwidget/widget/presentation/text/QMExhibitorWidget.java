/*
 * Shows an exhibitor as a large-image row. The company name, the booth text and the logo go
 * through a data mapper, and a social status goes into the data-binding. createView inflates the
 * binding and tags the root with a view holder. setupView reads the image, text and action views
 * back from that tag. bindView rebuilds the mapper before handing over to the base class, so a new
 * exhibitor set by attachData appears on the next bind.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExhibitorWidget extends QMLargeImageRowWidget<QMExhibitor> {

    /**
     * Created in createView and refreshed from the view holder in setupView. setDataMapper writes
     * the social status into it.
     */
    private QMExhibitorWidgetBinding qmExhibitorWidgetBinding;
    private QMExhibitorsComponent qmExhibitorsComponent;

    public QMExhibitorWidget(Context context,
                             QMContext qmContext,
                             QMStyleSheet styleSheet,
                             QPicQMContext mPic,
                             Localer mLocaler,
                             QMExhibitor exhibitor,
                             Drawable drawable,
                             boolean isList,
                             String name,
                             QMExhibitorsComponent qmExhibitorsComponent) {
        super(context, qmContext, styleSheet, mPic, mLocaler, exhibitor, drawable, isList, name);
        this.mStyleSheet = styleSheet;
        this.qmExhibitorsComponent = qmExhibitorsComponent;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {

        // The binding is inflated without attaching it to the parent. Its root becomes the
        // widget's view and is returned to the caller.
        qmExhibitorWidgetBinding = QMExhibitorWidgetBinding.inflate(inflater, parent, false);

        this.updateView(qmExhibitorWidgetBinding.getRoot());
        if (this.mContext == null) {
            this.mContext = this.mView.getContext();
        }

        ViewHolder viewHolder = createWidgetViewHolder();
        // Storing the holder as the tag lets setupView pick up the image, text and action views
        // without looking them up again.
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }

        return qmExhibitorWidgetBinding.getRoot();
    }

    @Override
    public void attachData(QMExhibitor data) {
        // Only replaces the exhibitor. Nothing is mapped again until bindView calls setDataMapper.
        this.mQMObject = data;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder<QMExhibitorWidgetBinding> viewHolder = new BindingViewHolder<>(qmExhibitorWidgetBinding);

        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);

        return viewHolder;
    }

    @Override
    public void setupView(View parent) {
        super.setupView(parent);
        View mainView = getView();
        // The tag is the holder from createView. If it is missing, the view fields keep their
        // earlier values and an error is logged.
        BindingViewHolder viewHolder = ((BindingViewHolder)mainView.getTag());
        if (viewHolder != null) {
            imageView1 = (ImageView) viewHolder.get(R.id.imageView);
            textView1 = (TextView) viewHolder.get(R.id.textView1);
            textView2 = (TextView) viewHolder.get(R.id.textView2);
            actionView = viewHolder.get(R.id.actionView);

            qmExhibitorWidgetBinding = (QMExhibitorWidgetBinding) viewHolder.getLayoutBinding();
        } else {
            QL.with(qmContext,this).e(
                    "ViewHolder should not be null at this point. " +
                    "Please verify createWidgetViewHolder() is implemented and " +
                    "correctly fills the viewHolder in this widget");
        }

    }

    @Override
    public void bindView(View setupView) {
        // The mapper is rebuilt from the current exhibitor before the base binding runs. Without
        // this, an exhibitor swapped in by attachData would not appear.
        this.setDataMapper();
        setupView.setLongClickable(true);
        super.bindView(setupView);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper<QMExhibitor> dm = new QMPresentationWidgetDataMapper<>(this.mStyleSheet);
        if (this.mQMObject != null) {
            dm.setTextView1Data(this.mQMObject.getCompany());
            dm.setTextView1ContentDescription(this.mContext.getString(R.string.EXHIBITOR_ROW_TITLE));

            dm.setTextView2Data(this.getBoothNumberText());
            dm.setTextView2ContentDescription(this.mContext.getString(R.string.EXHIBITOR_ROW_BOOTH_NUMBER));

            // The logo is loaded from the exhibitor's image URL. The placeholder drawable given to
            // the constructor is used in its place, together with a content description.
            dm.setImageView1(this.mQMObject.getImageUrl(), this.mPlaceholderDrawable, this.mContext.getString(R.string.EXHIBITOR_ROW_LOGO), null);
        }

        // Social status is set only when an exhibitor and a component are given and social is
        // enabled for it.
        if(this.mQMObject != null && this.qmExhibitorsComponent != null && this.qmExhibitorsComponent.isSocialEnabled()) {
            qmExhibitorWidgetBinding.setSocialStatus(this.qmExhibitorsComponent.getQMSocialStatusObjects().get(this.mQMObject.getObjectId()));
        }
        setDataMapper(dm);
    }

    /**
     * Builds the localized booth label, a colon and the number. For example, booth "12" gives
     * "<label>: 12". If TextUtility finds the number empty, an empty string is returned instead.
     */
    private String getBoothNumberText() {
        String boothNumberText = this.mQMObject.getBoothNumber();
        String exhibitorBoothString = "";
        if (!TextUtility.isEmpty(boothNumberText)) {
            exhibitorBoothString = this.mLocaler.getString(L.LABEL_BOOTH_NUMBER) + ": " + boothNumberText;
        }
        return exhibitorBoothString;
    }

    @Override
    protected int getLayout(){
        return R.layout.qm_exhibitor_widget;
    }

}
