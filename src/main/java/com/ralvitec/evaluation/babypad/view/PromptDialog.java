/*
 * Wraps an AlertDialog that is shown at once with one of two custom layouts. The one-argument
 * constructor uses a message layout with content, OK and cancel views, and the two-argument one
 * uses a no-network layout with a single confirm button. Each setter works only with its matching
 * layout, because the other layout's views stay null.
 */
package com.ralvitec.evaluation.babypad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;

public class PromptDialog {
    private AlertDialog dialog;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;
    //nonet_dialog
    public TextView sureButton;

    public PromptDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        initWelcomeView();
    }

    public PromptDialog(Context context, String message) {
        dialog = new AlertDialog.Builder(context).create();
        initNoNetView();
    }

    private void initWelcomeView() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_welcomeactivity_dialog);
        contentView = (TextView) window.findViewById(R.id.tv_dialog_content);
        okButton = (TextView) window.findViewById(R.id.tv_dialog_ok);
        cancelButton = (TextView) window.findViewById(R.id.tv_dialog_cancel);
    }

    private void initNoNetView() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_nonet_dialog);
        sureButton = (TextView) window.findViewById(R.id.tv_dialog_sure);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOkListener(View.OnClickListener okListener) {
        okButton.setOnClickListener(okListener);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
    }

    public void setSureListener(View.OnClickListener sureListener) {
        sureButton.setOnClickListener(sureListener);
    }
}
