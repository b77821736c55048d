/*
 * Shows a single-choice question for each baby in a list, with options A to D, and writes each
 * choice into a shared answers map keyed by trimmed kid_id and then by question id string. getView
 * reuses rows through a holder tag. It masks and disables the options for babies with
 * isForbitOperate set and picks a default avatar by gender. It also makes sure the map holds a
 * SaveResultBean for this baby and question before restoring the check from the first answer
 * letter. The options listener is attached once per new row and finds its baby through the group's
 * position tag.
 */
package com.ralvitec.evaluation.general.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.resultBean.SaveResultBean;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.framework.question.watcher.QuestionCallback;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.listener.ViewCheckListener;
import com.ralvitec.evaluation.service.view.ChoseQuestionGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @discription 单选题目页列表适配器
 */
public class ChoseQuestionAdapter extends BaseListAdapter2<MyBabyBean> {
	/**
	 * One selector drawable per option, in A, B, C, D order.
	 */
	private List<Integer>				checkboxIds;
	/**
	 * Supplied by the caller and filled in place, so the caller reads the answers from the same
	 * map.
	 */
	private Map<String, Map<String, SaveResultBean>>	answers;
	private QuestionCallback			changeListener;
	private int							questionId;

	public ChoseQuestionAdapter(Context context, Map<String, Map<String, SaveResultBean>> answers, int questionId) {
		super(context);
		this.answers = answers;
		this.questionId = questionId;
		
		checkboxIds = new ArrayList<Integer>();
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_a);
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_b);
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_c);
		checkboxIds.add(R.drawable.selector_chose_question_checkbox_d);
	}

	public void setChangeListener(QuestionCallback changeListener) {
		this.changeListener = changeListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChoseViewHolder holder;

		if (convertView == null) {
			holder = new ChoseViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chose_question_item, null);

			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_chose_question_item_icon);
			holder.maskView = (ImageView) convertView.findViewById(R.id.imgv_mask);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fill_question_item_name);
			holder.optionsGroup = (ChoseQuestionGroup) convertView
					.findViewById(R.id.group_chose_question_item_options);

			holder.optionsGroup.setCheckBoxSelectorIds(checkboxIds);
			// The listener is attached only when the row is created; it reads the row position
			// from the group tag, so it stays correct when the row is reused.
			setupGroupListener(holder.optionsGroup);
			
			convertView.setTag(holder);
		} else {
			holder = (ChoseViewHolder) convertView.getTag();
		}
		
		// Read by the options listener to find which baby the row belongs to.
		holder.optionsGroup.setTag(position);
		final MyBabyBean baby = items.get(position);
		
		//设置标题
		if (baby.name != null) {
			holder.nameView.setText(baby.name.trim());
		} else {
			holder.nameView.setText("");
		}
		
		if (baby.isForbitOperate) {
			holder.maskView.setVisibility(View.VISIBLE);
			holder.optionsGroup.setGroupEnable(false);
		} else {
			holder.maskView.setVisibility(View.GONE);
			holder.optionsGroup.setGroupEnable(true);
		}
		
		//设置默认头像
		int defaultIcon;
		// Gender value 2 picks the girl avatar; every other value picks the boy avatar.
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
		// A null kid_id falls back to the empty-string key.
		String babyId = "";
		if (baby.kid_id != null) {
			babyId = baby.kid_id.trim();
		}
		// Creates the baby's answer map with an empty entry for this question on first display.
		Map<String, SaveResultBean> map = answers.get(babyId);
		if (map == null) {
			map = new HashMap<String, SaveResultBean>();
			SaveResultBean bean = new SaveResultBean();
			bean.question_id = questionId + "";//设置题目id
			bean.answer = new ArrayList<>();
			map.put(bean.question_id, bean);
			answers.put(babyId.trim(), map);
		}
		
		// The second lookup covers a baby map that exists but has no entry for this question yet.
		SaveResultBean result = answers.get(babyId).get(questionId + "");
		if (result == null) {
			result = new SaveResultBean();
			result.question_id = questionId + "";//设置题目id
			result.answer = new ArrayList<>();
			map.put(result.question_id, result);
		}
		
		//设置选中状态
		if (result.answer != null && result.answer.size() > 0) {
			bindSelection(result, holder);
		} else {
			// Passing -1 clears any check left over from a reused row.
			holder.optionsGroup.setSelectedCheckbox(-1);
		}

		return convertView;
	}

	/**
	 * @discription 根据选项位置，返回选项字母
	 */
	private String optionLetter(int pos) {
		// Options 0 to 3 map to A to D; any other index gives an empty string, which the listener
		// stores as no answer.
		String letter = "";
		
		switch (pos) {
		case 0:
			letter = "A";
			break;
		case 1:
			letter = "B";
			break;
		case 2:
			letter = "C";
			break;
		case 3:
			letter = "D";
			break;
		}
		
		return letter;
	}
	
	/**
	 * @discription 设置选项状态
	 */
	private void bindSelection(SaveResultBean result, final ChoseViewHolder holder) {
		if (result == null || holder == null) {
			return;
		}
		
		String letter = "";
		if (result.answer.size() > 0) {
			// Only the first answer element is used; a letter outside A to D leaves the group
			// unchanged.
			letter = result.answer.get(0).toString();
		}
		
		switch (letter) {
		case "A":
			holder.optionsGroup.setSelectedCheckbox(0);
			break;

		case "B":
			holder.optionsGroup.setSelectedCheckbox(1);
			break;

		case "C":
			holder.optionsGroup.setSelectedCheckbox(2);
			break;

		case "D":
			holder.optionsGroup.setSelectedCheckbox(3);
			break;
		}
	}

	/**
	 * @discription 设置选项组监听事件
	 */
	private void setupGroupListener(ChoseQuestionGroup optionsGroup) {
		optionsGroup.setOnItemClickChangeListener(new ViewCheckListener() {
			
			@Override
			public void onViewChecked(View v, int position, boolean checked) {
				// The row position comes from the group tag, while the position parameter is the
				// option index.
				int pos = (Integer) v.getTag();
				//设置选项答案
				String select = "";
				if (checked) {//选择了答案
					select = optionLetter(position);
				}
				
				String babyId = "";
				if (items.get(pos).kid_id != null) {
					babyId = items.get(pos).kid_id.trim();
				}
				// This relies on getView having already created the baby's entry for this
				// question.
				SaveResultBean result = answers.get(babyId).get(questionId + "");
				// The answer is replaced, never appended, e.g. checking option 2 stores ["C"] and
				// unchecking it stores [].
				result.answer.clear();
				if (!TextUtils.isEmpty(select)) {
					result.answer.add(select.trim());
				}
				Log.v("qa_dev", "result=" + result.answer);
				
				if (changeListener != null) {
					changeListener.onChanged();
				}
			}
		});
	}
	
	private class ChoseViewHolder {
		private CircleImageView avatarView;
		private ImageView maskView;
		private TextView nameView;
		private ChoseQuestionGroup optionsGroup;
	}
}
