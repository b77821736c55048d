/*
 * Collector with its own entry list that writes through BaseCache to the shared cache file.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击量管理类
 * 
 */
public class ClickCache extends BaseCache {
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();

	public ClickCache(Context context) {
		super(context);
	}

}
