/*
 * Backs a ListView from which the user picks several babies, keeping each baby's isCheck flag and
 * the checkedBabies list in step. A row tap goes through onItemClick to onBabyChecked, which reads
 * the row's CheckBox and calls selectBaby or unselectBaby. Both update the list, refresh the host
 * activity's confirm button and redraw, so getItemView sets the box from isCheck. refreshSelection
 * rebuilds checkedBabies from the flags after the data changes. The context must be a
 * SelecetorBabyActivity, since every button update casts to it.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BabySelectAdapter2 extends BaseBabyAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Holds the selection in tap order, or in list order after refreshSelection; getCheckedBabies
     * hands out this same list.
     */
    private ArrayList<MyBabyBean> checkedBabies = new ArrayList<MyBabyBean>();
    private int selectedColor;
    private int unselectedColor;
    /**
     * A format that takes the selected count; it is shown on the confirm button while at least one
     * baby is picked.
     */
    private String selectedCountFormat;
    private String ageWarnFormat;

    public BabySelectAdapter2(Context context, ListView lv) {
        super(context);
        // Registers for row taps on the given list, so a tap anywhere on a row toggles that baby.
        lv.setOnItemClickListener(this);
        selectedCountFormat = context.getResources().getString(
                R.string.alert1);
        selectedColor = ContextCompat.getColor(context,
                R.color.blue1);
        unselectedColor = ContextCompat.getColor(context,
                R.color.bt_default_selecetcolor);
        ageWarnFormat = context
                .getString(R.string.hintcontent_ageWarn);
    }

    /**
     * Sets the flag, appends the baby and shows the new count; for example, a third pick fills the
     * format with 3 and shows it in the selected color.
     */
    private void selectBaby(int position) {
        // add checked and update UI
        ((MyBabyBean) babies.get(position)).isCheck = true;
        checkedBabies.add((MyBabyBean) babies.get(position));
        ((SelecetorBabyActivity) context).setConfirmButton(
                String.format(selectedCountFormat, checkedBabies.size()),
                selectedColor);
        notifyDataSetChanged();
    }

    /**
     * Positions at or beyond the data size, and rows without a checkbox, are ignored. The checkbox
     * still shows the state before the tap, so a checked box leads to unselect and an empty one
     * leads to select.
     */
    private void onBabyChecked(View childView, int position) {
        if (position >= babies.size())
            return;
        CheckBox cb = (CheckBox) childView
                .findViewById(R.id.babyListCheckbox);
        if (null == cb)
            return;
        // toggle the selection and update UI
        if (cb.isChecked()) {
            unselectBaby(position);
        } else {
            selectBaby(position);
        }
    }

    private void showTip(String msg) {
        CustomDialog sureDialog = DialogFactory.getInstance().createDialog(
                context,
                context.getString(R.string.hintcontenttitle)
                        .trim(), msg);
        sureDialog.showSingleButton(Color.parseColor("#00b8fc"),
                context.getString(R.string.okcontent));
        sureDialog.show();
    }

    /**
     * Removes the baby by equality. When the last pick is removed, the button falls back to the
     * plain confirm text and the unselected color.
     */
    private void unselectBaby(int position) {
        ((MyBabyBean) babies.get(position)).isCheck = false;
        checkedBabies.remove(babies.get(position));
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    context.getString(R.string.sure),
                    unselectedColor);
        } else {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    String.format(selectedCountFormat, checkedBabies.size()),
                    selectedColor);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        BabyViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.babylistitem, null);
            holder = new BabyViewHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.babyListCheckbox);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.babyStatusTextView);
            holder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.babyImg);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.babyName);
            holder.hintIcon = (ImageView) convertView
                    .findViewById(R.id.hintImg);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }
        MyBabyBean baby = (MyBabyBean) getItem(position);

        // The listener is replaced on every bind so a recycled checkbox writes into the baby now
        // at this position. It is set before setChecked, which then writes the same flag back.
        holder.checkBox.setTag(position);
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        ((MyBabyBean) babies.get(position)).isCheck = isChecked;
                    }
                });
        // The background is reset to unchecked first and switched only for checked babies, so a
        // recycled row never keeps the previous row's look.
        holder.checkBox
                .setBackgroundResource(R.drawable.ic_checkbox_false);
        int drawableIds = ((Baby) babies.get(position)).gender == 1
                || ((Baby) babies.get(position)).gender == 0 ? R.drawable.default_avatar_boy
                : R.drawable.default_avatar_girl;
        /** 加载头像 */
        ImageLoaderHelper.getInstance().displayImage(
                ((Baby) babies.get(position)).avatar, holder.avatarView, drawableIds,
                drawableIds);

        if (((Baby) babies.get(position)).avatar == null) {
            holder.avatarView.setImageResource(drawableIds);
        }

        holder.checkBox.setChecked(((MyBabyBean) babies.get(position)).isCheck);
        if (((MyBabyBean) babies.get(position)).isCheck) {
            holder.checkBox
                    .setBackgroundResource(R.drawable.ic_checkbox_true);
        }
        /** 加载通知 */
        if (((Baby) babies.get(position)).notice == 1
                || ((Baby) babies.get(position)).age_warn == 1) {
            ((MyBabyBean) babies.get(position)).isShowAlter = true;
        }

        /** 加载姓名 */
        if (((Baby) babies.get(position)).age_warn == 1
                && ((Baby) babies.get(position)).can_eval != 1) {
            // Babies with age_warn equal to 1 and can_eval not equal to 1 get the text_color_a
            // name color; all others get color_text_69.
            holder.nameView
                    .setTextColor(this.context.getResources().getColor(
                            R.color.text_color_a));
            holder.nameView.setText(((Baby) babies.get(position)).name);
        } else {
            holder.nameView
                    .setTextColor(this.context.getResources().getColor(
                            R.color.color_text_69));
            holder.nameView.setText(((Baby) babies.get(position)).name);
        }
        holder.hintIcon
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // These values are read on each tap, so the dialog uses the name and
                        // warning days of the baby currently at this position.
                        final String age_warn_days = ((MyBabyBean) babies.get(position)).age_warn_days;
                        String msg = String.format(ageWarnFormat,
                                ((MyBabyBean) babies.get(position)).name, age_warn_days);
                        showTip(msg);
                    }
                });
        // The icon shows when isShowAlter is true, which the notice/age_warn check above sets
        // whenever either value equals 1.
        holder.hintIcon
                .setVisibility(((MyBabyBean) babies.get(position)).isShowAlter == true ? View.VISIBLE
                        : View.GONE);
        /** 是否显示孩子的当前状态 */
        if (TextUtils.isEmpty(baby.created_str)
                || TextUtils.isEmpty(baby.status)) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            // The created text and the status are joined with no separator between them.
            holder.statusView.setText(baby.created_str + baby.status);
            holder.statusView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * update a list of selected babies' data from all babies data
     */
    public void refreshSelection() {
        // Rebuilds from scratch, so each baby with a true isCheck flag appears once, in list
        // order, and null entries are skipped. A null list leaves an empty selection and the plain
        // confirm button.
        checkedBabies.clear();

        if (babies != null) {
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean baby = (MyBabyBean) babies.get(i);
                if ((baby != null) && baby.isCheck) {
                    checkedBabies.add(baby);
                }
            }
        }
        // 界面加入对已选宝宝的显示
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    context.getString(R.string.sure),
                    unselectedColor);
        } else {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    String.format(selectedCountFormat, checkedBabies.size()),
                    selectedColor);
        }
    }

    @Override
    public void setData(List data) {
        super.setData(data);
    }

    /**
     * Returns the adapter's own list, not a copy, so later toggles show up in it.
     */
    public ArrayList<MyBabyBean> getCheckedBabies() {
        return checkedBabies;
    }

    class BabyViewHolder {
        public TextView statusView;
        public CircleImageView avatarView;
        public TextView nameView;
        public CheckBox checkBox;
        public ImageView hintIcon;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // check onClick
        onBabyChecked(view, position);
    }

}
