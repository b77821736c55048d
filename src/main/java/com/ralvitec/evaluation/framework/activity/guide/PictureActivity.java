/*
 * Shows one image full screen, loaded by Universal Image Loader from the intent's "path" extra.
 * Tapping the image closes the screen. Tapping the download icon shows a loading dialog and passes
 * the same path to ImageShareHelper.saveImage. onCreate drops the title bar before setting the
 * layout, then initViews reads the theme's close animations so onBackPressed can play them when
 * the screen finishes.
 */
package com.ralvitec.evaluation.framework.activity.guide;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.util.ImageShareHelper;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureActivity extends Activity {
    private ImageView iv;
    private ImageView downloadView;
    private int closeEnterAnim;
    private int closeExitAnim;
    /**
     * Set once in initViews from the "path" extra and read by both the image load and the save
     * action; it is null when the intent carries no such extra.
     */
    private String path;

    private void initViews() {
        iv = (ImageView) findViewById(R.id.iv);
        downloadView = (ImageView) findViewById(R.id.iv_download);
        path = getIntent().getStringExtra("path");
        ImageLoader.getInstance().displayImage(path, iv);

        // The close animations are found in two steps: first the theme's window animation style
        // resource, then the two close attributes inside that style. If either lookup finds
        // nothing, getResourceId falls back to 0.
        int[] attrs = new int[] { android.R.attr.windowAnimationStyle };
        TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        });
        // A value of 0 here means no animation when passed to overridePendingTransition.
        closeEnterAnim = typedArray.getResourceId(0, 0);
        closeExitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    private void bindClickListeners() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap goes through onBackPressed, so closing by tap plays the same animation
                // as the back key.
                onBackPressed();
            }
        });

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the save call starts, so it is already on screen
                // while saving runs.
                LoadingDialogManager.show(PictureActivity.this);
                ImageShareHelper.saveImage(PictureActivity.this, path);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // overridePendingTransition takes effect only when called right after finish(), so these
        // two calls must stay in this order.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_metral_picture);

        initViews();
        bindClickListeners();
    }
}
