/*
 * Fills a form's body list with Form2Bean rows. The adapter gets count, valueIds and this very
 * items list, so setItems only changes its contents and never reassigns it.
 */
package com.ralvitec.evaluation.framework.form;

import android.content.Context;
import android.view.View;

import com.ralvitec.evaluation.bean.form.Form2Bean;
import com.ralvitec.evaluation.framework.adapter.Form2Adapter;

import java.util.ArrayList;
import java.util.List;

public class Form2View extends FormBaseView<Form2Bean> {
	private Form2Adapter adapter;
	private List<Form2Bean> items = new ArrayList();

	public Form2View(Context context, View rootView, int[] labelIds,
			String[] texts, int count, int[] valueIds) {
		super(context, rootView, labelIds, texts, count, valueIds);
		adapter = new Form2Adapter(context, count, valueIds, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Null or empty datas clears every row; notifyDataSetChanged runs either way, so the list
	 * redraws.
	 */
	public void setItems(List<Form2Bean> datas) {
		items.clear();
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
		adapter.notifyDataSetChanged();
	}
}
