/*
 * Builds a vertical list of password criterion rows from a rule-to-number map and later marks
 * single rows as passed or failed. addRules creates one QMPasswordCriterionWidget per rule whose
 * number is positive and keeps it in widgetMap. The rows are attached to the LinearLayout in a
 * posted runnable, after which refresh sets up, binds and styles the container and every row.
 * updateRule is also posted, so on the UI thread it runs after the attach step queued by an
 * earlier addRules. setupView must have run first, since addRules and updateRule use mView.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.tech2016.R;

import java.util.HashMap;
import java.util.Iterator;

public class QMPasswordRulesWidget extends QMWidget{
	/**
	 * Keyed by rule, so adding the same rule again replaces its row; the order of rows on screen
	 * follows HashMap iteration, not the order of the map passed in.
	 */
	protected HashMap<PASSWORD_RULES, QMPasswordCriterionWidget> widgetMap;
	protected LinearLayout mView;
	private final Localer mLocaler;
	
	public QMPasswordRulesWidget(Context context, Localer localer, QMContext qmContext,
			QMStyleSheet qmStyleSheet, String contentDescriptor) {
		super(context, qmContext, qmStyleSheet, contentDescriptor);
		this.widgetMap = new HashMap<PASSWORD_RULES, QMPasswordCriterionWidget>(10);
		this.mLocaler = localer;
	}

	public void addRules(HashMap<PASSWORD_RULES,Integer> rules){
		for(PASSWORD_RULES rule:rules.keySet()){
			int ruleIntValue = rules.get(rule);
			// Rules with zero or negative values get no row, and updateRule for them does nothing.
			if(ruleIntValue>0){
				String stringValue = null;
				if(rule == PASSWORD_RULES.minLength){
					// Only minLength fills its localized text with the number; for example, a
					// value of 8 is passed as "8".
					stringValue = mLocaler.getString(rule.getStringKey(),String.valueOf(ruleIntValue));
				}else{
					stringValue = mLocaler.getString(rule.getStringKey());
				}
				QMPasswordCriterionWidget newRuleWidget = new QMPasswordCriterionWidget(mContext, qmContext, mStyleSheet, stringValue, null, rule.toString());
				newRuleWidget.createView(mView,LayoutInflater.from(mContext));
				widgetMap.put(rule, newRuleWidget);
			}
		}
		// Writes into the caller's map after the loop has finished, so matches gets no row from
		// this call.
		rules.put(PASSWORD_RULES.matches, 1);
		mView.post(new Runnable() {
			
			@Override
			public void run() {
				if((widgetMap != null)&&(widgetMap.size()>=1)){
					Iterator<QMPasswordCriterionWidget> widgetIterator = widgetMap.values().iterator();
					while (widgetIterator.hasNext()) {
						QMPasswordCriterionWidget qmPasswordCriterionWidget = widgetIterator.next();
						mView.addView(qmPasswordCriterionWidget.getView());
					}
					refresh();
				}
			}
		});
	}
	
	@Override
	public void refresh() {
		super.refresh();
		setupView(mView);
		bindView(mView);
		styleView();
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		mView = (LinearLayout) getView();
		if(widgetMap != null){
			Iterator<QMPasswordCriterionWidget> widgetIterator = widgetMap.values().iterator();
			while (widgetIterator.hasNext()) {
				QMPasswordCriterionWidget qmPasswordCriterionWidget = widgetIterator.next();
				qmPasswordCriterionWidget.setupView(qmPasswordCriterionWidget.getView());
			}
		}
	}
	
	@Override
	public void bindView(View v) {
		mView.setContentDescription(getContentDescriptor());
		if(widgetMap != null){
			Iterator<QMPasswordCriterionWidget> widgetIterator = widgetMap.values().iterator();
			while (widgetIterator.hasNext()) {
				QMPasswordCriterionWidget qmPasswordCriterionWidget = widgetIterator.next();
				qmPasswordCriterionWidget.bindView(null);
			}
		}
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_linear_empty;
	}

	public void updateRule(final PASSWORD_RULES rule,
			final boolean hasPassed) {
		mView.post(new Runnable() {
			
			@Override
			public void run() {
				QMPasswordCriterionWidget quickCriterionWidgetToUpdate = widgetMap.get(rule);
				if(quickCriterionWidgetToUpdate != null){
					quickCriterionWidgetToUpdate.hasPassed(hasPassed);
				}
			}
		});
	}
	
}
