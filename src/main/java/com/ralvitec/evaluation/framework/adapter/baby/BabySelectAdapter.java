/*
 * Lists babies for choosing who to evaluate; tapping a row toggles that baby in or out of the
 * selection. A baby can be picked only when its can_eval is 0, and every picked baby must share
 * the age_stage of the first one chosen. Selection is kept in two places, the isCheck flag on each
 * bean and the checkedBabies list, and each change rewrites the host's confirm button text and
 * colour. The context must be a SelecetorBabyActivity, because it is cast to one to reach
 * setConfirmButton.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.adapter.BaseBabyAdapter;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BabySelectAdapter extends BaseBabyAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Holds the age_stage of the first baby selected and returns to -1 when the last baby is
	 * deselected or clearSelection runs.
	 */
	private int selectedStage = -1;// -1未选择，其他为选择了年龄状态
	/**
	 * Holds the same bean objects as babies, in the order they were picked; removal uses
	 * List.remove(Object), so it matches by the bean's equals.
	 */
	private ArrayList<MyBabyBean> checkedBabies = new ArrayList<MyBabyBean>();
	/**
	 * Format string from R.string.alert that is filled with the checked count; for example, the
	 * second pick formats it with 2.
	 */
	private String selectedTitleFormat;
	private int selectedColor;
	private int defaultColor;
	private final String ageWarnHint;

	/**
	 * The adapter registers itself as the list's item click listener, so every row tap arrives at
	 * onCheckBoxToggled.
	 */
	public BabySelectAdapter(Context context, ListView listView) {
		super(context);
		listView.setOnItemClickListener(this);
		selectedTitleFormat = context.getResources().getString(R.string.alert);
		selectedColor = ContextCompat.getColor(context, R.color.blue1);
		defaultColor = ContextCompat.getColor(context, R.color.bt_default_selecetcolor);
		ageWarnHint = context.getString(R.string.hintcontent_ageWarn);
	}

	/**
	 * Chooses the dialog from age_warn and notice. When age_warn is 1, it shows the age warning
	 * with the name and age_warn_days, whatever notice is. When age_warn is 0 and notice is 1, it
	 * shows the name followed by the hintcontent string. Any other combination shows nothing.
	 */
	private void showWarning(int position) {
		if (((Baby) babies.get(position)).age_warn == 1 && ((Baby) babies.get(position)).notice != 1) {
			showDialog(String.format(ageWarnHint, ((MyBabyBean) babies.get(position)).name, ((MyBabyBean) babies.get(position)).age_warn_days));
		} else if (((Baby) babies.get(position)).age_warn == 0 && ((Baby) babies.get(position)).notice == 1) {
			showDialog(((MyBabyBean) babies.get(position)).name + context.getString(R.string.hintcontent).trim());
		} else if (((Baby) babies.get(position)).age_warn == 1 && ((Baby) babies.get(position)).notice == 1) {
			showDialog(String.format(ageWarnHint, ((MyBabyBean) babies.get(position)).name, ((MyBabyBean) babies.get(position)).age_warn_days));
		}
	}

	/**
	 * Reads the tapped row's checkbox rather than the bean, so it relies on getItemView having set
	 * the box from isCheck. Positions at or past babies.size() are ignored: with three babies, a
	 * footer row at position 3 fails 3 < 3. A checked box deselects the baby. An unchecked box
	 * selects it if no stage is locked yet or the stages match; otherwise a toast is shown
	 * instead.
	 */
	private void onCheckBoxToggled(View convertView, int position) {
		if (position < babies.size() && ((MyBabyBean) babies.get(position)).can_eval == 0) {
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
			if (checkBox != null) {
				if (checkBox.isChecked()) {
					deselectBaby(position);
				} else {
					if (selectedStage == -1) {// 未选择任何宝宝时选中宝宝
						selectedStage = ((MyBabyBean) babies.get(position)).age_stage;
						selectBaby(position);
					} else {
						if (selectedStage == ((MyBabyBean) babies.get(position)).age_stage) {
							selectBaby(position);
						} else
							ToastHelper.showText(context, context.getString(R.string.selecetBabyalike));
					}
				}
			}
		}
	}

	private void showDialog(String content) {
		CustomDialog dialog = DialogFactory.getInstance().createDialog(context, context.getString(R.string.hintcontenttitle).trim(), content);
		dialog.showSingleButton(Color.parseColor("#00b8fc"), context.getString(R.string.okcontent));
		dialog.show();
	}

	/**
	 * Marks the bean, appends it, shows the new count on the confirm button, then hands the same
	 * list back to setData.
	 */
	private void selectBaby(int position) {
		((MyBabyBean) babies.get(position)).isCheck = true;
		checkedBabies.add((MyBabyBean) babies.get(position));
		((SelecetorBabyActivity) context).setConfirmButton(String.format(selectedTitleFormat, checkedBabies.size()), selectedColor);
		setData(babies);
	}

	/**
	 * When the selection becomes empty, the confirm button gets back the start label and default
	 * colour, and the stage is unlocked so the next pick may come from any age_stage.
	 */
	private void deselectBaby(int position) {
		((MyBabyBean) babies.get(position)).isCheck = false;
		checkedBabies.remove(babies.get(position));
		setData(babies);
		if (checkedBabies.size() == 0) {
			((SelecetorBabyActivity) context).setConfirmButton(context.getString(R.string.startTopic), defaultColor);
			selectedStage = -1;
		} else {
			((SelecetorBabyActivity) context).setConfirmButton(String.format(selectedTitleFormat, checkedBabies.size()), selectedColor);
		}
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.babylistitem, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImg);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImg);
			holder.nameView = (TextView) convertView.findViewById(R.id.babyName);
			holder.hintImage = (ImageView) convertView.findViewById(R.id.hintImg);
			holder.statusView = (TextView) convertView.findViewById(R.id.babyStatusTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setTag(Integer.valueOf(position));
		// A new listener is installed on every bind, before setChecked runs below, and it replaces
		// the one a recycled view carried for another position; the box therefore writes its state
		// only into this position's bean.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((MyBabyBean) babies.get(position)).isCheck = isChecked;
			}
		});

		MyBabyBean baby = (MyBabyBean) getItem(position);
		// Rows with can_eval 1 get the can_statusno background and can never be selected. For the
		// other rows, isShowAlter and isImage are only ever set to true here.
		if (((Baby) babies.get(position)).can_eval == 1) {
			holder.checkBox.setBackgroundResource(R.drawable.can_statusno);
		} else {
			if (((Baby) babies.get(position)).notice == 1 || ((Baby) babies.get(position)).age_warn == 1) {
				((MyBabyBean) babies.get(position)).isShowAlter = true;
			}
			if (((Baby) babies.get(position)).avatar != null) {
				((MyBabyBean) babies.get(position)).isImage = true;
			}
			holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);
		}
		// A gender of 1 or 0 selects the boy placeholder and any other value selects the girl one.
		// The placeholder also serves as the loading and failure image, and it is set directly
		// when avatar is null.
		int imgSelect = 0;
		if (((Baby) babies.get(position)).gender == 1) {
			imgSelect = R.drawable.default_avatar_boy;
		} else if (((Baby) babies.get(position)).gender == 0) {
			imgSelect = R.drawable.default_avatar_boy;
		} else {
			imgSelect = R.drawable.default_avatar_girl;
		}
		ImageLoaderHelper.getInstance().displayImage(((Baby) babies.get(position)).avatar, holder.avatar, imgSelect, imgSelect);
		if (((Baby) babies.get(position)).avatar == null) {
			holder.avatar.setImageResource(imgSelect);
		}

		holder.hintImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showWarning(position);
			}
		});
		holder.hintImage.setVisibility(((MyBabyBean) babies.get(position)).isShowAlter ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(((MyBabyBean) babies.get(position)).isCheck);
		if (((MyBabyBean) babies.get(position)).isCheck) {
			holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
		}
		// The name is coloured text_color_a only for age-warned rows whose can_eval is not 1; all
		// other rows use color_text_69.
		if (((Baby) babies.get(position)).age_warn == 1 && ((Baby) babies.get(position)).can_eval != 1) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_a));
			holder.nameView.setText(((Baby) babies.get(position)).name);
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.color_text_69));
			holder.nameView.setText(((Baby) babies.get(position)).name);
		}

		//问卷标识显示
		if (baby.questionnaire_notice == 1){
			// The questionnaire label is filled whenever questionnaire_notice is 1, but it stays
			// visible only when can_eval is not 1.
			holder.statusView.setText(context.getString(R.string.questionnaire));
			if (((Baby) babies.get(position)).can_eval == 1){
				holder.statusView.setVisibility(View.GONE);
			}else{
				holder.statusView.setVisibility(View.VISIBLE);
			}
		}else{
			holder.statusView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public CircleImageView avatar;
		public ImageView hintImage;
		public CheckBox checkBox;
		public TextView nameView;
		public TextView statusView;
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this adapter's
	 * selection.
	 */
	public ArrayList<MyBabyBean> getCheckedBabies() {
		return checkedBabies;
	}

	@Override
	public void setData(List babies) {
		super.setData(babies);
	}

	/**
	 * Resets the stage, the list and the confirm button but leaves each bean's isCheck as it is,
	 * so rows render whatever flags the current data carries.
	 */
	public void clearSelection() {
		selectedStage = -1;
		checkedBabies.clear();
		((SelecetorBabyActivity) context).setConfirmButton(context.getString(R.string.startTopic), defaultColor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onCheckBoxToggled(view, position);
	}
}
