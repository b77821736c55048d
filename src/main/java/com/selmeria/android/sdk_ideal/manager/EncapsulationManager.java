/*
 * Holds one static instance of each collector, built once in the static initializer from
 * IdealApplication's context. setToken records the device details together with a user token and
 * persists them.
 */
package com.selmeria.android.sdk_ideal.manager;

import android.content.Context;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.cache.ClickCache;
import com.selmeria.android.sdk_ideal.cache.ErrorCache;
import com.selmeria.android.sdk_ideal.cache.EventCache;
import com.selmeria.android.sdk_ideal.cache.LogCache;
import com.selmeria.android.sdk_ideal.cache.NetworkInfoCollector;
import com.selmeria.android.sdk_ideal.cache.StatCache;
import com.selmeria.android.sdk_ideal.util.Logger;

/**
 * 埋点统计类集合
 * 
 */
public class EncapsulationManager {
	private static LogCache cache;
	private static final String TAG = "EncapsulationManager";
	private static ClickCache clickCache;
	private static StatCache statCache;
	private static ErrorCache errorCache;
	private static Context context;
	private static EventCache eventCache;
	// 基础信息收集对象
	private static NetworkInfoCollector infoCollector;
	static {
		Logger.log(TAG, "采集对象初始化");
		// Read when the class is first used. If neither onCreate nor init has run, this is null,
		// the collector constructors fail on getCacheDir, and class initialization fails.
		context = IdealApplication.getContext();
		initCaches();
	}

	/**
	 * 初始化各种数据管理对象
	 */
	private static void initCaches() {
		infoCollector = new NetworkInfoCollector(context);
		statCache = new StatCache(context);
		errorCache = new ErrorCache(context);
		cache = new LogCache(context);
		clickCache = new ClickCache(context);
		eventCache = new EventCache(context);
	}
	/**
	 * 把获取到的Token值保存在信息收集中
	 * @param token 
	 */
	public static void setToken(String token) {
		Logger.log(TAG, "设置token");
		// Order matters: the token call fills the list, then flushEntries writes and clears it.
		infoCollector.addUserToken(token);
		//持久化保存采集到的信息
		infoCollector.flushEntries(infoCollector.getEntries());
	}

}
