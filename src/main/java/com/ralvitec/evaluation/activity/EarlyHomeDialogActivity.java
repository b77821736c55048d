/*
 * Dialog-styled activity that shows a title and a count message, and closes with the theme's own
 * activity-close animations. onCreate publishes itself in a static field and fills the text from
 * the "count" extra. It then resolves the animation resources from the theme before wiring the
 * close button to the back path. onDestroy clears the static field only if it still points at this
 * instance.
 */
package com.ralvitec.evaluation.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;

public class EarlyHomeDialogActivity extends Activity {

    private ImageView finishButton;
    private int closeEnterAnim;
    private int closeExitAnim;
    private static EarlyHomeDialogActivity instance;

    /**
     * A missing "count" extra shows as 0. The number is wrapped in an HTML font span so only it is
     * coloured; for example, a count of 7 renders as the first string, a coloured 7, then the
     * second string.
     */
    private void initContent() {
        int beatCount = getIntent().getIntExtra("count", 0);
        TextView contentTextView = (TextView) findViewById(R.id.tv_icon_dialog_content);
        TextView tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(getString(R.string.early_dialog_title));
        contentTextView.setText(Html.fromHtml(
                                      getString(R.string.dialog_count_first)+"<font color='#fdbf30'>"+ beatCount +"</font>"+getString(R.string.m_dialog_count)));

    }

    /**
     * Returns the live instance, or null if none has been created or it has been destroyed.
     */
    public static EarlyHomeDialogActivity getHomeDialogActivity(){
        return instance;
    }
    /**
     * 按返回键时调用
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // overridePendingTransition must run after finish to replace the transition used for this
        // close. Both ids are 0, meaning no animation, when the theme defines none.
        overridePendingTransition(closeEnterAnim,closeExitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_early_image_dialog);
        instance = EarlyHomeDialogActivity.this;
        initContent();

        // Two-step lookup: first the theme's windowAnimationStyle resource, then the close enter
        // and exit animations inside that style. Each TypedArray is recycled right after reading
        // because they are pooled.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        closeEnterAnim = typedArray.getResourceId(0, 0);
        closeExitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        finishButton = (ImageView) findViewById(R.id.iv_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guarded so that when a newer instance was created before this one is destroyed, the
        // newer one stays in the static field.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
