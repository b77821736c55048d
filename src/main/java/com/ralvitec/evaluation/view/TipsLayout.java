/*
 * Shows an empty or error state inside a scroll view: an icon, a tip text and a retry link from
 * the view_tips layout. These are first filled from tl_* XML attributes and can later be replaced
 * through the setters. A tap on the retry link arrives in onSpanClick, which notifies the Callback
 * and then the listener kept by the overridden setOnClickListener. Because that override only
 * stores the listener, it fires for retry taps and not for taps elsewhere on the panel.
 */
package com.ralvitec.evaluation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.framework.view.ClickableTextSpan;
import com.ralvitec.evaluation.framework.view.SuperLinkTextView;

/**
 * 提示信息布局
 */
public class TipsLayout extends NestedScrollView implements ClickableTextSpan.SpanClickListener {

    private static final String TAG                               = TipsLayout.class.getSimpleName();

    private ImageView           iconView;
    private Drawable            icon;
    private TextView            tipView;
    private String              tip;
    private SuperLinkTextView   retryView;                        // 重试按钮
    private String              retry;
    private View.OnClickListener       clickListener;                // 提供重试按钮的点击事件
    private Callback callback;

    /**
     * Without attributes the readers get a null array, so the icon stays null and both texts
     * become empty, leaving the layout's own icon and texts shown.
     */
    public TipsLayout(Context context) {
        super(context);
        initAttrs(null, 0,0);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0,0);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr,0);
    }

    /**
     * 读取图片类型属性
     */
    private Drawable getDrawableAttr(TypedArray array, int attr) {
        // Returns null when there is no array or the read fails, and setIcon then keeps the
        // layout's icon.
        if (array != null) {
            try {
                return array.getDrawable(attr);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取字符串属性
     */
    private String getStringAttr(TypedArray array, int attr, String def) {
        if (array != null) {
            try {
                // getString yields null for an unset attribute and overwrites def, so the empty
                // default only applies when there is no array. setStrTip and setStrRetry treat
                // null and empty alike.
                def = array.getString(attr);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * 初始化属性
     */
    private void initAttrs(AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        // Stretches the single MATCH_PARENT child to at least the viewport height when its content
        // is shorter.
        this.setFillViewport(true);
        TypedArray array = null;
        if (attrs != null) {
            final Context context = getContext();
            array = context.obtainStyledAttributes(attrs, R.styleable.TipsLayout, defStyleAttr,defStyleRes);
        }

        //获取TipsLayout的XML属性
        icon = this.getDrawableAttr(array, R.styleable.TipsLayout_tl_icon);
        tip = this.getStringAttr(array, R.styleable.TipsLayout_tl_tip, "");
        retry = this.getStringAttr(array, R.styleable.TipsLayout_tl_retry, "");
        if (array != null) {
            array.recycle();
        }
        
        LayoutInflater inflater = LayoutInflater.from(getContext());
        
        // The view is inflated with this as parent but not attached, then added once with explicit
        // MATCH_PARENT params, since a scroll view accepts only one direct child.
        View tipsView = inflater.inflate(R.layout.view_tips, this, false);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        addView(tipsView, layoutParams);
        
        iconView = (ImageView) tipsView.findViewById(R.id.iv_empty_icon);
        tipView = (TextView) tipsView.findViewById(R.id.tv_empty_tip);
        retryView = (SuperLinkTextView) tipsView.findViewById(R.id.tv_reload);
        
        // Retry taps reach onSpanClick through this registration, which needs tv_reload to be a
        // SuperLinkTextView.
        retryView.setSuperLinkClickListener(this);
        // 初始化默认属性
        setIcon(icon);
        setStrTip(tip);
        setStrRetry(retry);
        

    }

    /**
     * The view and extra arguments are ignored, and the listener receives this layout, not the
     * retry view.
     */
    @Override
    public void onSpanClick(View view, String extra) {
        if (callback != null) {
            callback.onRetry();
        }
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * 请求数据出错回调方法
     */
    public interface Callback {
        void onRetry();
    }


    /**
     * 设置设置数据出错回调方法
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置默认图标
     * 
     * @param resId
     *            默认图标
     */
    public void setIcon(Drawable resId) {
        // Passing null clears the field but leaves the previously shown drawable on screen.
        icon = resId;
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * 设置重试按钮的点击事件
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * 设置重试文本
     * 
     * @param str
     *            重试文本
     */
    public void setStrRetry(String str) {
        retry = str;
        if (!TextUtils.isEmpty(retry)) {
            retryView.setText(retry);
        }
    }

    /**
     * 设置提示文本
     * 
     * @param str
     *            提示文本
     */
    public void setStrTip(String str) {
        tip = str;
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }

}
