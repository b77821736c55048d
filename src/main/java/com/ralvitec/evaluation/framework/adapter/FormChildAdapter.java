/*
 * Feeds a grid of child entries, each drawn as a round avatar above a trimmed name. The adapter
 * keeps its own list, and updateChildren replaces its contents from the caller's list and
 * refreshes. This lets each row adapter keep one instance per grid across recycled rows. An avatar
 * loads from a URL when one is present; otherwise a gender-based default drawable is shown.
 */
package com.ralvitec.evaluation.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.form.FormChildInfoBean;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格页的内容适配器
 * 
 *
 */
public class FormChildAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	protected Context context;

	/**
	 * 数据集
	 */
	private List<FormChildInfoBean> children = new ArrayList<FormChildInfoBean>();

	public FormChildAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 更新内容
	 * 
	 * @param list
	 */
	public void updateChildren(List<FormChildInfoBean> list) {
		// Entries are copied into the internal list rather than referenced, so changes to the
		// caller's list are not seen until the next call. A null or empty list leaves zero items.
		if (!children.isEmpty()) {
			children.clear();
		}
		if (null != list && !list.isEmpty()) {
			children.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.evaluate_form_item_child_item, null);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.evaluate_form_item_child_item_head);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.evaluate_form_item_child_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FormChildInfoBean item = children.get(position);

		int defaultAvatarId;
		// 性别为 2 时使用女孩默认头像
		if (item.gender == 2) {
			defaultAvatarId = R.drawable.default_avatar_girl;
		} else {
			defaultAvatarId = R.drawable.default_avatar_boy;
		}
		// A null or empty URL skips the image loader and sets the default drawable directly;
		// otherwise the same default id is also handed to the loader.
		if (!TextUtils.isEmpty(item.avatar)) {
			ImageLoaderHelper.getInstance().displayImage(item.avatar,
					holder.avatarView, defaultAvatarId, defaultAvatarId);
		} else {
			holder.avatarView.setImageResource(defaultAvatarId);
		}
		// The name is cleared explicitly so a recycled cell never keeps the previous entry's name.
		if (TextUtils.isEmpty(item.name)) {
			holder.nameView.setText("");
		} else {
			holder.nameView.setText(item.name.trim());
		}
		return convertView;
	}

	class ViewHolder {
		CircleImageView avatarView;
		TextView nameView;
	}
}
