/*
 * Sets up a translucent status bar and the shared image loader, then builds each screen in a fixed
 * order. createContentView supplies the root view, which is installed as the content view and then
 * passed to initViews and initData in that order. Subclasses share the protected requestHelper,
 * which is released in onDestroy.
 */
package com.ralvitec.evaluation.framework.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.widget.VideoAwareBitmapDisplayer;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class AbsBaseActivity extends BaseActivity {
	private View contentView;
	private ImageLoader imageLoader;
	protected RequestClient requestHelper = new RequestClient();

	private void initImageLoader() {
		// The default options show the default avatar drawable while loading, for an empty URI and
		// on failure. They cache in memory and on disk, round corners with radius 360, and decode
		// to RGB_565, which has no alpha channel.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar_boy)
				.showImageForEmptyUri(R.drawable.default_avatar_boy)
				.showImageOnFail(R.drawable.default_avatar_boy)
				.cacheInMemory(true)
				.cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(360))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 创建配置过得DisplayImageOption对象

		// The loader is the process-wide singleton, so every screen that extends this class
		// configures the same instance.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)

				.imageDecoder(new VideoAwareBitmapDisplayer(false)).build();
		imageLoader.init(config);// ImageLoader初始化配置

	}

	protected abstract View createContentView();

	@Override
	protected BaseFragment createFragment(String arg0, Bundle arg1) {

		return null;
	}

	protected abstract void initViews(View view);

	protected abstract void initData(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Translucency is applied before super.onCreate; the matching padding is applied only
		// after the content exists.
		StatusBarUtil.setTranslucent(this);
		super.onCreate(savedInstanceState);
		initImageLoader();
		contentView = createContentView();
		setContentView(contentView);
		// initViews runs before initData, so subclasses can bind views first and fill them
		// afterwards; both receive the same root view.
		initViews(contentView);
		initData(contentView);
		StatusBarUtil.applyActivityPadding(this);
	}

	@Override
	protected void onDestroy() {
		requestHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the singleton loader's work each time the screen comes back to the front.
		ImageLoader.getInstance().resume();
	}

}
