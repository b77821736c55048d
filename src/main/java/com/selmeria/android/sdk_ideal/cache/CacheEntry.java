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
		return "\"" + escape(key) + "\":\"" + escape(value) + "\"";
	}

	private static String escape(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append("\\u00").append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xf, 16));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
