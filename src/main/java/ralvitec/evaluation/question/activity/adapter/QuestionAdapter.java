/*
 * Lists question titles in a RecyclerView, numbered from 1. setQuestion swaps in a new
 * QuestionBean and refreshes the list. The adapter itself is the click listener for every row, and
 * each row's position is stored in its layout tag at bind time. A click opens the video screen
 * when the question's qcType is 4 and the detail screen otherwise, passing the question id under
 * the extra "code".
 */
package ralvitec.evaluation.question.activity.adapter;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.activity.DetailActivity;
import ralvitec.evaluation.question.activity.activity.QuestionVideoActivity;
import ralvitec.evaluation.question.activity.bean.QuestionBean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>
        implements View.OnClickListener {

    private final Context context;
    private QuestionBean questionBean;

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    public QuestionViewHolder createQuestionHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the item's root element are not applied
        // from a parent.
        View itemView = View.inflate(context, R.layout.listviewitem, null);
        return new QuestionViewHolder(itemView);
    }

    public void bindQuestionHolder(QuestionViewHolder holder, int position) {
        // Position 0 shows as "1. ".
        holder.numberView.setText((position + 1) + ". ");
        holder.titleView.setText(questionBean.data.list.get(position).title);
        // The tag is the position used by onClick; notifyDataSetChanged rebinds every row, which
        // keeps tags current.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(this);
    }

    public void setQuestion(QuestionBean questionBean) {
        this.questionBean = questionBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null bean counts as zero items. A non-null bean must have non-null data and list.
        return (questionBean != null && questionBean.data.list.size() > 0) ? questionBean.data.list.size() : 0;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        bindQuestionHolder(holder, position);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        int id=questionBean.data.list.get(position).id;
        // qcType 4 marks a video question; both branches send the same id under "code".
        if(questionBean.data.list.get(position).qcType==4){
            //video
            Intent intent = new Intent(context, QuestionVideoActivity.class);
            intent.putExtra("code",id);
            context.startActivity(intent);
        }else {
            //normal
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("code",id);
            context.startActivity(intent);
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuestionHolder(parent, viewType);
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView numberView;

        private final LinearLayout itemLayout;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.questionListViewItem);
            numberView = (TextView) itemView.findViewById(R.id.number);
            titleView = (TextView) itemView.findViewById(R.id.questionTitle);
        }
    }
}
