package com.ralvitec.evaluation.framework.adapter.baby2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 家庭宝贝管理适配器抽象父类
 */

public abstract class BabyExpandableAdapter extends BaseExpandableListAdapter
		implements View.OnClickListener {
	protected final Context context;
	public ArrayList<MyBabyBean> babies;

	public BabyExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 获取宝贝数据
	 * @param position 位置下标
	 * @return 单个宝贝数据对象
	 */
	public MyBabyBean getBaby(int position) {
		// Returns null instead of throwing for an unset list or an out-of-range position.
		return isValidPosition(position) ? babies.get(position) : null;
	}

	/**
	 * 设置宝贝数据
	 * @param babies 多个宝贝数据对象
	 */
	public void setBabies(ArrayList<MyBabyBean> babies) {
		// Keeps the caller's list itself rather than a copy, then redraws the rows.
		this.babies = babies;
		notifyDataSetChanged();
	}

	/**
	 * 判断下标是否有效
	 * @param position 位置下标
	 * @return 返回是否有效
	 */
	public boolean isValidPosition(int position) {
		// False when the list is null, so every lookup through this check tolerates a list that
		// has not been set yet.
		return babies != null && position >= 0 && position < babies.size();
	}


	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		return buildChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	/**
	 * 构建子层的view
	 * @param groupPosition 父布局下标
	 * @param childPosition 子布局下标
	 * @param isLastChild 是否为最后一个下标
	 * @param convertView 复用vuew
	 * @param parent 父view
	 * @return 创建完成的View对象
	 */
	protected abstract View buildChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent);

	@Override
	public int getChildrenCount(int arg0) {
		// Every baby group has exactly one child row, its edit form.
		return 1;
	}

	@Override
	public Object getGroup(int arg0) {
		return getBaby(arg0);
	}

	@Override
	public int getGroupCount() {
		// Returns 0 both when no list is set and when it is empty.
		if (babies != null && babies.size() > 0) {
			return babies.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int arg0) {
		// The group id follows the baby object itself, so it stays with that baby when the list changes.
		return System.identityHashCode(getBaby(arg0));
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return buildGroupView(groupPosition, isExpanded, convertView, parent);

	}

	/**
	 * 构建父层的view
	 * @param position 父布局下标
	 * @param isExpanded 是否已展至
	 * @param convertView 复用vuew
	 * @param parent 父view
	 * @return 创建完成的View对象
	 */
	protected abstract View buildGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent);

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Row views shared by subclass group rows. Subclasses fill them in buildGroupView.
	 */
	public class GroupViewHolder {
		public CircleImageView avatarImage;
		public TextView nameText;
		public ImageView editIcon;
		public TextView saveButton;
		public TextView cancelButton;

	}

}
