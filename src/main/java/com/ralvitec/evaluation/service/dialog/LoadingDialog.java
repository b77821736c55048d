/*
 * A looping frame animation is shown as the background of an image view inside a dialog. The
 * constructor inflates the layout, starts the animation and installs a dismiss listener that stops
 * it when the dialog closes.
 */
package com.ralvitec.evaluation.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ralvitec.evaluation.common.util.ResUtil;

public class LoadingDialog extends Dialog {

    private ImageView imageView;
    private AnimationDrawable frameAnimation;

    /**
     * Any exception while stopping the animation is caught and ignored, so the dismissal itself
     * always completes.
     */
    private OnDismissListener dismissListener = new OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
            } catch (Exception e) {

            }
        }
    };

    public LoadingDialog(Context decorContext, int theme) {
        super(decorContext, theme);

        initView(decorContext);
    }

    private void bindDismissListener() {
        // A Dialog keeps a single dismiss listener, so a caller setting its own would replace this
        // one and the animation would not be stopped on dismiss.
        setOnDismissListener(dismissListener);
    }

    private void initView(Context decorContext) {
        setContentView(ResUtil.getLayoutId(decorContext, "load_dialog"));
        imageView = (ImageView) findViewById(ResUtil.getId(decorContext, "img_load"));
        imageView.setBackgroundResource(ResUtil.getDrawableId(decorContext, "loading_frame"));
        // The cast requires the loading_frame drawable to be an animation drawable; any other
        // drawable type throws ClassCastException here.
        frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();

        bindDismissListener();
    }
}
