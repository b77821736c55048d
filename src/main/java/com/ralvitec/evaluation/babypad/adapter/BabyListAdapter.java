/*
 * Binds MyBabyBean items in the inherited babies list to pad list rows, reusing row views through
 * BabyViewHolder. The flags can_eval, notice, age_warn, isCheck and questionnaire_notice choose
 * the checkbox background, the alert icon, the name colour and the status text. Ticking the
 * checkbox writes back to isCheck. Tapping the alert icon opens a dialog whose text showAgeWarning
 * picks from the same flags.
 */
package com.ralvitec.evaluation.babypad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.bean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.common.adapter.BaseBabyAdapter;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BabyListAdapter extends BaseBabyAdapter<MyBabyBean> {


    /**
     * Format string with two slots, filled with the baby's name and age_warn_days.
     */
    private final String ageWarnFormat;

    public BabyListAdapter(Context context) {
        super(context);
        ageWarnFormat = context.getResources().getString(R.string.hintcontent_ageWarn_pad);
    }


    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        Log.i("ZHOU", babies.size() + "aaaaaaaaaaaa");

        BabyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.babylistitempad, null);
            holder = new BabyViewHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.babyListCheckboxPad);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.babyImgPad);
            holder.nameText = (TextView) convertView.findViewById(R.id.babyNamePad);
            holder.hintImage = (ImageView) convertView.findViewById(R.id.hintImg);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.babyStatusTextViewPad);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }


        // The listener is replaced before setChecked below, so a recycled row's old listener
        // cannot write into another item's isCheck.
        holder.checkBox.setTag(position);
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        babies.get(position).isCheck = isChecked;
                    }
                });
        if (babies.get(position).can_eval == 1) {
            holder.checkBox.setBackgroundResource(R.drawable.pad_can_statusno);
        } else {
            // This code only ever sets isShowAlter to true. An item flagged once keeps its alert
            // icon here even if notice and age_warn later read 0.
            if (babies.get(position).notice == 1 || babies.get(position).age_warn == 1) {
                babies.get(position).isShowAlter = true;

            }
            holder.checkBox.setBackgroundResource(R.drawable.pad_checkbox_false);
        }

        holder.hintImage.setVisibility(babies.get(position).isShowAlter ? View.VISIBLE : View.GONE);
        // Gender 0 or 1 selects the boy avatar, and any other value selects the girl avatar.
        int defaultAvatar = (babies.get(position).gender == 0 || babies.get(position).gender == 1) ? R.drawable.default_avatar_boy_pad
                : R.drawable.default_avatar_girl_pad;
        ImageLoaderHelper.getInstance().displayImage(babies.get(position).avatar, holder.avatar,
                defaultAvatar, defaultAvatar);
        // With a null avatar URL the default image is set directly, in addition to the loader's
        // fallback.
        if (babies.get(position).avatar == null) {
            holder.avatar.setImageResource(defaultAvatar);
        }
        holder.checkBox.setChecked(babies.get(position).isCheck);
        // A checked item gets the ticked background even when can_eval is 1, overriding the one
        // set above.
        if (babies.get(position).isCheck) {
            holder.checkBox
                    .setBackgroundResource(R.drawable.pad_checkbox_true);
        }
        // The warning colour applies only to age-warned babies that are not evaluable, meaning
        // can_eval is not 1.
        if (babies.get(position).age_warn == 1 && babies.get(position).can_eval != 1) {
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.text_color_a_pad));
            holder.nameText.setText(babies.get(position).name);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(
                    R.color.color_pad_text_69));
            holder.nameText.setText(babies.get(position).name);
        }


        holder.hintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgeWarning(position);
            }
        });

        // The questionnaire text shows only when questionnaire_notice is 1 and can_eval is not 1.
        // Otherwise the status view is hidden.
        if (babies.get(position).questionnaire_notice == 1) {

            holder.statusText.setText(context.getString(R.string.questionnaire_pad));
            if (babies.get(position).can_eval != 1) {
                holder.statusText.setVisibility(View.VISIBLE);
            }else {
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Any age_warn of 1 shows the formatted age warning, whatever notice is. age_warn 0 with
     * notice 1 shows the name followed by dialog_content. Any other combination, for example both
     * 0, shows nothing.
     */
    private void showAgeWarning(final int position) {
        if (babies.get(position).age_warn == 1 && babies.get(position).notice != 1) {
            showDialog(String.format(ageWarnFormat, babies.get(position).name, babies.get(position).age_warn_days));
        } else if (babies.get(position).age_warn == 0 && babies.get(position).notice == 1) {
            String hint = babies.get(position).name + context.getString(R.string.dialog_content).trim();
            showDialog(hint);
        } else if (babies.get(position).age_warn == 1 && babies.get(position).notice == 1) {
            showDialog(String.format(ageWarnFormat, babies.get(position).name, babies.get(position).age_warn_days));
        }

    }



    private void showDialog(String text) {
        CustomDialog customDialog = DialogFactory.getInstance().createDialog(context, context.getString(R.string.dialog_title).trim(), text);
        customDialog.showSingleButton(Color.parseColor("#00b8fc"), context.getString(R.string.dialog_button));
        customDialog.show();
    }


    @Override
    public void setList(List babies) {
        Log.i("ZHOU", babies.size() + "---------");
        super.setList(babies);
    }

    class BabyViewHolder {
        public CheckBox checkBox;
        public CircleImageView avatar;
        public TextView nameText;
        public TextView statusText;
        public ImageView hintImage;
    }


}
