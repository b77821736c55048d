/*
 * Collector holding its own entry list, written through BaseCache to the shared cache file.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志信息存储对象
 * 
 */
public class LogCache extends BaseCache {
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();

	public LogCache(Context context) {
		super(context);
	}

}
