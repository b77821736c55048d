/*
 * Business travel request form built on LeaveBaseFragment: onCreateView inflates the layout and
 * runs setupViews, which binds the shared widgets, fills the transport choices and wires the click
 * handlers. Tapping the start or finish row opens a date picker, and its result comes back as a
 * Message to handler, which writes it into the matching text view. The transport row opens the
 * single-choice dialog from the base class, and the submit row opens WorkActivity.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.activity.WorkActivity;
import com.ralvitec.evaluation.desk.image.DateTimePicker;

import java.util.ArrayList;

/*
* 出差
* */
public class BusinessTravelFragment extends LeaveBaseFragment {

    private EditText startPlaceInput, destinationInput;//始发地，目的地



    RelativeLayout leaveTypeLayout;
    private DateTimePicker timePicker;
    private ArrayList<String> transportOptions = new ArrayList<>();

    /**
     * Created on the thread that builds the fragment, so picker results are handled there; msg.obj
     * carries the picker's "year-month-day weekday" text, with codeOne for the start time and
     * codeThree for the finish time.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case codeOne:
                    startTimeText = msg.obj.toString().trim();
                    startTimeView.setText(startTimeText.trim());
                    break;
                case codeThree:
                    finishTimeText = msg.obj.toString().trim();
                    finishTimeView.setText(finishTimeText.trim());
                    break;
            }

        }

    };

    /**
     * Needs view to be inflated first, since bindViews and the lookups below search it.
     */
    private void setupViews() {
        this.bindViews();
        //交通工具字符串添加
        transportOptions.add("火车");
        transportOptions.add("飞机");
        transportOptions.add("汽车");
        //TextView赋值
        reasonView.setText("出差事由");
        leaveTypeLabel.setText("交通工具");

        timePicker = new DateTimePicker();
        leaveTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_leaveType);
        // Clicks on the transport row reach onClick, which opens the choice dialog with
        // transportOptions; the picked label lands in leaveTypeValue.
        leaveTypeLayout.setOnClickListener(this);
        RelativeLayout submit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        // Shows a toast and opens WorkActivity with currIndex 5 in its extras.
        submit.setOnClickListener(new View.OnClickListener() {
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
        int id = v.getId();
        // Checks start place, destination and reason in that order and shows only the first empty
        // field's message; whitespace-only input counts as empty because of trim.
        if (id == R.id.rl_submit) {
            String reason = reasonInput.getText().toString().trim();
            if (TextUtils.isEmpty(startPlaceInput.getText().toString().trim())) {
                Toast.makeText(context, "始发地不能为空！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(destinationInput.getText().toString().trim())) {
                Toast.makeText(context, "目的地不能为空！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(reason)) {
                Toast.makeText(context, "请假事由不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rl_start_time) {
            // obtainMessage binds the code to handler, so the picker's sendToTarget returns the
            // chosen date to handleMessage.
            timePicker.showDatePicker(context, handler.obtainMessage(codeOne));

        } else if (id == R.id.rl_finish_time) {
            timePicker.showDatePicker(context, handler.obtainMessage(codeThree));
        } else if (id == R.id.llBack) {
            getActivity().finish();
        } else if (id == R.id.rl_leaveType) {
            showOptionDialog(transportOptions, R.layout.custom_alert_title2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_business_travel, container, false);
        setupViews();
        return view;
    }



}
