/*
 * Collector with its own entry list; BaseCache ties it to the single shared file in the app cache
 * directory.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计信息存储对象
 * 
 */
@SuppressLint("SimpleDateFormat")
public class StatCache extends BaseCache {
	/**
	 * 采集到的数据集合
	 */
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();

	public StatCache(Context context) {
		super(context);
	}

}
