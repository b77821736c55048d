/*
 * Shows a list of strings, one trimmed TextView per row, reusing rows through a holder stored in
 * the view's tag.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.service.adapter.BaseListAdapter2;

public class LabelListAdapter extends BaseListAdapter2<String>{

	public LabelListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelViewHolder holder = null;
		if(convertView == null){
			holder = new LabelViewHolder();
			convertView = inflater.inflate(R.layout.label_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.label_item_tv);
			convertView.setTag(holder);
		}else{
			holder = (LabelViewHolder) convertView.getTag();
		}
		// Every entry must be non-null because trim is called on it.
		holder.label.setText(items.get(position).trim());
		return convertView;
	}
	
	class LabelViewHolder{
		TextView label;
	}

}
