/*
 * Hosts BleConnectFragment for a baby list passed in the launching intent, and tells the caller
 * how far to unwind. The fragment records a back-stack count and an optional bundle through
 * onFlowAction; finish returns both in a RESULT_OK intent, with the count lowered by one.
 */
package com.ralvitec.evaluation.general.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.fragment.BleConnectFragment;

import java.util.ArrayList;

public class WeightActivity extends RalvitecActivity implements BleConnectFragment.Callback {
    private static final String TAG = WeightActivity.class.getSimpleName();

    /**
     * Number of screens to unwind, as set by onFlowAction. It stays 0 if that is never called, so
     * finish then sends -1.
     */
    private int backStack;
    private Bundle backBundle;
    private Intent resultIntent;

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        if (BleConnectFragment.TAG.equals(tag)) {
            return BleConnectFragment.newInstance();
        } else {
            return super.createFragment(tag, args);
        }
    }

    @Override
    public void onFlowAction(int backStack, Bundle backBundle) {
        this.backStack = backStack;
        this.backBundle = backBundle;
    }

    @Override
    public void finish() {
        resultIntent = new Intent();
        // Example: onFlowAction(2, b) sends 1. WriteHeightActivity sees 1 > 0, forwards 0 and
        // finishes, and its own caller stops unwinding there.
        resultIntent.putExtra("extra-args-activity-backstack", backStack-1);
        if (backBundle != null) {
            resultIntent.putExtra("extra-args-activity-backbundle", backBundle);
        }
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        // The launch intent goes through onNewIntent, so the first delivery and later ones are
        // handled the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Object obj = intent.getSerializableExtra("baby");

        // Only an ArrayList extra under "baby" shows the fragment. A missing or other-typed extra
        // leaves the container empty.
        if (obj instanceof ArrayList) {
            ArrayList<MyBabyBean> babyList = (ArrayList<MyBabyBean>) obj;
            Bundle bundle = new Bundle();
            bundle.putSerializable("baby_list", babyList);
            showFragment(null, BleConnectFragment.TAG, bundle, false, false, false);
        }
    }
}
