package com.selmeria.android.sdk_ideal.util;

/**
 * 统计SDK的文件路径
 */
public class FilePaths {
	/**
	 * 上传的缓存文件, 接在应用缓存目录之后; 与采集写入的是同一个文件
	 */
	public static final String CACHE_PATH = Constants.CACHE_FILE;
	/**
	 * 日志文件, 接在外部存储目录之后
	 */
	public static final String LOG_PATH = "/ideal_log.txt";
}
