/*
 * Base adapter for a reorderable list that subclasses fill through createItemView. getView hides
 * the row at hiddenPosition by making it invisible, and moveItem reorders the backing list.
 * addItem and removeItem notify the view and an optional ItemChangeListener. They also cast the
 * context to DynamicStateActivity to switch its layouts, so the adapter must be created with that
 * activity. When the list becomes empty, the picture layout is hidden, the chooser layout shown
 * and the title action greyed out and disabled.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvitec.evaluation.practiceplan.activity.DynamicStateActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private int hiddenPosition = -1;
    protected Context context;
    private LayoutInflater inflater;
    
    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * A null list counts as zero items.
     */
    public int count() {
        return items == null ? 0 : items.size();
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);
    
    /**
     * Out-of-range positions are ignored. After the last item is removed, the activity switches
     * back to the chooser layout and disables its title action.
     */
    public void removeItem(int position) {
        if (isValidPosition(position)) {
            items.remove(position);
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onDataChanged();
            }
            if(items.size()==0){
            	((DynamicStateActivity)context).picLayout.setVisibility(View.GONE);
        		((DynamicStateActivity)context).chooseRootLayout.setVisibility(View.VISIBLE);
        		((DynamicStateActivity)context).titleFunctionText.setTextColor(Color.parseColor("#cccccc"));
        		((DynamicStateActivity)context).titleFunctionText.setEnabled(false);
            }
        }
    }

    /**
     * The item is moved from start to end. For [A,B,C,D,E] with start=1, end=3: add(4,B) gives
     * [A,B,C,D,B,E], then remove(1) gives [A,C,D,B,E]. With start=3, end=1: add(1,D) gives
     * [A,D,B,C,D,E], then remove(4) gives [A,D,B,C,E].
     */
    public void moveItem(int start, int end) {
        if (isValidPosition(start) && isValidPosition(end)) {
            T temp = getItem(start);
            if (start < end) {
                items.add(end + 1, temp);
                items.remove(start);
            } else {
                items.add(end, temp);
                items.remove(start + 1);
            }

            notifyDataSetChanged();
        }
    }
    
    /**
     * The list is created on first add if it was null. Since the list is never empty after an add,
     * the activity always switches to the picture layout.
     */
    public void addItem(T t) {
        if (items == null) {
            items = new ArrayList<T>();
        } 
        items.add(t);
        notifyDataSetChanged();
        
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
        if(items.size()>0){
        	((DynamicStateActivity)context).chooseRootLayout.setVisibility(View.GONE);
    		((DynamicStateActivity)context).picLayout.setVisibility(View.VISIBLE);
        }
    }
    
    class ItemViewHolder {
        public View view;

        public ItemViewHolder(View v) {
            view = v;
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
    
    public boolean isValidPosition(int position) {
        return position >= 0 && position < count();
    }
    
    public List<T> getItems() {
        return items;
    }
    
    private ItemChangeListener changeListener;
    
    public static interface ItemChangeListener {
        void onDataChanged();
    }

    /**
     * -1, the initial value, hides no row because no position is negative.
     */
    public void setHiddenPosition(int postion){
    	hiddenPosition = postion;
    }
    
	@Override
	public int getCount() {
		return count();
	}

	@Override
	public T getItem(int position) {
		return isValidPosition(position) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View v = createItemView(position, convertView, parent);
		// Visibility is set in both branches because a recycled view may still be invisible from
		// an earlier drag.
		if(hiddenPosition == position){   //如果隐藏的是当前拖动的项  
			v.setVisibility(View.INVISIBLE);
        }else {
        	v.setVisibility(View.VISIBLE);
		}
        return v;
    }
	
}
