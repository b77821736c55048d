/*
 * Shows a numeric fill-in question for each baby, with a unit label, and stores the answers in the
 * same shared map shape of trimmed kid_id, then question id, then SaveResultBean. getView binds
 * the name, mask, enabled state and avatar, and makes sure the answer entry exists. It then writes
 * the stored first answer into the EditText and gives focus, with the cursor at the end, to the
 * row last touched. A text watcher, installed once per new row, parses the text and replaces the
 * stored answer. A touch listener records which row the user touched.
 */
package com.ralvitec.evaluation.general.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.framework.question.watcher.ViewTextWatcher;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @discription 填空题目页列表适配器
 */
public class FillQuestionAdapter extends BaseListAdapter2<MyBabyBean> {
	private int								questionId;
	private QuestionCallback				changeListener;
	/**
	 * The int default of 0 gives the first row focus before any touch.
	 */
	private int								focusedPosition;
	private Map<String, Map<String, SaveResultBean>>	answers;
	private String							unit;

	/**
	 * Set to true once the last row has been bound.
	 */
	private boolean							reachedEnd	= false;

	public FillQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> answers, int questionId, String unit) {
		super(context);
		this.answers = answers;
		this.questionId = questionId;
		this.unit = unit;
	}

	public void setChangeListener(QuestionCallback changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FillViewHolder holder;

		if (convertView == null) {
			holder = new FillViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fill_question_item, null);

			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_fill_question_item_icon);
			holder.maskView = (ImageView) convertView.findViewById(R.id.imgv_mask);
			holder.inputView = (EditText) convertView.findViewById(R.id.et_fill_question_item_input);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_unit);

			// The phone input class brings up a numeric-style keypad.
			holder.inputView.setInputType(InputType.TYPE_CLASS_PHONE);
			// The unit is the same for every row, so it is set only when the row is created.
			if (TextUtils.isEmpty(unit)) {
				holder.unitView.setText("");
			} else {
				holder.unitView.setText(unit.trim());
			}

			bindTextWatcher(holder.inputView);
			bindTouchListener(holder.inputView);

			convertView.setTag(holder);
		} else {
			holder = (FillViewHolder) convertView.getTag();
		}

		// The tag is set before setText below, so the watcher fired by setText writes to this
		// row's baby.
		holder.inputView.setTag(position);
		final MyBabyBean baby = items.get(position);

		//设置标题
		if (baby.name != null) {
			holder.nameView.setText(baby.name.trim());
		} else {
			holder.nameView.setText("");
		}

		if (baby.isForbitOperate) {
			holder.maskView.setVisibility(View.VISIBLE);
			holder.inputView.setEnabled(false);
		} else {
			holder.maskView.setVisibility(View.GONE);
			holder.inputView.setEnabled(true);
		}

		//设置默认头像
		int defaultIcon;
		if (baby.gender == 2) {
			defaultIcon = com.ralvitec.evaluation.general.R.mipmap.default_avatar_girl;
		} else {
			defaultIcon = com.ralvitec.evaluation.general.R.mipmap.default_avatar_boy;
		}
		if (!TextUtils.isEmpty(baby.avatar)) {
			ImageLoaderHelper.getInstance().displayImage(baby.avatar, holder.avatarView,
					defaultIcon, defaultIcon);
		} else {
			holder.avatarView.setImageResource(defaultIcon);
		}
		String babyId = "";
		if (baby.kid_id != null) {
			babyId = baby.kid_id.trim();
		}
		Map<String, SaveResultBean> map = answers.get(babyId);
		if (map == null) {
			map = new HashMap<String, SaveResultBean>();
			SaveResultBean result = new SaveResultBean();
			result.question_id = questionId + "";//设置题目id
			result.answer = new ArrayList<>();
			map.put(result.question_id.trim(), result);
			answers.put(babyId.trim(), map);
		}

		SaveResultBean result = answers.get(babyId).get(questionId + "");
		if (result == null) {
			result = new SaveResultBean();
			result.question_id = questionId + "";//设置题目id
			result.answer = new ArrayList<>();
			map.put(result.question_id, result);
		}

		//设置初始值
		String babyHeghit = "";
		if (result.answer.size() > 0) {
			babyHeghit = result.answer.get(0).toString();
		}
		// Setting the text fires the watcher, which parses the same value and stores it again.
		holder.inputView.setText(babyHeghit);

		//设置焦点
		if (focusedPosition == position) {
			holder.inputView.requestFocus();
			holder.inputView.setCursorVisible(true);
			// Puts the cursor after the restored text, e.g. "12.5" puts it at index 4.
			holder.inputView.setSelection(babyHeghit.length());
		} else {
			holder.inputView.clearFocus();
		}

		if (position == items.size() - 1) {
			reachedEnd = true;
		}
		return convertView;
	}

	/**
	 * @discription 设置输入框监听
	 */
	private void bindTextWatcher(EditText heightView) {
		heightView.addTextChangedListener(new ViewTextWatcher(heightView) {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only non-empty text notifies, so clearing the field does not call onChanged.
				if (changeListener != null && !TextUtils.isEmpty(s)) {
					changeListener.onChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (targetView != null) {
					// The row position comes from the tag that getView sets on the field.
					int pos = (Integer) targetView.getTag();
					String babyId = items.get(pos).kid_id != null ? items.get(pos).kid_id.trim() : "";
					SaveResultBean result = answers.get(babyId).get(questionId + "");

					try {
						if (!TextUtils.isEmpty(s.toString())) {
							result.answer.clear();
							// Text containing a dot is stored as a Double, e.g. "12.5" becomes
							// 12.5, and other text as an Integer, e.g. "12" becomes 12.
							if (s.toString().contains(".")) {
								Double height = Double.parseDouble(s.toString());
								result.answer.add(height);
								if (s.toString().startsWith(".")) {
									// ".5" is stored as 0.5 and the list is rebound, so the field
									// then shows "0.5".
									notifyDataSetChanged();
								}
							} else {
								Integer height = Integer.parseInt(s.toString());
								result.answer.add(height);
							}
						} else {
							result.answer.clear();
						}
					} catch (Exception e) {}
				}
			}
		});
	}

	/**
	 * @discription 设置编辑框焦点变化监听
	 */
	private void bindTouchListener(EditText heightView) {
		heightView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the EditText still handles the touch and takes focus.
				focusedPosition = (Integer) v.getTag();
				return false;
			}
		});
	}

	private class FillViewHolder {
		private CircleImageView	avatarView;
		private ImageView		maskView;
		private EditText		inputView;
		private TextView		nameView, unitView;
	}
}
