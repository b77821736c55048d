/*
 * Shows the pictures passed in the "pics" extra in a swipeable ViewPager, opening at the page
 * given by the "index" extra (default 0). onCreate empties the ImageLoader memory cache before
 * inflating the layout. initViewPager binds the list to a PicturePreviewAdapter. finish() swaps
 * the default close animation for R.anim.alpha on both sides.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.adapter.PicturePreviewAdapter;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicPreviewActivity extends Activity {

	private ViewPager vp;
	private PicturePreviewAdapter adapter;
	
	private void initViewPager(){
		
		List<FileItemInfo> all = (List<FileItemInfo>) getIntent().getSerializableExtra("pics");
		
		vp = (ViewPager) findViewById(R.id.pic_preview_viewpager);
		adapter = new PicturePreviewAdapter(this, all);
		vp.setAdapter(adapter);
		
		int index = getIntent().getIntExtra("index", 0);
		// Moves to the requested page only when there is at least one picture; the jump is not
		// animated (false), so the pager opens directly on that page.
		if (all.size() > 0){
			vp.setCurrentItem(index, false);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish(), so this transition replaces the default closing animation.
		overridePendingTransition(R.anim.alpha, R.anim.alpha);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.activity_pic_preview);
		initViewPager();
	}

}
