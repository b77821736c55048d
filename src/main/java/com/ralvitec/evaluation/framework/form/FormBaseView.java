/*
 * Shared setup for form views. It stores the constructor arguments for subclasses and binds the
 * header labels and the body list, so a subclass can attach an adapter to listView right after
 * super() returns.
 */
package com.ralvitec.evaluation.framework.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.form.BaseFormBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FormBaseView<T extends BaseFormBean> {
	protected Context context;
	protected View rootView;
	protected int count;
	protected ScrollListView listView;
	protected int[] labelIds;
	protected String[] texts;
	protected int[] valueIds;
	/**
	 * Holds the label views in labelIds order, one per id.
	 */
	protected List<TextView> labelViews = new ArrayList();

	public FormBaseView(Context context, View rootView, int[] labelIds,
			String[] texts, int count, int[] valueIds) {
		this.context = context;
		this.rootView = rootView;
		this.count = count;
		this.labelIds = labelIds;
		this.valueIds = valueIds;
		this.texts = texts;
		bindLabels();
	}

	private void bindLabels() {
		// This early return also skips binding listView, so it stays null when labelIds is null or
		// empty.
		if (labelIds == null || labelIds.length <= 0) {
			return;
		}

		for (int i = 0; i < labelIds.length; i++) {
			TextView label = (TextView) rootView.findViewById(labelIds[i]);
			// Labels past the end of texts are cleared, as are all labels when texts is null; for
			// example, three ids with two texts leave the third label blank.
			if (texts != null && i < texts.length) {
				label.setText(texts[i].trim());
			} else {
				label.setText("");
			}
			labelViews.add(label);
		}
		listView = (ScrollListView) rootView
				.findViewById(R.id.sport_form_body);
	}
}
