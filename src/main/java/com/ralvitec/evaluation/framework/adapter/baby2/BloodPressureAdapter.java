/*
 * Builds the rows of an expandable list in which each baby is one group with exactly one child row
 * for entering high and low blood pressure. The group row shows the avatar and name, plus either
 * an edit icon (collapsed) or save and cancel buttons (expanded). The child row's two EditTexts
 * carry PressureTextWatchers that copy typed text into temporary fields on the baby bean. Save
 * checks those fields, writes them into physiology, collapses the group and posts the readings as
 * JSON. Cancel, or any collapsed redraw, clears the temporary fields, so drafts last only while a
 * group is open.
 */
package com.ralvitec.evaluation.framework.adapter.baby2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UpLoadBabyTarget2;
import com.ralvitec.evaluation.common.base.storage.listener.MaxLengthWatcher;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 血压实体适配数据构建
 */

public class BloodPressureAdapter extends BabyExpandableAdapter
		implements View.OnClickListener, ResponseListener {
	/**
	 * Used to collapse groups, to find the focused input before collapsing, and as the window
	 * token source for hiding the keyboard.
	 */
	private ExpandableListView listView;
	private String userIdKey = "user_id";
	private String userId;
	private int mode;

	public BloodPressureAdapter(Context context, ExpandableListView listView, int mode) {
		super(context);
		this.listView = listView;
		userId = PreferenceUtil.getString(context.getApplicationContext(), userIdKey, "");
		this.mode = mode;
	}

	@Override
	protected View buildChildView(final int position, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		View childView;
		// Standard holder reuse: inflate and cache the holder in the view tag only when there is
		// no recycled view.
		if (convertView == null) {
			holder = new ChildViewHolder();
			childView = View.inflate(context, R.layout.expandedchildviewblooditem, null);
			holder.nameText1 = (TextView) childView.findViewById(R.id.evTvName);
			holder.nameText2 = (TextView) childView.findViewById(R.id.evTvName1);
			holder.inputEt1 = (EditText) childView.findViewById(R.id.inputEt1);
			holder.inputEt2 = (EditText) childView.findViewById(R.id.inputEt2);
			holder.against1 = (TextView) childView.findViewById(R.id.evTvUnit);
			holder.against2 = (TextView) childView.findViewById(R.id.evTvUnit1);
			childView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			childView = convertView;
		}
		holder.nameText1.setText("高压");
		holder.against1.setText("mmHg");
		holder.nameText2.setText("低压");
		holder.against2.setText("mmHg");
		// Indexes the list directly rather than through getBaby, so position must already be a
		// valid index.
		MyBabyBean babyBean = babies.get(position);
		if (babyBean != null) {
			// Hints are seeded only when empty, so text typed while the group is open survives
			// redraws. A stored 0 counts as no reading and shows the input prompt; a stored 120
			// becomes the hint "120.0".
			if (TextUtils.isEmpty(babyBean.tmpHightblood)) {
				//更新高低压
				babyBean.tmpHightblood = babyBean.physiology.high_blood_pressure == 0 ? context.getString(
						R.string.input) : babyBean.physiology.high_blood_pressure + "";
			}
			if (TextUtils.isEmpty(babyBean.tmpLowblood)) {
				babyBean.tmpLowblood = babyBean.physiology.low_blood_pressure == 0 ? context.getString(
						R.string.input) : babyBean.physiology.low_blood_pressure + "";
			}
			// bindInput runs before the hint is set and points the watcher at this group, so
			// typing in a recycled child view writes to the right baby.
			bindInput(holder.inputEt1, position);
			holder.inputEt1.setHint(babyBean.tmpHightblood);
			bindInput(holder.inputEt2, position);
			holder.inputEt2.setHint(babyBean.tmpLowblood);
			// If the bean is null, the incoming convertView is returned unchanged.
			convertView = childView;
		}
		return convertView;
	}

	/**
	 * Called only after a successful save path, once the group has been collapsed.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
	}

	@Override
	protected View buildGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
			holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
			holder.nameText = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
			holder.editIcon = (ImageView) convertView.findViewById(R.id.expand_compile_img);
			//保存取消的文本
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
			holder.saveButton = (TextView) convertView.findViewById(R.id.save);

			// Listeners are attached once at inflation; the adapter's own onClick tells save from
			// cancel by view id.
			holder.saveButton.setOnClickListener(this);
			holder.cancelButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		MyBabyBean babyBean = getBaby(position);
		if (babyBean != null) {
			// Gender 0 or 1 picks the boy avatar and any other value picks the girl avatar; the
			// same resource serves as placeholder and error image.
			int defaultImageResId = babyBean.gender == 1 || babyBean.gender == 0 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
			ImageLoaderHelper.getInstance().displayImage(babyBean.avatar, holder.avatarImage, defaultImageResId
					, defaultImageResId);
			//如果头像为空，则加载默认数据
			if (babyBean.avatar == null) {
				holder.avatarImage.setImageResource(defaultImageResId);
			}
			holder.nameText.setText(babyBean.name);
			// Tags are reset on every bind so a recycled row reports its current group position to
			// onClick.
			holder.saveButton.setTag(position);
			holder.cancelButton.setTag(position);
			// An expanded row is the editing state: grey background, with save and cancel
			// replacing the edit icon.
			if (isExpanded) {
				convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
				holder.editIcon.setVisibility(View.GONE);
				holder.saveButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.editIcon.setVisibility(View.VISIBLE);
				// The add icon appears only when both readings are 0 and the row has not been
				// marked by a save; every other case shows okcompile.
				if (babyBean.physiology.high_blood_pressure == 0 && babyBean.physiology.low_blood_pressure == 0) {
					if (babyBean.isForbitOperate) {
						holder.editIcon.setImageResource(R.drawable.okcompile);
					} else {
						holder.editIcon.setImageResource(R.drawable.add_icon);
					}
				} else {
					holder.editIcon.setImageResource(R.drawable.okcompile);
				}
				holder.saveButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
			}
			// A collapsed row drops all four draft strings, so the next expand reseeds the hints
			// from physiology in buildChildView.
			if (!isExpanded) {
				//清除缓存
				babyBean.tmpHightblood = null;
				babyBean.tmpLowblood = null;
				babyBean.tmpHightblood1 = null;
				babyBean.tmpLowblood1 = null;
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The Integer tag set in buildGroupView gives the group position.
		int groupPosition = (Integer) v.getTag();
		MyBabyBean babyBean = getBaby(groupPosition);
		if (babyBean != null) {
			if (viewId == R.id.save) {
				// When both stored readings are non-zero this is an edit, and either field may be
				// changed alone; otherwise both values must be entered.
				if (babyBean.physiology.low_blood_pressure != 0 && babyBean.physiology.high_blood_pressure != 0) {
					// Nothing typed since the group opened, so a prompt is shown and nothing is
					// saved.
					if (TextUtils.isEmpty(babyBean.tmpHightblood1) && TextUtils.isEmpty(babyBean.tmpLowblood1)) {
						ToastHelper.showText(context, context.getString(R.string.modificationcontent));
					} else {
						if (!TextUtils.isEmpty(babyBean.tmpHightblood1) && TextUtils.isEmpty(babyBean.tmpLowblood1)) {
							//高低压
							if (babyBean.tmpHightblood1.equals(".") || Float.parseFloat(babyBean.tmpHightblood1) < 1) {
								ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
								return;
							}
							babyBean.physiology.high_blood_pressure = Float.parseFloat(babyBean.tmpHightblood1);
						} else if (!TextUtils.isEmpty(babyBean.tmpLowblood1)
								&& TextUtils.isEmpty(babyBean.tmpHightblood1)) {
							//高低压
							if (babyBean.tmpLowblood1.equals(".") || Float.parseFloat(babyBean.tmpLowblood1) < 1) {
								ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
								return;
							}
							babyBean.physiology.low_blood_pressure = Float.parseFloat(babyBean.tmpLowblood1);
						} else if (!TextUtils.isEmpty(babyBean.tmpHightblood1) && !TextUtils.isEmpty(
								babyBean.tmpLowblood1)) {
							
							
							// Together these three checks reject any pair where either side is "."
							// or below 1; for example high "120" with low "0.8" is caught by the
							// second.
							if (babyBean.tmpHightblood1.equals(".") || babyBean.tmpLowblood1.equals(".") || Float.parseFloat(babyBean.tmpHightblood1)<1 && Float.parseFloat(babyBean.tmpLowblood1) >=1) {
								ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
								return;
							}
							if (babyBean.tmpLowblood1.equals(".") || babyBean.tmpHightblood1.equals(".")|| Float.parseFloat(babyBean.tmpLowblood1)<1 && Float.parseFloat(babyBean.tmpHightblood1) >=1) {
								ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
								return;
							}
							if (babyBean.tmpLowblood1.equals(".") || babyBean.tmpHightblood1.equals(".")|| Float.parseFloat(babyBean.tmpHightblood1)<1 && Float.parseFloat(babyBean.tmpLowblood1) <1) {
								ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
								return;
							}
							babyBean.physiology.high_blood_pressure = Float.parseFloat(babyBean.tmpHightblood1);
							babyBean.physiology.low_blood_pressure = Float.parseFloat(babyBean.tmpLowblood1);
						}
						// Same finishing order in both save branches: clear focus from the child
						// input, mark the row, collapse, submit, then hide the keyboard.
						View view = listView.findFocus();
						if (view != null) {
							view.clearFocus();
						}
						// buildGroupView reads this flag to keep the okcompile icon on the row.
						babyBean.isForbitOperate = true;
						listView.collapseGroup(groupPosition);
						// The bean is updated before the request is sent. onFailure leaves it
						// unchanged and shows the failure toast.
						submitBloodPressure(babyBean);
						hideKeyboard();
					}
				} else {
					// A hint still equal to the input prompt means that field had no stored value
					// and nothing has been typed into it.
					boolean highIsPlaceholder = babyBean.tmpHightblood.equals(context.getString(R.string.input));
					boolean lowIsPlaceholder = babyBean.tmpLowblood.equals(context.getString(R.string.input));
					if (!TextUtils.isEmpty(babyBean.tmpHightblood1) && !TextUtils.isEmpty(babyBean.tmpLowblood1) &&
							(!lowIsPlaceholder || !highIsPlaceholder)) {
						if (babyBean.tmpHightblood1.equals(".") || babyBean.tmpLowblood1.equals(".")) {
							ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
							return;
						}
						// For example, high "0.5" with low "80" hits the first branch, high "80"
						// with low "0.5" the second, and both below 1 the third. High "120" with
						// low "80" reaches the save branch.
						if (Float.parseFloat(babyBean.tmpHightblood1) < 1
								&& !lowIsPlaceholder && Float.parseFloat(
								babyBean.tmpLowblood1) >= 1) {
							ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
						} else if (Float.parseFloat(babyBean.tmpLowblood1) < 1
								&& !highIsPlaceholder && Float.parseFloat(
								babyBean.tmpHightblood1) >= 1) {
							ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
						} else if (Float.parseFloat(babyBean.tmpHightblood1) < 1 && Float.parseFloat(babyBean.tmpLowblood1) < 1) {
							ToastHelper.showText(context, context.getString(R.string.lowblood_highblood));
						} else {
							babyBean.physiology.high_blood_pressure = Float.parseFloat(babyBean.tmpHightblood1);
							babyBean.physiology.low_blood_pressure = Float.parseFloat(babyBean.tmpLowblood1);
							View view = listView.findFocus();
							if (view != null) {
								view.clearFocus();
							}
							babyBean.isForbitOperate = true;
							listView.collapseGroup(groupPosition);
							submitBloodPressure(babyBean);
							hideKeyboard();
						}
					} else {
						// Either value missing on a first entry shows this message and changes
						// nothing.
						ToastHelper.showText(context, context.getString(R.string.babyinformationcontent1));
						return;
					}
				}
			} else if (viewId == R.id.cancel) {
				// Cancel discards all drafts so the next expand shows the stored readings again.
				View view = listView.findFocus();
				if (view != null) {
					view.clearFocus();
				}
				babyBean.tmpHightblood = null;
				babyBean.tmpLowblood = null;
				babyBean.tmpHightblood1 = null;
				babyBean.tmpLowblood1 = null;
				listView.collapseGroup(groupPosition);
			}
		}
	}

	/**
	 * 提交血压数据入库
	 * @param babyBean 宝贝实体数据对象
	 */
	private void submitBloodPressure(MyBabyBean babyBean) {
		// The payload carries both readings and kid_id; the adapter registers itself so the result
		// arrives in onSuccess or onFailure.
		UpLoadBabyTarget2 uploadBlood = new UpLoadBabyTarget2();
		uploadBlood.high_blood_pressure = babyBean.physiology.high_blood_pressure;
		uploadBlood.low_blood_pressure = babyBean.physiology.low_blood_pressure;
		uploadBlood.kid = babyBean.kid_id;
		String json = JsonUtils.getInstance().toJson(uploadBlood);

		RequestClient client = new RequestClient();
		client.setResponseListener(this);
		// The JSON body goes to the physiology record path under UrlConfig.getSportUrl().
		client.downloadFile(String.format("%s/evaluation/api/v1/physiology/record", UrlConfig.getSportUrl()), null, json);

	}

	/**
	 * Only a toast: the bean and the collapsed row were already updated before the request.
	 */
	@Override
	public void onSuccess(Response2 response) {
		ToastHelper.showText(context, context.getString(R.string.savesucceed));
	}

	@Override
	public void onFailure(Response2 response) {
		ToastHelper.showText(context, context.getString(R.string.saveerror));
	}

	/**
	 * One watcher per EditText, kept in that EditText's tag so bindInput can find and reuse it
	 * when the view is recycled.
	 */
	class PressureTextWatcher extends MaxLengthWatcher {

		public PressureTextWatcher(Context context, int maxLength) {
			super(context, maxLength);
		}

		private EditText editText;

		/**
		 * -1 fails isValidPosition, so nothing is written until setPosition is called.
		 */
		private int position = -1;

		public PressureTextWatcher attachTo(EditText editText) {
			this.editText = editText;
			if (this.editText != null) {
				this.editText.addTextChangedListener(this);
				this.editText.setTag(this);
			}
			return this;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The parent watcher runs first (built with a max length of 5). The text is then
			// copied into both draft fields: the plain one feeds the hint on rebind and the "1"
			// one is what save reads.
			super.afterTextChanged(s);
			if (editText != null && isValidPosition(position)) {
				String input = editText.getText().toString();
				MyBabyBean babyBean = babies.get(position);
				// The target field is chosen by the EditText's id, so one watcher class serves
				// both inputs.
				if (editText.getId() == R.id.inputEt1) {
					babyBean.tmpHightblood = input;
					babyBean.tmpHightblood1 = input;
				} else if (editText.getId() == R.id.inputEt2) {
					babyBean.tmpLowblood = input;
					babyBean.tmpLowblood1 = input;
				}
			}
		}

		public PressureTextWatcher setPosition(int position) {
			this.position = position;
			return this;
		}
	}

	/**
	 * The watcher is detached before the text is cleared, so the empty text written by setText
	 * does not overwrite a draft, possibly one belonging to the previously bound group.
	 */
	private void bindInput(EditText inputEditText, int position) {
		PressureTextWatcher watcher = null;
		Object tag = inputEditText.getTag();
		if (tag instanceof PressureTextWatcher) {
			watcher = (PressureTextWatcher) tag;
			inputEditText.removeTextChangedListener(watcher);
			//修改输入最大长度
			watcher.setContext(context).setMaxLength(5);
		}
		//清除默认输入
		inputEditText.setText("");

		if (watcher == null) {
			watcher = new PressureTextWatcher(context, 5);
		}
		// Repoints the watcher at the new group, then reattaches it and stores it back in the tag.
		watcher.setPosition(position).attachTo(inputEditText);
	}

	/**
	 * 子项布局 view
	 */
	public class ChildViewHolder {
		public TextView nameText1;
		public TextView nameText2;
		public EditText inputEt1;
		public EditText inputEt2;
		public TextView against1;
		public TextView against2;
	}

}
