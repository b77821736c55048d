/*
 * Shows the images from a list of media items in a swipeable pager and opens at the requested
 * index. The first video entry is removed from the list before it reaches the adapter, and the
 * start index is shifted so it still points at the same image. Leaving the screen uses a fade
 * animation.
 */
package com.ralvitec.evaluation.sports.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvitec.evaluation.sports.adapter.PicPreviewPagerAdapter;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片预览
 */
public class PicPreviewActivity extends Activity {

	private ViewPager pager;
	private PicPreviewPagerAdapter adapter;

	/**
	 * 找到视频的索引位置
	 * @param activityInfos
	 * @return
	 */
	private int findVideoIndex(List<ActivityInfoBean> activityInfos) {
		if (activityInfos != null) {
			for (int i = 0; i < activityInfos.size(); i++) {
				if (activityInfos.get(i).isVideoFlag) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		pager = (ViewPager) findViewById(R.id.pic_preview_viewpager);
		// Comes from the "pics" extra; the removal below changes this list itself.
		List<ActivityInfoBean> activityInfos = (List<ActivityInfoBean>) getIntent().getSerializableExtra("pics");
		//传入的图片位置的索引
		int index = getIntent().getIntExtra("index", 0);
		// For example, [image, video, image, image] with index 3 gives videoIndex 1, so index
		// becomes 2, which is still the last image once the video is removed.
		int videoIndex = findVideoIndex(activityInfos);
		if (videoIndex != -1 && videoIndex < index) {
			index = index - 1;
		}
		if (videoIndex != -1) {
			//去除视频帧
			activityInfos.remove(videoIndex);
		}
		// Only the first video is removed, so a list with more videos still passes the others to
		// the adapter.
		adapter = new PicPreviewPagerAdapter(this, activityInfos);
		pager.setAdapter(adapter);
		//初始化位置
		if (activityInfos.size() > 0 && index >= 0) {
			pager.setCurrentItem(index, false);
		}
	}

	@Override
	public void finish() {
		// The transition must be set after finish so it applies to this exit.
		super.finish();
		// 采用透明淡入淡出效果
		this.overridePendingTransition(R.anim.alpha, R.anim.alpha);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the shared image loader resume any paused work before the pager requests images.
		ImageLoader.getInstance().resume();
		setContentView(R.layout.activity_pic_preview);
		initView();
	}
}
