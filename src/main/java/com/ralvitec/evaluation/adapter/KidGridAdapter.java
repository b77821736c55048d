/*
 * Feeds a grid of child avatars that can be collapsed to a single row. When collapsed, the count
 * is capped at the grid's column count, and the last visible cell turns into a "+N" counter of the
 * children not shown. toggleShowAll or setShowAll switch to showing every child. The column count
 * is read from the GridView given at construction, so that grid's column setting must be in place
 * before counts are taken.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class KidGridAdapter extends BaseAdapter {

	private Context context;

	private GridView gridView;

    private List<ProgramKids> kids = new ArrayList<ProgramKids>();

    /**
     * False means a single row only; see getCount.
     */
    private boolean showAll = false;

	public KidGridAdapter(Context context, GridView gridView) {
		this.context = context;
		this.gridView = gridView;
	}

	public int getKidCount() {
		return kids != null ? kids.size() : 0;
	}

	public ProgramKids getKid(int position) {
		return kids.get(position);
	}

	public void setKids(List<ProgramKids> kids) {
		this.kids = kids;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public int getColumnCount() {
		// Without a grid the column count is 0, so a collapsed adapter shows no cells.
		return gridView == null ? 0 : gridView.getNumColumns();
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void toggleShowAll() {
		showAll = !showAll;
	}

	@Override
	public int getCount() {
        if(showAll){
			return getKidCount();
		}
		// Example: 7 children in 4 columns while collapsed gives 4 cells.
		return  Math.min(getKidCount(), getColumnCount());
	}

	@Override
	public Object getItem(int position) {
		return getKid(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KidGridHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.program_gridview_item, parent, false);
			holder = new KidGridHolder(convertView);

			holder.remainText = (TextView) convertView.findViewById(R.id.tv_remainsize);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
		} else {
			holder = (KidGridHolder) convertView.getTag();
		}

		ProgramKids kid = kids.get(position);

		// Counter cell: with 7 children and 4 columns, getCount is 4 and the label becomes 7 - 4 +
		// 1 = +4. This counts the child that the counter cell itself replaces along with the three
		// beyond it.
		if (!showAll && getKidCount() > getColumnCount()
                && position == (getCount() - 1)) {

			holder.remainText.setText("+" + String.valueOf(getKidCount() - getCount() + 1));
			holder.remainText.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.INVISIBLE);
		} else {
			holder.remainText.setVisibility(View.INVISIBLE);
			holder.nameText.setText(kid.name);
			holder.nameText.setVisibility(View.VISIBLE);

            int defaultRes = R.mipmap.default_avatar_boy;
            // Gender code 2 picks the girl placeholder; any other value uses the boy placeholder.
            if (kid.gender == 2) {
                defaultRes = R.mipmap.default_avatar_girl;
            }

            // The placeholder serves as both the loading and the failure image, and an empty
            // avatar URL skips the loader entirely.
            if (!TextUtils.isEmpty(kid.avatar))
                ImageLoaderHelper.getInstance().displayImage(kid.avatar, holder.avatarView, defaultRes, defaultRes);
            else
                holder.avatarView.setImageResource(defaultRes);
		}

		return convertView;
	}

    /**
     * The holder tags itself onto the row so getView can recover it when the row is recycled;
     * getView looks up the two text views.
     */
    class KidGridHolder {
        ImageView avatarView;

        TextView remainText;

        TextView nameText;

        public KidGridHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.iv_baby_icon);
            
            convertView.setTag(this);
        }
    }
}
