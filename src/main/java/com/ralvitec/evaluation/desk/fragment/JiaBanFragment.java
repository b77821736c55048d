/*
 * Overtime request form: onCreateView inflates the layout, and setupViews finds the time rows and
 * wires their clicks. Choosing a start or finish time is a two-step chain driven through handler:
 * the row click opens a weekday date picker, its result opens a time picker, and the time result
 * completes the text shown. The submit row shows a toast and opens WorkActivity with currIndex 5.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.activity.WorkActivity;
import com.ralvitec.evaluation.desk.image.DateTimePicker;

public class JiaBanFragment extends Fragment implements View.OnClickListener{

    View rootView;
    TextView startTimeView;
    TextView finishTimeView;
    TextView reasonView;
    private RelativeLayout submitLayout, startTimeLayout, finishTimeLayout;
    private DateTimePicker timePicker;
    /**
     * Message codes: codeOne and codeTwo carry the start date and time, codeThree and codeFour the
     * finish date and time.
     */
    protected final int codeOne = 1;
    protected final int codeTwo = 2;
    protected final int codeThree = 3;
    protected final int codeFour = 4;
    protected String startTimeValue="";
    protected String finishTimeValue="";

    //定义异步操作回调handler对象：先选日期，再选时间
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A date result stores the date and chains to the time picker; the time result is
            // appended after a space, so a date followed by 9 hours and 5 minutes gives "<date>
            // 9:5", because the time text is not zero-padded.
            switch (msg.what) {
                case codeOne:
                    startTimeValue = msg.obj.toString().trim();
                    timePicker.showTimePicker(getActivity(), handler.obtainMessage(codeTwo));
                    break;
                case codeTwo:
                    startTimeValue += " " + msg.obj.toString().trim();
                    startTimeView.setText(startTimeValue.trim());
                    break;
                case codeThree:
                    finishTimeValue = msg.obj.toString().trim();
                    timePicker.showTimePicker(getActivity(), handler.obtainMessage(codeFour));
                    break;
                case codeFour:
                    finishTimeValue += " " + msg.obj.toString().trim();
                    finishTimeView.setText(finishTimeValue.trim());
                    break;

                default:
                    break;
            }
        }
    };


    private void setupViews(){
        //提交按钮
        submitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        //开始显示时间TextView
        startTimeView = (TextView) rootView.findViewById(R.id.tv_startTime_select);
        //结束时间显示TextView
        finishTimeView = (TextView) rootView.findViewById(R.id.tv_finishTime_select);
        //请假原因TextView
        reasonView = (TextView) rootView.findViewById(R.id.tv_leaveReason);
        //开始时间View
        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_time);
        //结束时间View
        finishTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_finish_time);
        // Button添加点击事件
        submitLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        finishTimeLayout.setOnClickListener(this);
        // Tapping submit shows a toast and opens WorkActivity with currIndex 5 in its extras.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }
    @Override
    public void onClick(View v) {
        // A new picker is made on each click; it is assigned before any date picker opens, which
        // is what lets handleMessage reuse it for the time step.
        timePicker = new DateTimePicker();
        int id = v.getId();
        /*提交按钮点击事件*/
        if (id == R.id.rl_submit) {

        } else if (id == R.id.rl_start_time) {
            // codeOne routes the picked date into the start chain; codeThree below routes it into
            // the finish chain.
            timePicker.showWeekdayDatePicker(getActivity(), handler.obtainMessage(codeOne));

        } else if (id == R.id.rl_finish_time) {
            timePicker.showWeekdayDatePicker(getActivity(), handler.obtainMessage(codeThree));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_jia_ban, container, false);
        setupViews();
        return rootView;
    }
}
