/*
 * Shows a popup grid of filter choices below an anchor view and turns a choice into a kid query;
 * the choices are either age stages (Month items) or classes (Klass items). setItems supplies the
 * items and mode, and showBelow then builds the adapter and places the window. A tap in
 * onItemClick records the age or class filter, updates the activity's filter text and calls
 * queryKids. queryKids either reuses the last result or calls requestKids, whose reply returns
 * through onSuccess or onFailure. The context must be a BabyListActivityPad, as it is cast to one
 * throughout.
 */
package com.ralvitec.evaluation.babypad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.activity.BabyListActivityPad;
import com.ralvitec.evaluation.babypad.bean.KidBeanPad;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KidSelectPopup extends PopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener , ResponseListener{

	/**
	 * This is the popup's own content layout; showBelow's parameter of the same name is the view
	 * the popup is placed under.
	 */
	private View anchorView;
	private final Context context;
	private final int popupHeight;
	private GridView gridView;
	private List items;
	private ItemAdapter itemAdapter;
	
	private final BabyListHelper owner;
	private KidBeanPad kid;
	/**
	 * 0 means the items are Month age stages; any other value treats them as Klass classes. It is
	 * also passed on to the request client.
	 */
	private int mode = -1;
	private String keyword = "";
	
	/**
	 * Current filters. A klassId of -1 means no class filter and a null or empty ageId means no
	 * age filter, and neither case is sent with the request.
	 */
	private String ageId = null;
	private int klassId = -1;
	private int selectedMonthPos = -1;
	private int selectedKlassPos = -1;
	
	/**
	 * Filters of the last query, used by queryKids to skip a request when nothing changed.
	 * onFailure resets them so the next tap asks again.
	 */
	private String lastQueryAge = null;
	private int lastQueryKlass = -1;

	
	public KidSelectPopup(BabyListHelper owner,Context context, View layout, int popupHeight) {
		this.anchorView = layout;
		this.context = context;
		this.popupHeight = popupHeight;
		this.owner = owner;
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
		setFocusable(true);
		initGrid();

	}
	
	 /**
	  * Sums the measured height of every adapter item, one per item rather than per grid row, with
	  * no size limit. showBelow compares the sum to a 264dp cap.
	  */
	 private int measureContentHeight(GridView gridView) {
		    int totalHeight = 0;
		    ListAdapter listAdapter = gridView.getAdapter();
		    if (listAdapter == null) {
		        return totalHeight;
		    }
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		        View listItem = listAdapter.getView(i, null, gridView);
		        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		        totalHeight += listItem.getMeasuredHeight();
		    }
		    return totalHeight;
		}

	private void initGrid() {
		gridView = (GridView) anchorView.findViewById(R.id.popupWindowListView);
		gridView.setOnItemClickListener(this);
		// Touching the dsView area closes the popup (see onTouch).
		anchorView.findViewById(R.id.dsView).setOnTouchListener(this);
	}

	

	/**
	 * Keeping the result lets a repeat of the same filter show it again without a request.
	 */
	private void onKidSelected(KidBeanPad kid) {
		this.kid = kid;
		((BabyListActivityPad) context).refreshKids(kid);
	}

	private void queryKids() {
		if(!NetworkUtils.isNetworkAvailable(context)){
			ToastHelper.showText(context, context.getString(R.string.disenablenetwork));
			((BabyListActivityPad) context).showNetworkDisabled();
		}else {

			// Once a query has run with a class filter, an unchanged age and class reuse the
			// stored kid, and any change sends a new request. While lastQueryKlass is -1, which
			// covers every query made without a class filter, a request is always sent. Both
			// last-query fields are updated on every path.
			if (lastQueryAge != null && lastQueryKlass != -1) {
				if (lastQueryAge != null && lastQueryKlass != -1) {
					// same filter as the last query: reuse the cached result
					if (lastQueryAge.equals(ageId) && lastQueryKlass == klassId) {
						if (kid != null) {
							onKidSelected(kid);
						}
					} else {
						requestKids(String.format("%s/api/v1/kids", UrlConfig.getFurionUrl()), BabyListActivityPad.userId, KidBeanPad.class);
					}
					lastQueryAge = ageId;
					lastQueryKlass = klassId;
				}
			} else {
				requestKids(String.format("%s/api/v1/kids", UrlConfig.getFurionUrl()), BabyListActivityPad.userId, KidBeanPad.class);
				lastQueryAge = ageId;
				lastQueryKlass = klassId;
			}

            // The popup closes on both paths, once the query has been started or the stored result
            // reused.
            this.dismiss();

        }
	}

	public void showBelow(ViewGroup anchorView, final int offset, int height) {
		if (this.isShowing())
			this.dismiss();
		// A new adapter is built on each show, so it picks up the items and mode from the latest
		// setItems call.
		itemAdapter = new ItemAdapter(items);
		gridView.setAdapter(itemAdapter);
		this.setOutsideTouchable(true);

		// A positive height is taken as dp and converted to px; zero or negative values pass
		// through unchanged.
		if (height > 0)
			height = DensityUtil.dpToPx(context, height);

		this.setContentView(this.anchorView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(height);

		// Before Android N the popup drops down from the anchor. From N on it is placed one pixel
		// below the anchor's bottom edge, and from N_MR1 on its height stretches to the bottom of
		// the display. For example, an anchor at y 200 with height 80 gives windowPos 281, and on
		// a 1200 px display the height becomes 919.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			this.showAsDropDown(anchorView, 1, 1);

		}else{

			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			int y = location[1];
			int windowPos =  y + anchorView.getHeight() + 1;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int windowHeight = wm.getDefaultDisplay().getHeight();
				this.setHeight(windowHeight - windowPos);
			}

			this.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, 1, windowPos);

		}

		// The grid is capped at 264dp when its summed item height exceeds that; otherwise its
		// layout height stays as it was.
		ViewGroup.LayoutParams param = gridView.getLayoutParams();
		if(measureContentHeight(gridView) > DensityUtil.dpToPx(context, 264))
		{
			param.height = DensityUtil.dpToPx(context, 264);
		}
		gridView.setLayoutParams(param);

	}


	@Override
	public void onSuccess(Response2 response) {
		LoadingDialogManager.dismiss();
		Object obj = response.getTag();
		if(obj instanceof KidBeanPad){
			onKidSelected((KidBeanPad)obj);
		}

	}

	@Override
	public void onFailure(Response2 response) {
		LoadingDialogManager.dismiss();
		lastQueryAge = null;
		lastQueryKlass = -1;
		((BabyListActivityPad) context).showNetworkDisabled();
	}

	/**
	 * teacher_id and eval_type are always sent, while age_stage and klass_id are added only when
	 * that filter is set. The teacher id is read from BabyListActivityPad.userId.
	 */
	public void requestKids(String url, String uid, Class clazz) {
		LoadingDialogManager.show(context);

		RequestClient client = new RequestClient();
		client.setResponseListener(this);
		
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("teacher_id", BabyListActivityPad.userId);
		paramMap.put("eval_type", "5");
		if(ageId!=null && !ageId.equals("")){
			paramMap.put("age_stage", ageId);
		}

		if (klassId != -1) {
			paramMap.put("klass_id", klassId + "");
		}
		
		client.requestUrl("GET", url, null, paramMap, clazz, mode);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.dsView) {
			this.dismiss();

		}


		// Returning false lets the touch continue to other handlers after the popup is dismissed.
		return false;
	}

	public void setItems(List items, int mode) {
		this.items = items;

		this.mode = mode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Without a network the tap changes no filter, and the activity shows its offline state.
		if(!NetworkUtils.isNetworkAvailable(context)){
			((BabyListActivityPad) context).showNetworkDisabled();
			ToastHelper.showText(context, "当前没有网络");
		}else{

			if(mode == 0){
				selectedMonthPos = position;
				((Month)items.get(position)).isSelecetGroupItem = true;
				
				ageId = ((Month) items.get(position)).age_id;
				// The first age item's name is passed with the flag false and the others with
				// true. Its age_id is still used as the filter.
				if(position == 0)
				{
					((BabyListActivityPad) context).setFilterText(((Month) items.get(position)).age_name, 0,false);
				}else{
					((BabyListActivityPad) context).setFilterText(((Month) items.get(position)).age_name, 0,true);
				}

			}else{
				selectedKlassPos = position;
				((Klass)items.get(position)).isSelecetGroupItem = true;

				klassId = ((Klass) items.get(position)).id;
				// The first class item's name is passed with the flag false, and klassId is
				// cleared to -1, so the query sends no klass_id.
				if(position == 0)
				{
					((BabyListActivityPad) context).setFilterText(((Klass) items.get(position)).name, 1,false);
					klassId = -1;
				}else{
					((BabyListActivityPad) context).setFilterText(((Klass) items.get(position)).name, 1,true);
				}
			}


			queryKids();
		}
		
	}

	public class ItemHolder {
		public TextView contentView;
	}

	private class ItemAdapter extends BaseAdapter {

		private List items;

		public ItemAdapter(List items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return (items != null && items.size() > 0) ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the view tag, so a reused view keeps its ItemHolder and
			// only its text and color are reset.
			ItemHolder holder = null;
			if (convertView != null) {
				holder = (ItemHolder) convertView.getTag();
			} else {
				holder = new ItemHolder();
				convertView = View.inflate(context, R.layout.popupwindowlistview_itempad, null);
				holder.contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				convertView.setTag(holder);
			}

			if(mode == 0){
				// A row is highlighted only if it is the last tapped position and its item's
				// isSelecetGroupItem flag is set. Flags from earlier picks stay set but no longer
				// match the position.
				if(selectedMonthPos == position && ((Month)items.get(position)).isSelecetGroupItem){
					holder.contentView.setTextColor(Color.parseColor("#00b8fc"));
				}else{
					holder.contentView.setTextColor(Color.parseColor("#000000"));
				}
				holder.contentView.setText(((Month) items.get(position)).age_name);
			}else{
				if(selectedKlassPos == position && ((Klass)items.get(position)).isSelecetGroupItem){
					holder.contentView.setTextColor(Color.parseColor("#00b8fc"));
				}else{
					holder.contentView.setTextColor(Color.parseColor("#000000"));
				}
				holder.contentView.setText(((Klass) items.get(position)).name);
			}

			return convertView;
		}

	}

	
}
