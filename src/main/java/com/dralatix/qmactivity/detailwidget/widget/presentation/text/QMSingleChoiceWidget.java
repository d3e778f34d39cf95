/*
 * Shows one survey answer as a row whose title is the answer text and whose right action view
 * carries a check mark when the answer is selected. setDataMapper fills the text only for a
 * non-null answer. bindView then sets or clears the check background, and showRightView keeps the
 * right view visible in both states.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleChoiceWidget extends QMStandardRowWidget<QMSurveyAnswer> {

	public QMSingleChoiceWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet, QPicQMContext mPic, QMSurveyAnswer qmSurveyAnswer, String contentDescription) {
		super(context, qmContext, styleSheet, mPic, qmSurveyAnswer, contentDescription);
		this.mStyleSheet = styleSheet;
	}

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper qmPresentationWidgetDataMapper = new QMPresentationWidgetDataMapper<QMSurveyAnswer>(mStyleSheet);
		if(mQMObject != null){
			qmPresentationWidgetDataMapper.setTextView1Data(mQMObject.getTitle());
			qmPresentationWidgetDataMapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_ANSWER_CHOICE));
		}
		// A null answer still gets an empty mapper, so the row binds without text.
		setDataMapper(qmPresentationWidgetDataMapper);
	}
	
	@Override
	public void bindView(View v) {
		super.bindView(v);
		if(mQMObject != null && mQMObject.selected){
			mRightActionView.setBackgroundResource(R.drawable.image_indicator_check);
			mRightActionView.setContentDescription(mContext.getString(R.string.SURVEY_DETAIL_ANSWER_SELECT));
			// The check is tinted white on transparent themes and with the title colour otherwise.
			BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getTitleColor());
		}else{
			// Resource 0 clears the background, so an unselected or missing answer shows no check.
			mRightActionView.setBackgroundResource(0);
		}
	}
	@Override
	public void showRightView() {
		// Always visible: selection shows only through the background, so selected and unselected
		// rows keep the same layout.
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
	}
	
	
}
