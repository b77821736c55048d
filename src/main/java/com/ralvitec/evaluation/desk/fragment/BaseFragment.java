/*
 * Abstract base fragment that, once attached, keeps the host activity in both activity and context
 * for subclasses; subclasses assign the shared view field themselves.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected  View view;
    private TextView titleView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;

    }
}
