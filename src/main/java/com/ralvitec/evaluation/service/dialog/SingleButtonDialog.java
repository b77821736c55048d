/*
 * A title, body text and one button are shown in a dialog scaled from the same design dimensions
 * as the two-button dialog. The constructor sizes the window once. setContentText registers a
 * layout listener that records the line count and resizes one more time. Unlike the two-button
 * version, the window height is the design-ratio height, plus the content height only when the
 * content must grow to its minimum.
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

public class SingleButtonDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button button;

    private ViewClickListener clickListener;

    private boolean autoSize = true;
    private int lineCount = 1;

    public SingleButtonDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * The listener is checked for null and runs before cancel(), which closes the dialog.
     */
    private void bindButton() {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                cancel();
            }
        });
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(ResUtil.getLayoutId(context, "single_button_dialog"));
        titleView = (TextView) findViewById(ResUtil.getId(context, "tv_custom_dialog_title"));
        contentView = (TextView) findViewById(ResUtil.getId(context, "tv_custom_dialog_content"));
        button = (Button) findViewById(ResUtil.getId(context, "btn_custom_dialog_ok"));

        bindButton();
        // Runs before layout, so the content height is 0 and the first sizing adds one line's
        // height.
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        int dialogWidth = (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "custom_dialog_width"));
        int dialogHeight = (int) DensityUtil.dimenToPx(context, ResUtil.getDimenId(context, "custom_dialog_height"));
        int referenceWidth = (int) DensityUtil.dimenToPx(context,
                ResUtil.getDimenId(context, "reference_screen_width"));

        // Same scaling as the two-button dialog. Example: 600 * 1080 / 720 = 900 px wide, then 900
        // * 400 / 600 = 600 px high.
        layoutParams.width = dialogWidth * Math.min(screenHeight, screenWidth) / referenceWidth;
        layoutParams.height = layoutParams.width * dialogHeight / dialogWidth;

        int minLineHeight = (int) (lineCount * context.getResources().getDimension(R.dimen.dialog_line_height));
        int contentHeight = contentView.getHeight();
        // When the content is shorter than lineCount lines, it is set to that height and the
        // height is added to the ratio height, e.g. 600 + 2 * 48 = 696. Each call starts again
        // from the ratio height, so these additions do not accumulate.
        if (contentHeight < minLineHeight) {
            LinearLayout.LayoutParams contentViewLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentViewLp.height = minLineHeight;
            layoutParams.height += contentViewLp.height;
            contentView.setLayoutParams(contentViewLp);
        }

        window.setAttributes(layoutParams);
    }

    public void setTitleText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            titleView.setText("");
        } else {
            titleView.setText(msg.trim());
        }
    }

    /**
     * Null or empty input clears the button label; anything else is trimmed.
     */
    public void setButtonText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            button.setText("");
        } else {
            button.setText(msg.trim());
        }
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
                // lineCount is updated on every layout pass, but only the first pass resizes the
                // window, because autoSize is cleared permanently.
                lineCount = contentView.getLayout().getLineCount();
                if (autoSize) {
                    autoSize = false;
                    adjustWindowSize();
                }
            }
        });
    }
}
