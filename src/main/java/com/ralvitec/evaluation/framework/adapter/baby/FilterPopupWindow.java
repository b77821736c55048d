/*
 * Shows a popup that lets the user filter a SelecetorBabyActivity's kid list by age stage or by
 * class, then loads the matching kids. onTypeClick sets listType and either shows the cached list
 * or requests it. onSuccess caches the returned age stages or classes with an extra 'all' entry at
 * index 0 and shows them in the grid. A grid tap in onItemClick records the chosen id, reports it
 * to the activity and calls loadKids, which fetches kids with the current filters (or reuses the
 * last KidBean when the filters are unchanged) and passes them to the activity. babyType and
 * evalType choose endpoints and query parameters, and setContainer must be called before anything
 * is shown, since show anchors to that container.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.KidBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.Month;
import com.ralvitec.evaluation.bean.servicebean.MonthBean;
import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.framework.adapter.SimpleListAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.request2.ApiRequests;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopupWindow extends PopupWindow implements
        AdapterView.OnItemClickListener, ResponseListener, View.OnTouchListener {
    /**
     * View the popup is positioned under each time onTypeClick or onSuccess shows it.
     */
    private LinearLayout container;
    private View anchorView;
    private MonthBean monthBean;
    private ClassBean classBean;

    /**
     * Either months or klasses, matching listType; onItemClick indexes into it by grid position.
     */
    private List currentList;
    private FilterItemAdapter itemAdapter;
    private RequestClient requester;

    // -1:类型未设定, 0:月龄s, 1:班级s
    private int listType = -1;
    private GridView gridView;
    private ArrayList<Month> months;
    private ArrayList<Klass> klasses;
    private final int evalType;

    /**
     * Current filter sent with kid requests; null and -1 mean no filter, which is also what
     * picking the 'all' entry at position 0 restores.
     */
    private String ageStageId = null;
    private int klassId = -1;
    /**
     * Filters used by the previous kid load, compared in loadKids to skip a repeat request;
     * onFailure clears them.
     */
    private String lastAgeStageId = null;
    private int lastKlassId = -1;
    /**
     * Grid positions last chosen, used by FilterItemAdapter to colour the selected entry.
     */
    private int selectedMonthPos = -1;
    private int selectedKlassPos = -1;
    private final Context context;
    private KidBean kidBean;
    private String defaultEvalType = "1";

    private int babyType = 0;

    /**
     * Built once at construction, so it keeps the base URL UrlConfig returned at that moment.
     */
    private final String kidsUrl = String.format("%s/api/v1/kids", UrlConfig.getLarvaUrl());

    /**
     * anchorView is the popup's own layout, later set as its content view; bindViews looks up the
     * grid and the dsView area inside it right away.
     */
    public FilterPopupWindow(Context context, View anchorView, int evalType) {
        this.evalType = evalType;
        this.anchorView = anchorView;
        this.context = context;
        requester = new RequestClient();

        ColorDrawable dw = new ColorDrawable(0x90000000);
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        bindViews();
    }

    /**
     * Measures each item unconstrained, creating a fresh view per item through getView with no
     * recycled view, and sums the heights; three items of 40px each give 120.
     */
    private int measureListHeight(GridView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += view.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    /**
     * Keeps the result so loadKids can show it again without a request when the filters are
     * unchanged.
     */
    private void showKids(KidBean data) {
        kidBean = data;
        ((SelecetorBabyActivity) context).showBabies(data.kids);
    }

    private void bindViews() {
        gridView = (GridView) anchorView.findViewById(R.id.popupWindowListView);
        gridView.setOnItemClickListener(this);
        anchorView.findViewById(R.id.dsView).setOnTouchListener(this);
    }


    /**
     * With no network it only shows a toast and tells the activity, leaving the popup open.
     * Otherwise it picks the endpoint, loads or reuses kids and closes the popup.
     */
    private void loadKids() {
        String url;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showText(context, context.getString(R.string.disenablenetwork));
            ((SelecetorBabyActivity) context).showNetworkDisabled();
        } else {

            // evalType 4 uses the healthy endpoint whatever babyType is. Otherwise babyType 7 uses
            // kidsUrl, 9 uses the pool endpoint and any other value uses the default one.
            if (evalType == 4){
                url = String.format("%s/api/v1/healthy/kids", UrlConfig.getFurionUrl());
            }else {
                if (babyType == 7) {
                    url = kidsUrl;
                } else if (babyType == 9) {
                    url = String.format("%s/pool/api/v1/kids", UrlConfig.getSportUrl());
                } else {
                    url = String.format("%s/api/v1/kids", UrlConfig.getFurionUrl());
                }
            }

            // Reuse needs both previous filters set and equal to the current ones: after loading
            // with stage id 3 and class 12, picking the same pair again shows kidBean with no
            // request. Once either filter is cleared by the 'all' entry, the saved values fail the
            // first test, so every later load requests again.
            if (lastAgeStageId != null && lastKlassId != -1) {
                if (lastAgeStageId.equals(ageStageId) && lastKlassId == klassId) {
                    if (kidBean != null) {
                        showKids(kidBean);
                    }
                } else {
                    requestData(url, KidBean.class, false);
                }
                lastAgeStageId = ageStageId;
                lastKlassId = klassId;
            } else {
                requestData(url, KidBean.class, false);
                lastAgeStageId = ageStageId;
                lastKlassId = klassId;
            }
            // Closes the popup as soon as the load is started or the cached kids are shown; the
            // reply arrives later in onSuccess.
            dismiss();
        }
    }

    /**
     * Cancels whatever the shared requester is running, which covers both list and kid requests.
     */
    public void cancelRequest() {
        if (requester != null) {
            requester.cancel();
        }
    }


    /**
     * listType is set before any request or show, because show picks months or klasses from it and
     * requests pass it along. A cached bean is shown at once; otherwise the matching list is
     * fetched and onSuccess shows it. For classes, babyType 7, 1, 4 and 9 each select their own
     * call or filter type, and any other value uses buildType with no argument.
     */
    public void onTypeClick(int typeId) {
        if (typeId == R.id.rl_month) {
            listType = 0;
            if (monthBean != null) {
                show(container, -1, -1);
            } else {
                if (babyType == 7) {
                    requestData(String.format("%s/api/v1/age_stages", UrlConfig.getLarvaUrl3()), MonthBean.class, true);
                } else if (babyType == 9) {
                    requestData(String.format("%s/pool/api/v1/age_stages", UrlConfig.getSportUrl()), MonthBean.class, true);
                } else {
                    requestData(String.format("%s/api/v1/age_stages?",UrlConfig.getFurionUrl()), MonthBean.class, true);
                }
            }
        } else if (typeId == R.id.rl_klass) {
            listType = 1;
            if (classBean != null) {
                show(container, -1, -1);
            } else {
                if (babyType == 7) {
                    ApiRequests.fetchKlassesByServer(requester, this, null, null, listType, false, FunctionFilterType.buildType(FunctionFilterType.EARLY_EVALUATION));
                } else if (babyType == 1) {
                    ApiRequests.fetchKlasses(requester, this, null, null, listType, false, FunctionFilterType.buildType(FunctionFilterType.CHILD_EVALUATION));
                } else if (babyType == 4) {
                    ApiRequests.fetchKlasses(requester, this, null, null, listType, false, FunctionFilterType.buildType(FunctionFilterType.NUTRITION_EVALUATION));
                } else if (babyType == 9) {
                    ApiRequests.fetchPoolKlasses(requester, this, null, null, listType, false, FunctionFilterType.buildType(FunctionFilterType.SPORTS_FUNCTION_TYPES));
                } else {
                    ApiRequests.fetchKlasses(requester, this, null, null, listType, false, FunctionFilterType.buildType());
                }
            }
        }
    }

    /**
     * width is not used and the popup always spans the parent width. A positive height is taken as
     * dp and converted, while -1, as passed from onTypeClick and onSuccess, equals MATCH_PARENT.
     */
    public void show(ViewGroup parent, int width, int height) {
        // Dismissing first lets a second call re-show the popup with the newly chosen list.
        if (isShowing()) dismiss();
        if (itemAdapter == null) {
            itemAdapter = new FilterItemAdapter();
        }
        if (listType == 0) {
            currentList = months;
        } else {
            currentList = klasses;
        }

        itemAdapter.setItems(currentList);

        gridView.setAdapter(itemAdapter);
        setOutsideTouchable(true);
        if (height > 0) {
            height = DensityUtil.dip2px(context, height);
        }
        this.setContentView(anchorView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        // Below Android N the popup drops down from parent with a one-pixel offset; from N on, it
        // is placed at an absolute screen position just below parent instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAsDropDown(parent, 1, 1);
        } else {
            int[] xy = new int[2];
            parent.getLocationOnScreen(xy);
            // For a parent at screen y 200 that is 100 px tall, parentY is 301. On N_MR1 and later
            // the height becomes display height minus 301, so a 1920 px display gives 1619.
            int parentY = xy[1] + parent.getHeight() + 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                setHeight(wm.getDefaultDisplay().getHeight() - parentY);
            }
            showAtLocation(parent.getRootView(), Gravity.NO_GRAVITY, 1, parentY);
        }
        // The grid is capped at 264dp when its items would be taller; shorter content keeps its
        // existing layout height.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int h = measureListHeight(gridView);
        if (h > DensityUtil.dip2px(context, 264.0F)) {
            params.height = DensityUtil.dip2px(context, 264.0F);
        }

        gridView.setLayoutParams(params);
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    /**
     * The reply's tag type decides the handler: kids go to the activity, while age stages and
     * classes are cached, get an 'all' entry at index 0 and are shown. The entry is added to the
     * cached bean's own list, and onTypeClick does not request again once a bean is cached.
     */
    @Override
    public void onSuccess(Response2 response) {
        LoadingDialogManager.dismiss();
        if (response.getTag() != null) {
            if (response.getTag() instanceof KidBean) {
                showKids((KidBean) response.getTag());
            } else if (response.getTag() instanceof MonthBean) {
                monthBean = (MonthBean) response.getTag();
                Month month = new Month();
                month.age_name = "全部月龄";
                monthBean.age_stages.add(0, month);
                months = monthBean.age_stages;
                currentList = months;
                show(container, -1, -1);
            } else if (response.getTag() instanceof ClassBean) {
                classBean = (ClassBean) response.getTag();
                Klass class1 = new Klass();
                class1.name = "全部班级";
                classBean.klasses.add(0, class1);
                klasses = classBean.klasses;
                currentList = klasses;
                show(container, -1, -1);
            }
        }
    }

    /**
     * Shows the loading dialog, which onSuccess and onFailure dismiss, and sends a GET with
     * listType passed as the final argument.
     */
    public void requestData(String url, Class<?> clazz, boolean isMonth) {
        LoadingDialogManager.show(context);
        requester.setListener(this);
        Map<String, String> paramMap = new HashMap<String, String>();

        // Age-stage requests carry the teacher id, plus stage_type for evalType 4; no kid filters
        // are added.
        if (isMonth) {
            paramMap.put("teacher_id", SessionManager.getUserId(context));
            if (evalType == 4){
                paramMap.put("stage_type","healthy");
            }
        } else {
            // For babyType 7, eval_type is defaultEvalType unless evalType is 0. For other types,
            // evalType 0 and 5 send no eval fields. Any other value sends eval_type, gid only when
            // the activity's groupId is non-zero, and question_id only when the activity holds a
            // sport question.
            if (babyType == 7) {
                if (evalType != 0) {
                    paramMap.put("eval_type", defaultEvalType);
                }
            } else {
                if (evalType != 0 && evalType != 5) {
                    SportQuestionDetailBean sportQuestionDetailBean = ((SelecetorBabyActivity) context).getSportQuestionDetail();
                    int currentGroupId = ((SelecetorBabyActivity) context).groupId;
                    paramMap.put("eval_type", "" + evalType);
                    if (currentGroupId != 0 ) {
                        paramMap.put("gid", "" + currentGroupId);
                    }
                    if (sportQuestionDetailBean != null) {
                        paramMap.put("question_id", "" + sportQuestionDetailBean.question_id);
                    }
                }
            }

            // Filters apply to every kid request: for ageStageId 3 and klassId 12, the query gains
            // age_stage=3 and klass_id=12.
            if (!TextUtils.isEmpty(ageStageId)) {
                paramMap.put("age_stage", ageStageId);
            }

            if (klassId != -1) {
                paramMap.put("klass_id", "" + klassId);
            }

        }
        requester.requestUrl("GET", url, null, paramMap, clazz, listType);
    }

    public void setBabyType(int babyType) {
        this.babyType = babyType;
    }

    /**
     * Clearing the saved filters makes the next loadKids request again rather than reuse kidBean.
     */
    @Override
    public void onFailure(Response2 response) {
        LoadingDialogManager.dismiss();
        lastAgeStageId = null;
        lastKlassId = -1;
        ((SelecetorBabyActivity) context).showNetworkDisabled();
    }

    /**
     * Stores the chosen id and position, flags the item and reports it to the activity before
     * loading kids. Position 0 is the 'all' entry: it is reported with false, and its id is then
     * cleared so no filter is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int position,
                            long id) {

        if (listType == 0) {
            ageStageId = ((Month) currentList.get(position)).age_id;
            selectedMonthPos = position;
            ((Month) currentList.get(position)).isSelecetGroupItem = true;
            //为0是选择全部
            if (position == 0) {
                ((SelecetorBabyActivity) context).onFilterSelected(
                        currentList.get(position), 0, false);
                ageStageId = null;
            } else {
                ((SelecetorBabyActivity) context).onFilterSelected(
                        currentList.get(position), 0, true);
            }
        } else {
            // The class id works the same way, with -1 meaning no class filter.
            klassId = ((Klass) currentList.get(position)).id;
            selectedKlassPos = position;
            ((Klass) currentList.get(position)).isSelecetGroupItem = true;

            if (position == 0) {
                ((SelecetorBabyActivity) context).onFilterSelected(
                        currentList.get(position), 1, false);
                klassId = -1;
            } else {
                ((SelecetorBabyActivity) context).onFilterSelected(
                        (Klass) currentList.get(position), 1, true);
            }
        }

        // Loads kids with the updated filters, which also closes the popup when the network is
        // available.
        loadKids();

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.dsView) {
            dismiss();
        }
        // Returning false lets the touch continue to other handlers after the dismiss.
        return false;
    }

    public class ItemViewHolder {
        public TextView label;
    }

    /**
     * Reads months or klasses directly according to listType rather than currentList. An entry is
     * highlighted only when its position matches the stored selection and its flag is set, so
     * items flagged by earlier picks stay uncoloured.
     */
    public class FilterItemAdapter extends SimpleListAdapter {

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView != null) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                holder = new ItemViewHolder();
                convertView = View
                        .inflate(
                                context,
                                R.layout.popupwindowlistview_item,
                                null);
                holder.label = (TextView) convertView
                        .findViewById(R.id.contentTextView);
                convertView.setTag(holder);
            }

            if (listType == 0) {
                if (selectedMonthPos == position && months.get(position).isSelecetGroupItem) {
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.blue1));

                } else {
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.bt_default_selecetcolorblack));
                }

                holder.label.setText(months.get(position).age_name);
            } else {

                if (selectedKlassPos == position && klasses.get(position).isSelecetGroupItem) {
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.blue1));
                } else {
                    holder.label.setTextColor(context.getResources().getColor(
                            R.color.bt_default_selecetcolorblack));
                }

                holder.label.setText(klasses.get(position).name);
            }

            return convertView;
        }
    }
}
