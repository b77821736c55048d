/*
 * Shows a baby list in HeightInputAdapter and launches WeightActivity with that list through the
 * start button. The list arrives in the start intent or comes back in the result's back bundle,
 * and the adapter is refilled each time. On a result with a positive back-stack count, the count
 * is decremented and this activity finishes, forwarding the same intent as its own result. A chain
 * of these screens therefore unwinds one level per finish.
 */
package com.ralvitec.evaluation.general.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.heightinput.HeightInputAdapter;

import java.util.ArrayList;
import java.util.List;

public class WriteHeightActivity extends AbsBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private Button startButton;
    private ListView listView;

    private ArrayList<MyBabyBean> babyList;
    private HeightInputAdapter adapter;

    /**
     * The same value is used to launch WeightActivity and to match its result in onActivityResult.
     */
    private int requestCode = 0;
    private Intent resultIntent;

    private void setStartButtonState(boolean clickable, int color, String text) {
        startButton.setClickable(clickable);
        startButton.setBackgroundColor(color);
        // setAlpha takes 0–255, so 229/255 ≈ 0.9. It is applied after setBackgroundColor so it
        // acts on the new background drawable.
        startButton.getBackground().setAlpha(229);//折衷0.9透明度
        startButton.setText(text);
    }

    /**
     * Appends an empty footer view 57dp tall, converted to pixels for the screen density, leaving
     * blank space after the last row.
     */
    private void initImageLoader() {
        View view = new View(this);
        view.setMinimumHeight(DensityUtil.dip2px(this, 57.0F));
        listView.addFooterView(view);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.writeheight_activity, null);
    }

    @Override
    protected void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_base_title);
        listView = (ListView) view.findViewById(R.id.myListView);
        startButton = (Button) view.findViewById(R.id.startPingLiang);
        ImageView back = (ImageView) view.findViewById(R.id.img_base_title_back);
        back.setOnClickListener(this);
    }

    public void setBabyList(ArrayList<MyBabyBean> list, boolean clickable, String text) {
        // Only the clickable case stores the list. The disabled case greys the button and keeps
        // the previous babyList.
        if (clickable) {
            this.babyList = list;
            setStartButtonState(clickable, getResources().getColor(R.color.blue3), text);
        } else {
            setStartButtonState(clickable, getResources().getColor(R.color.color_service_gray), text);
        }
    }

    @Override
    protected void initData(View view) {
        startButton.setOnClickListener(this);
        // The footer is added before setAdapter in the next lines; older ListView versions accept
        // footers only in that order.
        initImageLoader();
        titleView.setText(getString(R.string.writeheight));
        adapter = new HeightInputAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // A result is set only after one came back from a launched activity. Otherwise the caller
        // gets the default result.
        if (resultIntent != null) {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is stored before the request code is checked, so finish forwards whatever
        // result arrived last.
        resultIntent = data;

        if (requestCode == this.requestCode && resultIntent != null) {
            int backStack = resultIntent.getIntExtra("extra-args-activity-backstack", 0);
            // Example: receiving 1 writes 0 into the same intent and finishes, so the caller reads
            // 0 and stops. Receiving 0 keeps this screen open and reloads the list from the back
            // bundle.
            if (backStack > 0) {
                resultIntent.putExtra("extra-args-activity-backstack", backStack - 1);
                finish();
            } else {
                Bundle backBundle = resultIntent.getBundleExtra("extra-args-activity-backbundle");
                if (backBundle != null) {
                    Object obj = backBundle.getSerializable("baby");
                    if (obj instanceof ArrayList) {
                        babyList = (ArrayList<MyBabyBean>) obj;
                        adapter.setBabies(babyList);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            Intent intent = new Intent(this, WeightActivity.class);
            // babyList may still be null here. WeightActivity then receives no ArrayList and shows
            // no fragment.
            intent.putExtra("baby", babyList);
            startActivityForResult(intent, requestCode);
        } else if (v.getId() == R.id.img_base_title_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, this keeps the keyboard hidden at start and pans the window
        // instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Object obj = intent.getSerializableExtra("baby");
            // Only a list extra under "baby" replaces the adapter contents; any other intent
            // leaves the current list in place.
            if (obj instanceof List) {
                babyList = (ArrayList<MyBabyBean>) obj;
                adapter.setBabies(babyList);
            }
        }
    }
}
