/*
 * A title, body text and two buttons are shown in a dialog whose sizes are scaled from design
 * dimension resources to the current screen. The constructor inflates the layout, wires the
 * buttons and sizes the window once. setContentText registers a layout listener that records the
 * text's line count and sizes the window a second time, so the content area is at least that many
 * lines tall. Each button runs its optional ViewClickListener and then cancels the dialog. The
 * show methods return the dialog so calls can be chained.
 */
package com.ralvitec.evaluation.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.service.R;
import com.ralvitec.evaluation.service.listener.ViewClickListener;

public class CustomDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout buttonLayout;

    /**
     * Protected so subclasses can restyle or rewire the buttons directly.
     */
    protected Button cancelButton;
    protected Button okButton;

    private ViewClickListener cancelListener;
    private ViewClickListener okListener;

    /**
     * autoSize allows only one resize from the layout listener. lineCount starts at 1, so the
     * first sizing reserves one line of content.
     */
    private boolean autoSize = true;
    private int lineCount = 1;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * The callback runs before cancel(), so it sees the dialog still showing. cancel() then
     * notifies any OnCancelListener and dismisses.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (okListener != null) {
                    okListener.onClick(view);
                }
                cancel();
            }
        });
    }

    private void initViews(Context context) {
        // adjustLayout reads this field, so it must be set before adjustLayout runs.
        this.context = context;
        setContentView(ResUtil.getLayoutId(context, "custom_dialog"));
        titleView = (TextView) findViewById(ResUtil.getId(context, "tv_custom_dialog_title"));
        buttonLayout = (LinearLayout) findViewById(ResUtil.getId(context, "custom_dialog_btn_layout"));
        contentView = (TextView) findViewById(ResUtil.getId(context, "tv_custom_dialog_content"));
        cancelButton = (Button) findViewById(ResUtil.getId(context, "btn_custom_dialog_cancel"));
        okButton = (Button) findViewById(ResUtil.getId(context, "btn_custom_dialog_ok"));
        bindListeners();
        // This runs before any layout pass, so contentView.getHeight() is 0 here and the content
        // gets the one-line minimum.
        adjustLayout();
    }

    private void adjustLayout() {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int dialogWidth = (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "custom_dialog_width"));
        int dialogHeight = (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "custom_dialog_height"));
        int referenceWidth = (int) DensityUtil.dimenToPx(context,
                ResUtil.getDimenId(context, "reference_screen_width"));

        // The design width is scaled by the shorter screen side over the reference width.
        // Multiplying before dividing keeps integer precision. Example: 600 * 1080 / 720 = 900 px
        // wide, and the ratio gives 900 * 400 / 600 = 600 px high.
        layoutParams.width = dialogWidth * Math.min(screenHeight, screenWidth) / referenceWidth;
        // This ratio height is replaced at the end of the method by the sum of the parts.
        layoutParams.height = layoutParams.width * dialogHeight / dialogWidth;

        LinearLayout.LayoutParams titleViewLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        int titleHeight =
                (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "dialog_title_height"));
        // Title height scales with the dialog width, not the screen. Example: 90 * 900 / 720 = 112
        // px.
        titleViewLp.height = titleHeight * layoutParams.width / referenceWidth;
        titleView.setLayoutParams(titleViewLp);

        int minLineHeight = (int) (lineCount * context.getResources().getDimension(R.dimen.dialog_line_height));
        int contentHeight = contentView.getHeight();

        LinearLayout.LayoutParams contentViewLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // The content height and bottom margin are only raised when the current height is below
        // lineCount line heights; otherwise the existing layout values are kept.
        if (contentHeight < minLineHeight) {
            contentViewLp.height = minLineHeight;
            int contentBottomMargin =
                    (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "dialog_title_bottom_margin"));
            contentViewLp.bottomMargin = contentBottomMargin * layoutParams.width / referenceWidth;
            contentView.setLayoutParams(contentViewLp);
        }

        LinearLayout.LayoutParams buttonLayoutLp = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        int buttonHeight =
                (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "dialog_button_layout_height"));
        buttonLayoutLp.height = buttonHeight * layoutParams.width / referenceWidth;
        buttonLayout.setLayoutParams(buttonLayoutLp);

        // The final height is title + content + buttons + the content's bottom margin.
        layoutParams.height =
                titleViewLp.height + contentViewLp.height + buttonLayoutLp.height + contentViewLp.bottomMargin;

        window.setAttributes(layoutParams);
    }

    public CustomDialog showOkButton(String msg, int color) {
        okButton.setVisibility(View.VISIBLE);

        okButton.setTextColor(color);
        okButton.setText(msg);

        return this;
    }

    /**
     * Argument order is (color, msg), the reverse of showOkButton. The cancel button is hidden,
     * not removed, so showCancelButton can bring it back.
     */
    public void showSingleButton(int color, String msg) {
        cancelButton.setVisibility(View.GONE);
        okButton.setTextColor(color);
        okButton.setText(msg);
    }

    public void setCancelListener(ViewClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTitleText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            titleView.setText("");
        } else {
            titleView.setText(msg.trim());
        }
    }

    public CustomDialog showCancelButton(String msg, int color) {
        cancelButton.setVisibility(View.VISIBLE);

        cancelButton.setTextColor(color);
        cancelButton.setText(msg);

        return this;
    }

    public void setOkListener(ViewClickListener okListener) {
        this.okListener = okListener;
    }

    public void setContentText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            contentView.setText("");
        } else {
            contentView.setText(msg.trim());
        }

        // Once the content is laid out, resize the dialog a single time for its line count
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // getLayout() is read inside the callback because the text layout is only
                // available after the view has been laid out.
                lineCount = contentView.getLayout().getLineCount();
                // autoSize is a field, so later setContentText calls still refresh lineCount but
                // do not trigger another resize.
                if (autoSize) {
                    autoSize = false;
                    adjustLayout();
                }
            }
        });
    }
}
