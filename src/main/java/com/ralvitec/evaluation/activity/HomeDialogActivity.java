/*
 * Shows a dialog-styled screen reporting a count passed in the "count" extra. Tapping iv_finish
 * goes through onBackPressed, so the theme's close animations play. A static field holds the most
 * recently created instance for getHomeDialogActivity.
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

public class HomeDialogActivity extends Activity {
	private static HomeDialogActivity instance;
	private ImageView finishImage;
	private int closeEnterAnim;
	private int closeExitAnim;
	private void initDialogContent() {
		// A missing "count" extra shows 0. The number is spliced into HTML between two string
		// resources and rendered with Html.fromHtml.
		int datasize=getIntent().getIntExtra("count", 0);
		TextView contentView=(TextView)findViewById(R.id.tv_icon_dialog_content);
        TextView title=(TextView)findViewById(R.id.tv_dialog_title);
		title.setText("幼教综合评量");
        contentView.setText(Html.fromHtml(getString(R.string.dialog_count_first)
        + "<font color='#fdbf30'>" + datasize + "</big></big></font>" + getString(R.string.dialog_count)));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_image_dialog);
		instance = this;
        initDialogContent();
		// Two-step theme lookup: first the resource id of the theme's windowAnimationStyle, then
		// the close enter and exit animations defined in that style. Either animation stays 0 if
		// the style lacks it.
		int[] atts = { android.R.attr.windowAnimationStyle };
		int index=0;
		TypedArray windowAnimArray = getTheme().obtainStyledAttributes(atts);
		int windowAnimId = windowAnimArray.getResourceId(index, 0);
		windowAnimArray.recycle();
		int[] anim = { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation };
		TypedArray typedArray = getTheme().obtainStyledAttributes(windowAnimId, anim);
		closeEnterAnim = typedArray.getResourceId(0, 0);
		closeExitAnim = typedArray.getResourceId(1, 0);
		typedArray.recycle();
		finishImage=(ImageView)findViewById(R.id.iv_finish);
		finishImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeDialogActivity.this.onBackPressed();
			}
		});
	}
	/**
	 * Returns the instance stored by the latest onCreate, or null once that instance is destroyed.
	 */
	public static HomeDialogActivity getHomeDialogActivity() {
		return instance;
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference only while it still points at this instance, so destroying
		// an older instance does not drop a newer one's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Must follow finish() to replace the default close transition with the pair read in
		// onCreate.
		overridePendingTransition(closeEnterAnim, closeExitAnim);
	}
}
