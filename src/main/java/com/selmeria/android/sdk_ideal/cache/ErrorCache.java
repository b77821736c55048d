/*
 * Collector with its own entry list, persisted through BaseCache into the shared cache file.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 错误信息存储管理对象
 * 
 */
public class ErrorCache extends BaseCache {
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();

	public ErrorCache(Context context) {
		super(context);
	}

}
