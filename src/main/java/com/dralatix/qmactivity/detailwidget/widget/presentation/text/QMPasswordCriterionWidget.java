/*
 * Renders one password requirement as a single line of text prefixed by a marker. bindView shows
 * the label after DOT_MARK. hasPassed later swaps the prefix for CHECK_MARK in the title colour or
 * CROSS_MARK in red, each time rebuilding the line from the label held in the data mapper.
 * updateText replaces that stored label, so later hasPassed calls use the new text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMPasswordCriterionWidget extends QMTextBlockWidget {

	private static final String CROSS_MARK = "\u2717";
	private static final String CHECK_MARK  = "\u2713";
	private static final String DOT_MARK  = "\u2022";
	
	public QMPasswordCriterionWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet, String data, QPicQMContext mPic, String contentDescriptor) {
		// Default style is the timestamp text size, left alignment and the subtitle colour;
		// styleView then overrides the colour of textView1 with the title colour.
		this(context, qmContext, styleSheet, data, mPic, new QMWidgetStyle()
				.setTextSize(context.getResources().getInteger(R.integer.timestamp_text_size))
				.setTextAlignment(Gravity.LEFT)
				.setTextColor(styleSheet.getSubtitleColor()), contentDescriptor);
	}
	
	public QMPasswordCriterionWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet, String data, QPicQMContext mPic, QMWidgetStyle style, String contentDescriptor) {
		super(context, qmContext, styleSheet, data, mPic, style, contentDescriptor);
	}
	
	@Override
	public void bindView(View v) {
		super.bindView(v);
		textView1.setText(DOT_MARK +" " +dataMapper.getTextView1Data());
	}
	
	@Override
	public void styleView() {
		super.styleView();
		textView1.setTextColor(mStyleSheet.getTitleColor());
	}
	

	@Override
	protected int getLayout() {
		return R.layout.password_criterion;
	}

	public void hasPassed(final boolean hasPassed){
		if(hasPassed){
			TextUtility.setText(textView1, CHECK_MARK +" " +dataMapper.getTextView1Data());
			TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		}else{
			TextUtility.setText(textView1, CROSS_MARK +" " +dataMapper.getTextView1Data());
			TextUtility.setTextColor(textView1, Color.RED);
		}
	}

	/**
	 * Example: updateText("Eight characters", false) shows the bare label, and a following
	 * hasPassed(true) shows CHECK_MARK, a space, then "Eight characters", because the label was
	 * saved in the data mapper.
	 */
	public void updateText(String text, boolean showChecks) {
		String prefix = "";
		if(showChecks){
			prefix = DOT_MARK +" ";
		}
		dataMapper.setTextView1Data(text);
		TextUtility.setText(textView1, prefix +text);
	}
	
}
