/*
 * Base for the collectors. The constructor makes sure one file under the app cache directory
 * exists. flushEntries appends a list of entries to that file as one brace-wrapped block ending in
 * '&', which ReportStore later reads back.
 */
package com.selmeria.android.sdk_ideal.cache;

import android.content.Context;

import com.selmeria.android.sdk_ideal.manager.FileManager;
import com.selmeria.android.sdk_ideal.manager.ReportStore;
import com.selmeria.android.sdk_ideal.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class BaseCache {
	/**
	 * 磁盘空间临时存储的文件
	 */
	protected File cacheFile;
	/**
	 * 管理文件对象的创建和删除
	 */
	private FileManager fileManager;
	/**
	 * {@link android.content.Context}
	 */
	protected final Context context;

	public BaseCache(Context context) {
		this.context = context;
		fileManager = FileManager.getInstance();
		// Every subclass points at the same path.
		cacheFile = new File(context.getCacheDir().getPath() + Constants.CACHE_FILE);
		// A failure to create the file is only printed; writeFile later skips writing while the
		// file does not exist.
		try {
			fileManager.createFile(cacheFile.getPath());
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 把采集到的数据集合持久化写入到文件中存储
	 * 
	 * @param entries
	 *            采集到的数据集合
	 */
	public void flushEntries(List<CacheEntry> entries) {
		// Two entries e1 and e2 become "{e1,e2}&"; an empty list still writes "{}&".
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		for (int i = 0; i < entries.size(); i++) {
			if (i == entries.size() - 1) {
				builder.append(entries.get(i).toString());
			} else {
				builder.append(entries.get(i).toString() + ",");
			}
		}
		builder.append("}");
		// 用"&"把各条数据隔开
		builder.append("&");
		try {
			ReportStore.getInstance().writeFile(cacheFile, builder.toString(),
					true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list is cleared after every attempt, whether or not the write succeeded, so the
		// caller's list is empty afterwards.
		entries.clear();
	}
}
