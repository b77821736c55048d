package com.selmeria.android.sdk_ideal.cache;

/**
 * 采集到的一条数据: 键和值, 写入缓存文件时为JSON的一对 "key":"value"
 */
public class CacheEntry {
	private final String key;
	private final String value;

	public CacheEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "\"" + key + "\":\"" + value + "\"";
	}
}
