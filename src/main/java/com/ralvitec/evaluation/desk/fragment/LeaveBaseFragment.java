/*
 * Shared base for the leave-style forms: bindViews looks up the common widgets in view and makes
 * this fragment the click listener of the submit, start and finish rows, leaving the click
 * handling to subclasses. showOptionDialog shows a single-choice list whose rows are drawn by
 * OptionAdapter. The dialog's item listener and the adapter share selectedIndex, which decides the
 * radio drawn on each row and the item written to leaveTypeValue on confirm.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LeaveBaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes that subclasses pass to picker dialogs and match in their handlers.
     */
    protected final int codeOne = 1;
    protected final int codeTwo = 2;
    protected final int codeThree = 3;
    protected final int codeFour = 4;
    protected String startTimeText="";
    protected String finishTimeText="";
    protected EditText reasonInput;
    protected RelativeLayout submitLayout, startTimeLayout, finishTimeLayout;
    protected TextView startTimeView;
    protected TextView finishTimeView;
    protected TextView reasonView,leaveTypeLabel,leaveTypeValue;
    protected int leaveTypeIndex = 0;
    /**
     * Last row tapped in the option dialog; as a field it keeps its value between dialogs and
     * starts at 0.
     */
    int selectedIndex;


//请假原因及时间、绑定
    public void bindViews() {

        // view must already hold the inflated layout; subclasses call bindViews from their setup
        // after inflating.
        reasonInput = (EditText) view.findViewById(R.id.et_leaveReason);
        submitLayout = (RelativeLayout) view.findViewById(R.id.rl_submit);
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_start_time);
        finishTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_finish_time);
        startTimeView = (TextView) view.findViewById(R.id.tv_startTime_select);
        finishTimeView = (TextView) view.findViewById(R.id.tv_finishTime_select);
        reasonView = (TextView) view.findViewById(R.id.tv_leaveReason);
        leaveTypeLabel = (TextView) view.findViewById(R.id.tv_qingjia);
        leaveTypeValue = (TextView) view.findViewById(R.id.tv_qingjia_select);
        // Button添加点击事件
        submitLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
    }
    //单选参数dialog
    public void showOptionDialog(final ArrayList<String> items, int layout) {
        // layout is the resource used as the dialog's custom title; items supplies both the rows
        // and the text confirmed.
        final OptionAdapter adapter = new OptionAdapter(items, getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        inflater.inflate(R.layout.select_dialog_singlechoice, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View titleView = getActivity().getLayoutInflater().inflate(layout, null);
        builder.setCustomTitle(titleView);

        // Row checks are drawn from selectedIndex rather than from the checkedItem 0 passed here,
        // so reopening the dialog shows the row picked last time, and confirming without a tap
        // keeps that row.
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // notifyDataSetChanged makes the list rebuild its rows, so the radio mark moves to
                // the tapped row.
                selectedIndex = which;
                adapter.notifyDataSetChanged();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("mira", "which==" + which);
                Log.d("mira", "selectIndex==" + selectedIndex);
                Log.d("mira", "items的长度==" + items.size());
                // Here which is the button id, not a row, so the row comes from selectedIndex.
                leaveTypeValue.setText(items.get(selectedIndex));
            }
        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Caches the row's CheckedTextView on the recycled view's tag, so reused rows skip
     * findViewById.
     */
    class ViewHolder {
        CheckedTextView checkedText;
    }

    /**
     * Adapter over the option list; the row ids are the positions.
     */
    class OptionAdapter extends BaseAdapter {

        List<String> items;
        Context context;

        OptionAdapter(List<String> items, Context context) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means there is no row to reuse, so one is inflated and its holder
            // attached; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.select_dialog_singlechoice,
                        null);
                holder.checkedText = (CheckedTextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkedText.setText(this.items.get(position));

            // Recycled rows keep their old drawable, so both branches must set one.
            if (selectedIndex == position) {
                holder.checkedText
                        .setCheckMarkDrawable(R.drawable.radio_on);
            } else {
                holder.checkedText
                        .setCheckMarkDrawable(R.drawable.radio_off);
            }

            return convertView;
        }

    }
}
