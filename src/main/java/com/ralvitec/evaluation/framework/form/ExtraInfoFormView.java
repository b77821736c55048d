/*
 * Extends the two-value form with three extra text fields, a label and the expected and actual
 * exam values, bound from the same rootView after the base form has set up its header labels and
 * body list.
 */
package com.ralvitec.evaluation.framework.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.R;

public class ExtraInfoFormView extends Form2View {
	private TextView labelView;
	private TextView shouldExamView;
	private TextView actualExamView;

	public ExtraInfoFormView(Context context, View rootView, int[] labelIds,
			String[] texts, int count, int[] datasIds) {
		super(context, rootView, labelIds, texts, count, datasIds);
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		labelView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_label);
		shouldExamView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_should_exam);
		actualExamView = (TextView) rootView
				.findViewById(R.id.sport_extra_info_form_actual_exam);
	}

	/**
	 * Empty or null text clears the label; any other text is shown with surrounding whitespace
	 * trimmed.
	 */
	public void setLabel(String text) {
		if (TextUtils.isEmpty(text)) {
			labelView.setText("");
		} else {
			labelView.setText(text.trim());
		}
	}

	/**
	 * exam must be non-null because it is trimmed before display; setActualExam has the same
	 * precondition.
	 */
	public void setShouldExam(String exam) {
		shouldExamView.setText(exam.trim());
	}

	public void setActualExam(String exam) {
		actualExamView.setText(exam.trim());
	}
}
