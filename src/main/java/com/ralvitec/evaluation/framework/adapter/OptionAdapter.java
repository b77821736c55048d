/*
 * Shows a row of option buttons in a RecyclerView with a single selected option, tracked both by
 * selectedPosition and by each OptionInfo's isSelected flag. A tap goes through onClick to
 * selectPosition, which updates both only when the position changes, then rebinds and reports the
 * position to the PageSelectListener. select does the same for selection made from code, but it
 * always reports. Each holder splits the configured horizontal margin between the button's left
 * and right sides.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralvitec.evaluation.bean.optionBean.OptionInfo;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.listener.PageSelectListener;

import java.util.List;

public class OptionAdapter extends
		RecyclerView.Adapter<OptionAdapter.OptionViewHolder> implements
		View.OnClickListener {

	/** 上下文 */
	protected Context context;

	/**
	 * 选择监听
	 */
	protected PageSelectListener listener;

	/**
	 * 选项数据
	 */
	protected List<OptionInfo> options;

	/**
	 * 水平边距
	 */
	private int horizontalMargin;

	/**
	 * -1 means nothing has been selected through this adapter yet, so the first selectPosition
	 * with any index counts as a change.
	 */
	private int selectedPosition = -1;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param options
	 * @param horizontalMargin
	 *            水平边距
	 */
	public OptionAdapter(Context context, List<OptionInfo> options,
			int horizontalMargin) {
		super();
		this.context = context;
		this.options = options;
		this.horizontalMargin = horizontalMargin;
	}

	/**
	 * 选择项目，返回值表征是否有改变
	 * 
	 * @param position
	 * @return
	 */
	private boolean selectPosition(int position) {
		boolean result = false;
		// The same position returns false without touching the flags. Otherwise every flag is
		// rewritten so only the chosen index stays true; moving from 2 to 4 clears 2 and sets 4.
		if (selectedPosition != position) {
			selectedPosition = position;
			for (int i = 0; i < options.size(); i++) {
				if (i == position) {
					options.get(i).isSelected = true;
				} else {
					options.get(i).isSelected = false;
				}
			}
			result = true;
		}
		return result;
	}

	public OptionViewHolder createHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.option_list_item, null);
		return new OptionViewHolder(view);
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public void select(int position) {
		// Resetting to -1 first makes selectPosition rewrite the flags even for the current
		// position, and the listener is called even when nothing changed.
		selectedPosition = -1;
		selectPosition(position);
		notifyDataSetChanged();
		if (null != listener) {
			listener.onPageSelected(position);
		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param holder
	 * @param position
	 */
	public void bindHolder(OptionViewHolder holder, int position) {
		OptionInfo item = options.get(position);
		if (item.isSelected) {
			holder.optionButton
					.setBackgroundResource(R.drawable.option_item_selected_shape);
			holder.optionButton.setTextColor(context.getResources().getColor(
					R.color.option_item_selected_txt_color));
		} else {
			holder.optionButton
					.setBackgroundResource(R.drawable.option_item_normal_shape);
			holder.optionButton.setTextColor(context.getResources().getColor(
					R.color.option_item_normal_txt_color));
		}
		holder.optionButton.setText(item.optionTitle.trim());
		// The tag carries the position that onClick reads back.
		holder.optionButton.setTag(position);
	}

	public void setListener(PageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	@Override
	public void onBindViewHolder(OptionViewHolder viewHolder, int i) {
		bindHolder(viewHolder, i);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// A tap on the already selected option returns false here, so it causes neither a rebind
		// nor a listener call.
		if (selectPosition(position)) {
			notifyDataSetChanged();
			if (null != listener) {
				listener.onPageSelected(position);
			}
		}
	}

	@Override
	public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public class OptionViewHolder extends RecyclerView.ViewHolder {

		private Button optionButton;

		public OptionViewHolder(View itemView) {
			super(itemView);
			optionButton = (Button) itemView
					.findViewById(R.id.option_list_item_option);
			// Every button shares the adapter as its click listener.
			optionButton.setOnClickListener(OptionAdapter.this);
			// The cast requires the button's parent in option_list_item to be a FrameLayout. Each
			// side gets half the margin by integer division, so 20 gives 10 per side and 20
			// between two neighbours, while 21 also gives 10 per side.
			FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) optionButton
					.getLayoutParams();
			buttonParams.leftMargin = horizontalMargin / 2;
			buttonParams.rightMargin = horizontalMargin / 2;
			optionButton.setLayoutParams(buttonParams);
		}

	}

}
