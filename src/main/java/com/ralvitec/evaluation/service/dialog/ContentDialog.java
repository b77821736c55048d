/*
 * Shows a title and a body text in a dialog sized to the full screen, with views looked up by
 * resource name through ResUtil. The constructor inflates and binds everything, so the setters can
 * be called immediately. A click on the close view dismisses the dialog.
 */
package com.ralvitec.evaluation.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.ResUtil;
import com.ralvitec.evaluation.common.util.ScreenUtil;

public class ContentDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private View closeView;

    public ContentDialog(Context context, int theme) {
        super(context, theme);
        // Views are bound here so setTitleText and setContentText can run right after
        // construction.
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(ResUtil.getLayoutId(context, "content_dialog"));
        titleView = (TextView) findViewById(ResUtil.getId(context, "content_dialog_title"));
        contentView = (TextView) findViewById(ResUtil.getId(context, "content_dialog_content"));
        closeView = findViewById(ResUtil.getId(context, "content_dialog_close"));

        closeView.setOnClickListener(this);

        adjustWindowSize(context);
    }

    private void adjustWindowSize(Context context) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height are set to the full screen dimensions reported by ScreenUtil.
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        window.setAttributes(layoutParams);
    }

    public void setTitleText(String msg) {
        // Null or empty input clears the text; anything else is shown with leading and trailing
        // whitespace trimmed.
        if (TextUtils.isEmpty(msg)) {
            titleView.setText("");
        } else {
            titleView.setText(msg.trim());
        }
    }

    public void setContentText(String msg) {
        if (TextUtils.isEmpty(msg)) {
            contentView.setText("");
        } else {
            contentView.setText(msg.trim());
        }
    }

    /**
     * Only closeView registers this listener, so this runs only for the close control.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
