/*
 * Lists users by round avatar and name, using the items and inflater supplied by BaseListAdapter2
 * and one view holder per recycled row.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.VisibleInfo;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class VisibleUserAdapter extends BaseListAdapter2<VisibleInfo> {

    public VisibleUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItemViewHolder holder;
        if(convertView == null){
            holder = new UserItemViewHolder();
            convertView = inflater.inflate(R.layout.visible_item, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.visible_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.visible_item_name);
            convertView.setTag(holder);
        } else {
            holder = (UserItemViewHolder) convertView.getTag();
        }
        VisibleInfo item = items.get(position);
        int errorImg;
        // Only gender 2 picks the girl placeholder; every other value, including unknown ones,
        // uses the boy one.
        if (item.gender == 2){
            errorImg = R.drawable.default_avatar_girl;
        }else {
            errorImg = R.drawable.default_avatar_boy;
        }
        // An empty or null avatar URL shows the placeholder at once; otherwise the same
        // placeholder is passed to the loader for both of its image arguments.
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoaderHelper.getInstance().displayImage(item.avatar
                    ,holder.avatarView ,errorImg ,errorImg);
        } else {
            holder.avatarView.setImageResource(errorImg);
        }
        // name must be non-null, and surrounding whitespace is trimmed before display.
        holder.nameView.setText(item.name.trim());
        return convertView;
    }


    class UserItemViewHolder {
        CircleImageView avatarView;
        TextView nameView;
    }

}
