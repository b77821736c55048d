/*
 * Fills a form's body list with Form1Bean rows. The constructor gives the adapter count, valueIds
 * and the items list itself, and setItems later swaps that list's contents in place.
 */
package com.ralvitec.evaluation.framework.form;

import android.content.Context;
import android.view.View;

import com.ralvitec.evaluation.bean.form.Form1Bean;
import com.ralvitec.evaluation.framework.adapter.Form1Adapter;

import java.util.ArrayList;
import java.util.List;

public class Form1View extends FormBaseView<Form1Bean> {
	private Form1Adapter adapter;
	private List<Form1Bean> items = new ArrayList();

	public Form1View(Context context, View rootView, int[] labelIds,
			String[] texts, int count, int[] valueIds) {
		super(context, rootView, labelIds, texts, count, valueIds);
		adapter = new Form1Adapter(context, count, valueIds, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Null or empty datas leaves the list empty, and the adapter is notified in every case, so old
	 * rows disappear.
	 */
	public void setItems(List<Form1Bean> datas) {
		items.clear();
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
		adapter.notifyDataSetChanged();
	}
}
