/*
 * Drives an evaluation summary form. The constructor colours a vertical line, binds the
 * tested-count and score-label views, and wires the body list to an adapter that shares the items
 * list. setTestNumbers and setScoreTexts fill the header text, while setItems replaces the rows in
 * place and refreshes the adapter.
 */
package com.ralvitec.evaluation.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.EvaluateFormAdapter;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;
import com.ralvitec.evaluation.service.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFormView {
	private Context context;
	protected View rootView;
	private TextView shouldTestView;
	private TextView actualTestView;
	private TextView needPromoteView;
	private TextView excellentView;
	private ScrollListView listView;
	/**
	 * The adapter holds this same list instance, so the list has to be changed in place rather
	 * than reassigned.
	 */
	protected List<EvaluateFormItemInfo> items = new ArrayList();
	private EvaluateFormAdapter adapter;

	public EvaluateFormView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;

		// The line gets a rectangular CircleDrawable filled with the blue colour resource, applied
		// through ViewUtils.setBackground.
		CircleDrawable drawable = new CircleDrawable(true);
		drawable.setShape(GradientDrawable.RECTANGLE);
		int color = ContextCompat.getColor(context, R.color.blue_00b9fc);
		drawable.setColor(color);
		ViewUtils.setBackground(
				rootView.findViewById(R.id.evaluate_form_vertical_line),
				drawable);
		shouldTestView = (TextView) rootView
				.findViewById(R.id.evaluate_view_should_test_num);
		actualTestView = (TextView) rootView
				.findViewById(R.id.evaluate_view_actual_test_num);
		needPromoteView = (TextView) rootView
				.findViewById(R.id.evaluate_form_need_promote_score_tv);
		excellentView = (TextView) rootView
				.findViewById(R.id.evaluate_form_excellent_score_tv);
		listView = (ScrollListView) rootView
				.findViewById(R.id.evaluate_form_body);
		adapter = new EvaluateFormAdapter(context, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Each count is followed by the localized person-unit string; for example, an actual count of
	 * 28 is shown as 28 followed by that string.
	 */
	public void setTestNumbers(int should, int actual) {
		actualTestView
				.setText(new StringBuilder()
						.append(actual)
						.append(context
								.getString(R.string.evaluate_form_person))
						.toString());
		shouldTestView
				.setText(new StringBuilder()
						.append(should)
						.append(context
								.getString(R.string.evaluate_form_person))
						.toString());
	}

	public void setItems(List<EvaluateFormItemInfo> datas) {
		// Null or empty datas clears the rows; the adapter is notified in every case so the list
		// redraws.
		items.clear();
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * When early is true, both score labels use their early-evaluation variants; otherwise both
	 * use the regular ones, and the two views are always set together.
	 */
	public void setScoreTexts(boolean early) {
		if (early) {
			needPromoteView.setText(context
					.getString(R.string.early_evaluate_form_need_promote_score));
			excellentView.setText(context
					.getString(R.string.early_evaluate_form_excellent_score));
		} else {
			needPromoteView.setText(context
					.getString(R.string.evaluate_form_need_promote_score));
			excellentView.setText(context
					.getString(R.string.evaluate_form_excellent_score));
		}
	}
}
