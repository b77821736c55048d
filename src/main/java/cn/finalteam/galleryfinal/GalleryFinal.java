/*
 * Keeps the gallery's configuration in static fields and starts PhotoSelectActivity from an
 * Activity or a Fragment. init() must run first to store the FunctionConfig and its default
 * GalleryConfig; each open call then checks the chosen config, records it as the current one, sets
 * its started flag, and getCurrentConfig() returns it afterwards. Both open methods make the same
 * checks in the same order and stop at the first failure with a toast.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;
import cn.finalteam.galleryfinal.utils.SdCardUtils;

public class GalleryFinal {
	private static ThemeConfig themeConfig; //主题配置信息
	private static FunctionConfig functionConfig; //功能配置信息
	private static GalleryConfig defaultConfig; //默认配置
	private static GalleryConfig currentConfig; //当前配置

	public static FunctionConfig getFunctionConfig() {
		return functionConfig;
	}

	/**
	 * 打开相册
	 *
	 * @param reqeustCode 请求码
	 */
	public static void openActivity(Activity activity, int reqeustCode, GalleryConfig config) {
		// Without a prior init() functionConfig is null and this line throws NullPointerException
		// instead of showing the toast.
		if (functionConfig.getCoreConfig() == null) {
			Toast.makeText(activity, R.string.open_gallery_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if(config == null && defaultConfig == null) {
			Toast.makeText(activity, R.string.open_gallery_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if(config == null) {
			config = defaultConfig;
		}
		if(config.getMaxSize() <= 0) {
			Toast.makeText(activity, R.string.maxsize_zero_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		// Preselected paths may not exceed the limit: with maxSize 9, ten paths are refused and
		// nine pass; a null list skips the check.
		if(config.getSelectedPaths() != null && config.getSelectedPaths().size() > config.getMaxSize()) {
			Toast.makeText(activity, R.string.select_max_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!SdCardUtils.hasSdCard()) {
			Toast.makeText(functionConfig.getContext(), R.string.empty_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}

		// When the default was used, this marks the shared defaultConfig object itself as started,
		// since no copy is made.
		currentConfig = config;
		currentConfig.started = true;
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		activity.startActivityForResult(intent, reqeustCode);
	}

	public static void openFragment(Fragment fragment, int reqeustCode, GalleryConfig config) {
		if (functionConfig.getCoreConfig() == null) {
			Toast.makeText(fragment.getContext(), R.string.open_gallery_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if(config == null && defaultConfig == null) {
			Toast.makeText(fragment.getContext(), R.string.open_gallery_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if(config == null) {
			config = defaultConfig;
		}
		if(config.getMaxSize() <= 0) {
			Toast.makeText(fragment.getContext(), R.string.maxsize_zero_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		if(config.getSelectedPaths() != null && config.getSelectedPaths().size() > config.getMaxSize()) {
			Toast.makeText(fragment.getContext(), R.string.select_max_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!SdCardUtils.hasSdCard()) {
			Toast.makeText(functionConfig.getContext(), R.string.empty_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}

		currentConfig = config;
		currentConfig.started = true;
		Intent intent = new Intent(fragment.getContext(), PhotoSelectActivity.class);
		// Starting through the fragment sends the result to the fragment's onActivityResult rather
		// than only the host activity's.
		fragment.startActivityForResult(intent, reqeustCode);
	}

	/**
	 * Replaces all three stored settings at once; calling it again changes the default for later
	 * opens but leaves currentConfig as it was.
	 */
	public static void init(FunctionConfig functionConfig) {
		GalleryFinal.themeConfig = functionConfig.getThemeConfig();
		GalleryFinal.functionConfig = functionConfig;
		GalleryFinal.defaultConfig = functionConfig.getDefaultConfig();
	}

	public static GalleryConfig getCurrentConfig() {
		return currentConfig;
	}
}
