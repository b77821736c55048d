/*
 * Fills a grid of question pictures and titles, and turns a tap on a picture into a detail request
 * whose result opens a follow-up screen. getView binds each cell and tags its picture with the
 * position. The shared click listener reads that tag, checks network and a one-second throttle,
 * records selectedIndex, shows a loading dialog and asks the loader for the detail. The callback
 * reads selectedIndex to build the intent, picks the target screen from the question type and
 * resets the index to -1.
 */
package com.ralvitec.evaluation.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.activity.ChooseCollectionInfoActivity;
import com.ralvitec.evaluation.sports.activity.InputCollectionInfoActivity;
import com.ralvitec.evaluation.sports.activity.ProfessionTestActivity;
import com.ralvitec.evaluation.sports.bean.ProfessionDataBean;
import com.ralvitec.evaluation.sports.model.QuestionDetailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ProfessionGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Questions shown by the grid; setQuestions replaces this reference, so the adapter reads
     * whatever list the caller passes in.
     */
    private List<ProfessionDataBean.DataBean.QuestionsBean> questions = new ArrayList<>();
    private QuestionDetailLoader loader;
    /**
     * Position of the tapped question while its detail request is pending, -1 otherwise; the
     * callback relies on it to find the title and id.
     */
    private int selectedIndex = -1;
    /**
     * 防止点击过快
     */
    private long lastClickTime = -1;


    public ProfessionGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loader = new QuestionDetailLoader();
    }

    /**
     * When a different list is passed, the current one is emptied before the reference is swapped;
     * passing the same list again keeps its contents and only refreshes the grid.
     */
    public void setQuestions(List<ProfessionDataBean.DataBean.QuestionsBean> questions) {
        if (this.questions != questions) {
            this.questions.clear();
        }
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size() == 0 ? 0 : questions.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        GridItemHolder holder;
        if (converView == null) {
            holder = new GridItemHolder();
            converView = inflater.inflate(R.layout.profession_grid_pic_item, null);
            holder.picView = (ImageView) converView.findViewById(R.id.pic_grid_item_pic);
            holder.descView = (TextView) converView.findViewById(R.id.tv_desc);
            converView.setTag(holder);
            // The listener is attached only when a cell is inflated; because it reads the position
            // from the picture's tag instead of capturing it, a recycled cell still opens the
            // question it currently shows.
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, "暂无网络,稍后重试！");
                        return;
                    }
                    int index = (int) view.getTag();
                    // Taps less than 1000 ms after the last accepted one are refused, and
                    // lastClickTime only moves when a tap passes both checks, so refused taps do
                    // not extend the wait: accepted at 0, refused at 600, accepted at 1000.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        ToastUtils.showToast(context, "点击频繁！");
                        return;
                    }
                    int questionId = questions.get(index).question_id;
                    lastClickTime = System.currentTimeMillis();
                    // The loader's cancel runs before selectedIndex is overwritten and the new
                    // request starts, so the callback reads the index of the question just tapped.
                    loader.cancel();
                    selectedIndex = index;
                    LoadingDialogManager.show(context);
                    loader.loadDetail(questionId, callback);
                }
            });
        } else {
            holder = (GridItemHolder) converView.getTag();
        }
        // Set on every bind, recycled cells included, so the listener always sees the current
        // position.
        holder.picView.setTag(position);
        ProfessionDataBean.DataBean.QuestionsBean bean = questions.get(position);
        // Options are rebuilt for each cell; images are cached in memory and on disk and drawn
        // with corners rounded by 10.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        ImageLoader.getInstance().displayImage(bean.image_path, holder.picView, options);
        holder.descView.setText(bean.title);
        return converView;
    }

    class GridItemHolder {
        public ImageView picView;
        public TextView descView;
    }

    private ResponseListener callback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            Object obj = response != null ? response.getTag() : null;
            // A null response, or one whose tag is not a SportQuestionDetailBean, goes to
            // onFailure, which only dismisses the dialog.
            if (response != null && (obj instanceof SportQuestionDetailBean)) {
                Intent intent = new Intent(context, SelecetorBabyActivity.class);
                intent.putExtra("title", questions.get(selectedIndex).title.trim());
                SportQuestionDetailBean bean = (SportQuestionDetailBean) response.getTag();
                intent.putExtra("question_id", questions.get(selectedIndex).question_id);
                intent.putExtra("sport_question_detail", bean);
                // Throws ClassCastException unless the adapter was built with a
                // ProfessionTestActivity as its context.
                intent.putExtra("gid", ((ProfessionTestActivity) context).selectedType);
                // Type 1000 targets ChooseCollectionInfoActivity and 1100
                // InputCollectionInfoActivity; other types have no target, so nothing opens.
                switch (bean.question_type) {
                    case 1000:
                        intent.putExtra("extra-args-class-activity", ChooseCollectionInfoActivity.class);
                        break;
                    case 1100:
                        intent.putExtra("extra-args-class-activity", InputCollectionInfoActivity.class);
                        break;
                    default:
                        ToastHelper.showText(context, "暂不支持该题型");
                        selectedIndex = -1;
                        return;
                }
                intent.putExtra("children", 2);
                intent.putExtra("status", 9);
                intent.putExtra("sports", "sports");
                context.startActivity(intent);
            } else {
                onFailure(response);
            }
            // Reached after both success and failure, so the index never outlives the response;
            // the unsupported-type branch clears it itself before returning.
            selectedIndex = -1;
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
        }
    };

}
