/*
 * A horizontal RecyclerView of options backed by an OptionAdapter. Every constructor funnels into
 * initView, which reads the optional separation attribute, installs a horizontal
 * LinearLayoutManager, and creates the adapter with the options list and that separation. The list
 * field is never reassigned afterwards: setOptions and setOptionsAndSelectFirst clear and refill
 * it in place. Selection and click handling go through the adapter.
 */
package com.ralvitec.evaluation.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.adapter.OptionAdapter;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的选项列表
 */
public class OptionListView extends RecyclerView {

	protected List<OptionInfo> options = new ArrayList<>();

	protected Context context;

	protected OptionAdapter adapter;

	public OptionListView(Context context) {
		this(context, null);
	}

	public OptionListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OptionListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context, attrs);
	}

	/**
	 * This spacing is handed to the adapter. getDimension returns pixels, and 10 is used when the
	 * attribute is missing or attrs is null.
	 */
	private int horizontalSeparation = 10;

	private void initView(Context context, AttributeSet attrs) {

		this.context = context;

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.option_list_view);
			horizontalSeparation = (int) a.getDimension(
					R.styleable.option_list_view_horizontal_separation,
					horizontalSeparation);
			// recycle returns the TypedArray to the system for reuse, so it must not be read
			// afterwards.
			a.recycle();
		}

		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.setLayoutManager(llm);

		// The adapter is created after the attribute is read and receives the separation as a
		// copied int, so later changes to the field do not reach it.
		this.adapter = new OptionAdapter(context, this.options,  horizontalSeparation );
		this.setAdapter(adapter);
	}

	public void setOptions(List<OptionInfo> options) {

		this.options.clear();

		// A null or empty input leaves the list empty and still notifies, so the adapter is told
		// the list has changed.
		if (options == null || options.size() <= 0) {
			notifyOptionsChanged();
			return;
		}

		this.options.addAll(options);
		adapter.notifyDataSetChanged();
	}

	public void setOptionsAndSelectFirst(List<OptionInfo> options) {

		this.options.clear();

		if (options == null || options.size() <= 0) {
			notifyOptionsChanged();
			return;
		}

		this.options.addAll(options);

		// After refilling, selection of position 0 is handed to the adapter; no
		// notifyDataSetChanged call is made here.
		this.adapter.select(0);

	}

	public void setCurrentSelectOption(int position) {
		if (adapter != null) {
			adapter.select(position);
		}

	}

	public void setOnOptionItemClickListener(PageSelectListener listener) {
		// Every constructor path creates the adapter, so it is non-null here once construction
		// finishes.
		this.adapter.setListener(listener);
	}

	public void notifyOptionsChanged() {
		adapter.notifyDataSetChanged();
	}

}
