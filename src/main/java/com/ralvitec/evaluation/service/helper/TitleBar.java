/*
 * Finds the shared title bar's views (a back image, a title text and a function text) and sets
 * their text, visibility and click handlers. Views are looked up by resource name through ResUtil,
 * either in an Activity's content or inside a given View. Each setter does nothing when its view
 * was not found.
 */
package com.ralvitec.evaluation.service.helper;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.ResUtil;

/**
 * 标题栏工具类
 *@ClassName: TitleBar
 */
public class TitleBar
{
    private ImageView backButton;

    private View view;

    private View rootView;

    private Activity activity;

    private TextView titleView;

    private TextView functionView;

    public TitleBar(Activity activity)
    {
        this.activity = activity;

        findViews();
    }

    public TitleBar(View view)
    {
        this.view = view;

        findViews();
    }

    private void findViews()
    {
        // The Activity constructor leaves view null, so this branch searches the activity. The
        // View constructor leaves activity null and resolves the ids through the view's own
        // Context.
        if (null == view)
        {
            rootView = activity.findViewById(ResUtil.getId(activity,
                    "base_title_root"));
            backButton = (ImageView) activity.findViewById(ResUtil.getId(activity,
                    "img_base_title_back"));
            titleView = (TextView) activity.findViewById(ResUtil.getId(activity,
                    "tv_base_title"));
            functionView = (TextView) activity.findViewById(ResUtil.getId(activity,
                    "tv_base_title_function"));
        }
        else
        {
            rootView = view.findViewById(ResUtil.getId(view.getContext(),
                    "base_title_root"));
            backButton = (ImageView) view.findViewById(ResUtil.getId(view.getContext(),
                    "img_base_title_back"));
            titleView = (TextView) view.findViewById(ResUtil.getId(view.getContext(),
                    "tv_base_title"));
            functionView = (TextView) view.findViewById(ResUtil.getId(view.getContext(),
                    "tv_base_title_function"));
        }
    }

    /**
     * May return null when the layout has no view with that name.
     */
    public TextView getFunctionView()
    {
        return functionView;
    }

    public void setBackVisibility(int visibility)
    {
        if (null != backButton)
        {
            backButton.setVisibility(visibility);
        }
    }

    public void setBackClickListener(OnClickListener listener)
    {
        // A null listener is ignored rather than clearing an existing one.
        if (null != backButton && null != listener)
        {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * 
     *方法作用：设置标题栏的标题
     *@param title 标题文字
     */
    public void setTitle(String title)
    {
        // A null title leaves the current text unchanged.
        if (null != titleView && null != title)
        {
            titleView.setText(title);
        }
    }

    /**
     * 
     *方法作用：设置功能按钮的可见性
     *@param visibility 设置类型
     */
    public void setFunctionVisibility(int visibility)
    {
        // visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
        if (null != functionView)
        {
            functionView.setVisibility(visibility);
        }
    }

    public void setFunctionClickListener(OnClickListener listener)
    {
        // As with the back button, a null listener leaves any earlier one in place.
        if (null != functionView && null != listener)
        {
            functionView.setOnClickListener(listener);
        }
    }

    public void setFunctionText(String text)
    {
        // A null text keeps the current text.
        if (null != functionView && null != text)
        {
            functionView.setText(text);
        }
    }
}
