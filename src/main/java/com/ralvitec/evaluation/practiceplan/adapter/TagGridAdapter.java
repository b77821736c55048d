/*
 * Shows the tags of one category as a grid. Each Children's isF flag marks it as selected, with
 * blue text and a check icon. The constructor registers the adapter as the grid's click listener.
 * A click toggles isF and keeps the shared SelectTagFactory.selectedTags in step, capped at five
 * names. The updated list is then pushed to the owning TagListAdapter through setTags.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.SelectTagFactory;
import com.ralvitec.evaluation.practiceplan.bean.Children;
import com.ralvitec.evaluation.practiceplan.view.NoScrollGridView;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;

public class TagGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private final Context context;
	private final ArrayList<Children> children;
	private final TagListAdapter listener;

	public TagGridAdapter(Context context, ArrayList<Children> children,
			NoScrollGridView gridView, TagListAdapter listener) {
		this.context = context;
		this.children = children;
		gridView.setOnItemClickListener(this);
		this.listener = listener;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return placeholders. Callers read the children list instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class TagViewHolder {
		public ImageView checkIcon;
		public TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder = null;
		if (convertView == null) {
			holder = new TagViewHolder();
			convertView = View.inflate(context, R.layout.gridview_adapter,
					null);
			holder.label = (TextView) convertView.findViewById(R.id.gridTextContent);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ok_checked);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		// Colour, text and icon visibility are set in both branches because rows are recycled.
		if (children.get(position).isF) {
			holder.label.setTextColor(Color.parseColor("#00B9FC"));
			holder.label.setText(children.get(position).name);
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			holder.label.setTextColor(Color.parseColor("#666666"));
			holder.label.setText(children.get(position).name);
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		// The flag is flipped first and checked afterwards. With five names already chosen,
		// selecting a sixth fails the size check (5 < 5), the flag is flipped back to false and a
		// toast explains the limit.
		children.get(position).isF = !children.get(position).isF;
		if (children.get(position).isF) {
			if (SelectTagFactory.selectedTags.size() < 5) {
				SelectTagFactory.selectedTags.add(children.get(position).name);
				listener.setTags(SelectTagFactory.selectedTags);
			} else {
				children.get(position).isF = children.get(position).isF ? false
						: true;
				ToastHelper.showText(context,"只能选择5个标签");
			}
			
		} else {
			// Deselecting removes the first matching name from the shared list and pushes the list
			// again.
			SelectTagFactory.selectedTags.remove(children.get(position).name);
			listener.setTags(SelectTagFactory.selectedTags);
		}
		
		// Redraws the grid so the toggled cell, or the reverted one, shows its current state.
		notifyDataSetChanged();
	}

}
