/*
 * Shows one fixed text in a single TextView inflated from the opt-in description layout. setupView
 * must run before bindView and styleView, because it pulls the TextView out of the ViewHolder that
 * createWidgetViewHolder stored as the view's tag. bindView then writes mText into that TextView,
 * and styleView colours it with the stylesheet title colour.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.tech2016.R;
import com.dralatix.utility.TextUtility;

public class QMOptInDescriptionWidget extends QMSingleTextWidget {

	TextView mTextView;
	
	String mText;

	public QMOptInDescriptionWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet, String text, String contentDescriptor) {
		super(context, qmContext, styleSheet, contentDescriptor);
		this.mText = text;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder tempViewHolder  = new ViewHolder();
		tempViewHolder.putViewFromParent(getView(), R.id.optIn_description_text);
		return tempViewHolder;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_optin_description;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		// The holder is expected as the view's tag; when it is missing, only an error is logged
		// and mTextView stays null, so bindView later writes nothing.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder != null){
			mTextView = (TextView) viewHolder.get(R.id.optIn_description_text);
		}else{
			QL.with(qmContext,this).e("ViewHolder should not be null at this point. " +
					"Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder " +
					"in this widget");
		}
	}




	@Override
	public void styleView() {
		// With no text, the view is left uncoloured as well as empty.
		if (mText != null) {
			TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
		}
	}
	
	@Override
	public void bindView(View v) {
		if (mTextView != null && mText != null) {
			TextUtility.setText(mTextView, mText);
		}
	}
	

}
