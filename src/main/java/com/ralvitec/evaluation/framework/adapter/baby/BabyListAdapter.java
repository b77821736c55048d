/*
 * Backs a selectable baby list for a SelecetorBabyActivity; the context must be one, since every
 * confirm-button update casts to it. A row tap reaches onItemClick, which reads that row's
 * checkbox and calls addChecked or removeChecked. These flip the bean's isCheck flag, keep
 * checkedBabies in step, relabel the activity's confirm button with the checked count and call
 * notifyDataSetChanged, so getItemView redraws the rows from isCheck. getItemView fills each row
 * with avatar, name, checkbox and last-evaluation status. After new data, refreshCheckedCount
 * rebuilds checkedBabies from the flags.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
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
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BabyListAdapter extends BaseBabyAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Holds the same bean objects whose isCheck is true; its size is the number shown on the
     * confirm button, and getCheckedBabies exposes it to the activity.
     */
    private ArrayList<MyBabyBean> checkedBabies = new ArrayList<MyBabyBean>();
    private String checkedFormat;
    private int checkedColor;
    private int uncheckedColor;
    private String warnText;

    /**
     * Registers itself as the ListView's item click listener, so row taps drive selection, and
     * reads the confirm text format and both button colours once.
     */
    public BabyListAdapter(Context context, ListView listView) {
        super(context);

        listView.setOnItemClickListener(this);
        checkedFormat = context.getResources().getString(
                R.string.alert1);
        checkedColor = ContextCompat.getColor(
                context,
                R.color.blue1);
        uncheckedColor = ContextCompat.getColor(
                context,
                R.color.bt_default_selecetcolor);
        warnText = context.getString(R.string.hintcontent_ageWarn);
    }

    /**
     * Marks the bean and appends it without a duplicate check, so it must only run for an
     * unchecked row, as toggleChecked ensures. With three babies checked, the button shows
     * checkedFormat formatted with 3.
     */
    private void addChecked(int position) {
        ((MyBabyBean) babies.get(position)).isCheck = true;

        checkedBabies.add((MyBabyBean) babies.get(position));
        ((SelecetorBabyActivity) context).setConfirmButton(
                String.format(checkedFormat, checkedBabies.size()), checkedColor);
        notifyDataSetChanged();
    }

    /**
     * Chooses add or remove from the checkbox's displayed state, not from isCheck. Positions at or
     * past babies.size() are ignored, as are rows without the checkbox.
     */
    private void toggleChecked(View item, int position) {
        if (position < babies.size()) {
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.babyListCheckbox);
            if (checkBox != null) {
                if (checkBox.isChecked()) {
                    removeChecked(position);
                } else {
                    addChecked(position);
                }
            }
        }
    }


    /**
     * Removes by the same bean object. When the last one goes, the button falls back to the plain
     * confirm text and the unchecked colour; otherwise it shows the new count.
     */
    private void removeChecked(int position) {
        ((MyBabyBean) babies.get(position)).isCheck = false;
        checkedBabies.remove(babies.get(position));
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    context.getString(R.string.sure), uncheckedColor);
        } else {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    String.format(checkedFormat, checkedBabies.size()), checkedColor);
        }
        notifyDataSetChanged();
    }

    /**
     * Reuses the holder kept in the row's tag when a recycled view is passed in, so the lookups by
     * id run only once per inflated row.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        BabyViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.babylistitem, null);
            holder = new BabyViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.babyListCheckbox);
            holder.statusView = (TextView) convertView.findViewById(R.id.babyStatusTextView);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.babyImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.babyName);
            holder.warnImage = (ImageView) convertView.findViewById(R.id.hintImg);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }

        final MyBabyBean babyBean = (MyBabyBean) getItem(position);

        holder.checkBox.setTag(position);
        // The listener is replaced on each bind so it refers to this position. It is attached
        // before setChecked below, so that call writes back the flag it just read instead of
        // altering the row the view showed before. It updates isCheck only, not checkedBabies or
        // the button.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        ((MyBabyBean) babies.get(position)).isCheck = isChecked;
                    }
                });

        // Reset to the unchecked drawable first, because a recycled view may still carry the
        // checked one; it is switched below only when isCheck is set.
        holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_false);

        // Gender 0 or 1 picks the boy placeholder and any other value picks the girl one; for
        // gender 2 the girl avatar is used.
        int defaultImg = (((Baby) babies.get(position)).gender == 1
                || ((Baby) babies.get(position)).gender == 0) ? R.drawable.default_avatar_boy
                : R.drawable.default_avatar_girl;

        ImageLoaderHelper.getInstance().displayImage(
                ((Baby) babies.get(position)).avatar,
                holder.avatarView, defaultImg, defaultImg);

        // A null avatar also gets the placeholder set directly on the view.
        if (((Baby) babies.get(position)).avatar == null) {
            holder.avatarView.setImageResource(defaultImg);
        }

        holder.checkBox.setChecked(((MyBabyBean) babies.get(position)).isCheck);
        //选中
        if (((MyBabyBean) babies.get(position)).isCheck) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_checkbox_true);
        }

        // isShowAlter is raised when notice or age_warn is 1; this method does not lower it again.
        if (((Baby) babies.get(position)).notice == 1 || ((Baby) babies.get(position)).age_warn == 1) {
            ((MyBabyBean) babies.get(position)).isShowAlter = true;
        }

        // A baby with age_warn 1 whose can_eval is not 1 gets text_color_a for its name. Every
        // other case, including age_warn 1 with can_eval 1, uses color_text_69.
        if (((Baby) babies.get(position)).age_warn == 1 && ((Baby) babies.get(position)).can_eval != 1) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.text_color_a));
            holder.nameView.setText(((Baby) babies.get(position)).name);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.color_text_69));
            holder.nameView.setText(((Baby) babies.get(position)).name);

        }

        holder.warnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String howLong = ((MyBabyBean) babies.get(position)).age_warn_days;

            }
        });

        // TextUtils.isEmpty covers both null and empty, so the status line is removed from the
        // layout unless a last-evaluation date exists. When a date exists, it is followed by the
        // evaluated suffix string.
        if (!TextUtils.isEmpty(babyBean.lasted_eval_date)) {
            holder.statusView.setText(babyBean.lasted_eval_date + context.getString(R.string.sports_test_true));
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Rebuilds checkedBabies from the isCheck flags, for example after babies were replaced, and
     * then refreshes the confirm button. Null entries are skipped.
     */
    public void refreshCheckedCount() {
        checkedBabies.clear();
        if (babies != null) {
            for (int i = 0; i < babies.size(); i++) {
                MyBabyBean babyBean = (MyBabyBean) babies.get(i);
                if (babyBean != null && babyBean.isCheck) {
                    checkedBabies.add(babyBean);
                }
            }
        }
        if (checkedBabies.size() == 0) {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    context.getString(R.string.sure), uncheckedColor);
        } else {
            ((SelecetorBabyActivity) context).setConfirmButton(
                    String.format(checkedFormat, checkedBabies.size()), checkedColor);
        }

    }

    /**
     * Only forwards the list; checkedBabies is not rebuilt here, so call refreshCheckedCount
     * afterwards to bring the count and button back in line with the flags.
     */
    @Override
    public void setData(List datas) {
        super.setData(datas);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller also change the count used on
     * the next add or remove.
     */
    public ArrayList<MyBabyBean> getCheckedBabies() {
        return checkedBabies;
    }

    /**
     * Passes the tapped row view so toggleChecked can decide from that row's checkbox state.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int position,
                            long l) {
        toggleChecked(item, position);
    }

    /**
     * Stored as each row view's tag to hold its child views.
     */
    class BabyViewHolder {
        public ImageView warnImage;
        public TextView nameView;
        public TextView statusView;
        public CircleImageView avatarView;
        public CheckBox checkBox;
    }
}
