/*
 * Base for the report tab fragments. onCreateView calls createView, then initView on the result,
 * then initData, so subclasses find their views before loading data into them.
 */
package com.ralvitec.evaluation.nutritionreport.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    /**
     * Report data from setBean; it must be set before the view is created for initData to see it.
     */
    protected DynamicBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = createView();
        initView(rootView);
        initData();
        return rootView;
    }

    public void setBean(DynamicBean bean) {
        this.bean = bean;
    }

    public abstract View createView();

    protected abstract void initData();

    protected abstract void initView(View contentView);
}
