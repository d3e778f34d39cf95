/*
 * Binds a cursor of speakers to SpeakerWidget rows and groups them under letter headers. newView
 * inflates the data-bound layout through a widget that has no speaker. bindView then builds a
 * fresh widget for the row's QMSpeaker and attaches it to the recycled view, recovering the layout
 * binding from the view's tag. Headers read the lastName column of the row at each position. Likes
 * come from the Speakers component's social status objects, keyed by the speaker's object id.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.social.binding.QMSpeakerSocialStatusBinding;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.tech2016.R;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.Locale;

/**
 * Speaker rows (photo, name, title, company and likes) under a header per first letter of the last
 * name, the order SpeakerDAO lists them in.
 */
public class SpeakersWidgetCursorAdapter extends QMCursorBaseAdapter2 {

    /**
     * Passed to every SpeakerWidget; the DAO turns the cursor's current row into a QMSpeaker.
     */
    private final QMQuickEvent mQuickEvent;
    private final QMStyleSheet mStyleSheet;
    private final SpeakerDAO mSpeakerDAO;

    public SpeakersWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                       SpeakerDAO speakerDAO) {
        super(context, cursor);
        mQuickEvent = quickEvent;
        mStyleSheet = styleSheet;
        mSpeakerDAO = speakerDAO;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only the layout and view holder are made here; no speaker data is set until bindView.
        return new SpeakerWidget(context, mQuickEvent, mStyleSheet, null).createView(parent, LayoutInflater.from(context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Widgets are not kept between binds: each bind makes one for the row and binds it into
        // the view that newView made.
        SpeakerWidget widget = new SpeakerWidget(context, mQuickEvent, mStyleSheet, mSpeakerDAO.init(cursor));
        widget.setupView(view);
        widget.styleView();
        widget.bindView(view);
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getIndexLetter(position);
        // The id is the character code of the upper-cased first letter, so rows with the same
        // letter share a header; a last name starting with 'm' gives 'M', id 77. Rows with an
        // empty or missing last name share id 0.
        return letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        // Padding and colours are set on every call, whether the header is new or reused: 8 dp in
        // pixels at the sides and half of that above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        header.setPadding(padding, padding / 2, padding, padding / 2);
        header.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
        header.setTextColor(mStyleSheet.getRowHeaderTextColor());
        header.setText(getIndexLetter(position));
        return header;
    }

    private String getIndexLetter(int position) {
        Cursor cursor = (Cursor) getItem(position);
        String lastName = cursor != null ? cursor.getString(cursor.getColumnIndex("lastName")) : null;
        // The letter is upper-cased in the default locale, so for some characters it can differ
        // between locales.
        return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Row of one speaker in the qm_speaker_widget layout: the name, job title and company, the
     * round photo (the default speaker image without one) and, when speaker likes are on, the like
     * count.
     */
    public static class SpeakerWidget extends QMStandardRowWidget<QMSpeaker> {

        private final QMQuickEvent mQuickEvent;
        private QMSpeakerSocialStatusBinding mBinding;

        public SpeakerWidget(Context context, QMQuickEvent quickEvent, QMStyleSheet styleSheet, QMSpeaker speaker) {
            // The name is the first and last name joined by a space; a null speaker, as newView
            // passes, has no name.
            super(context, quickEvent.getQMContext(), styleSheet, quickEvent.getQPicContext(), speaker,
                    speaker != null ? speaker.getFirstName() + " " + speaker.getLastName() : null);
            mQuickEvent = quickEvent;
        }

        @Override
        protected int getLayout() {
            return R.layout.qm_speaker_widget;
        }

        @Override
        public View createView(ViewGroup parent, LayoutInflater inflater) {
            // The row is inflated through the generated binding, not through getLayout, so the
            // social status can be set on it later. updateView is given the binding's root, and
            // the returned mView is tagged with the holder that setupView reads back.
            mBinding = QMSpeakerSocialStatusBinding.inflate(inflater, parent, false);
            updateView(mBinding.getRoot());
            ViewHolder viewHolder = createWidgetViewHolder();
            viewHolder.putParent(mView);
            mView.setTag(viewHolder);
            return mView;
        }

        @Override
        public ViewHolder createWidgetViewHolder() {
            // The holder keeps the binding together with the row's child views, found by id, so a
            // recycled view still carries its binding.
            BindingViewHolder<QMSpeakerSocialStatusBinding> viewHolder = new BindingViewHolder<>(mBinding);
            viewHolder.putViewFromParent(getView(), R.id.leftImage);
            viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
            viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
            viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
            viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
            viewHolder.putViewFromParent(getView(), R.id.rightBadge);
            viewHolder.putViewFromParent(getView(), R.id.topRightImage);
            viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
            return viewHolder;
        }

        @Override
        public void setupView(View view) {
            super.setupView(view);
            // A widget made in bindView never ran createView, so its mBinding would be null.
            // Taking the binding from the view's tag makes the social status land on the view
            // being shown.
            mBinding = (QMSpeakerSocialStatusBinding) ((BindingViewHolder) getView().getTag()).getLayoutBinding();
        }

        @Override
        public void setDataMapper() {
            QMPresentationWidgetDataMapper<QMSpeaker> dm = new QMPresentationWidgetDataMapper<>(mStyleSheet);
            // Without a speaker the mapper stays empty, as for the widget that newView uses.
            if (mQMObject != null) {
                dm.setTextView1Data(mQMObject.getFirstName() + " " + mQMObject.getLastName());
                dm.setTextView2Data(mQMObject.getTitle());
                dm.setTextView3Data(mQMObject.getCompany());
                dm.setImageView1(mQMObject.getSmallImageUrl(), R.drawable.image_speaker_default, getContentDescriptor(),
                        new CropCircleTransformation());
                QMSpeakersComponent speakersComponent = (QMSpeakersComponent) mQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
                // A missing Speakers component, or one with social turned off, leaves the
                // binding's status unset.
                if (speakersComponent != null && speakersComponent.isSocialEnabled()) {
                    mBinding.setSocialStatus(speakersComponent.getQMSocialStatusObjects().get(mQMObject.getObjectId()));
                }
            }
            setDataMapper(dm);
        }
    }
}
