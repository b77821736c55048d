package com.selmeria.android.sdk_ideal.util;

/**
 * 统计SDK的常量
 */
public class Constants {
	/**
	 * 缓存文件, 接在应用缓存目录之后
	 */
	public static final String CACHE_FILE = "/ideal_statistics.txt";
	/**
	 * 统计数据上传地址
	 */
	public static String URL = "https://backend.example/ralvitec_statistics/api/v1/sdk/upload";
	/**
	 * 上传请求方式
	 */
	public static final String REQUEST_METHOD = "POST";
	/**
	 * 上传内容的编码
	 */
	public static final String CHARSET = "UTF-8";
	/**
	 * 不在wifi下时是否按基站(移动)网络记录
	 */
	public static final boolean IS_BASE_STATE = false;
}
