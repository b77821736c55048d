/*
 * Collector keeping its own entry list; BaseCache ties it to the shared cache file.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件信息管理对象
 * 
 */
public class EventCache extends BaseCache {
	private List<CacheEntry> entries = new ArrayList<CacheEntry>();

	public EventCache(Context context) {
		super(context);
	}

}
