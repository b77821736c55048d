/*
 * Singleton that appends text blocks to a cache file, reads them back, and wraps them into one
 * JSON request body with a commit time and system type. HttpPoster also uses readStream for
 * response bodies.
 */
package com.selmeria.android.sdk_ideal.manager;

import android.annotation.SuppressLint;

import com.selmeria.android.sdk_ideal.cache.CacheEntry;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 管理缓存数据的读写
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ReportStore {
	private static ReportStore instance = new ReportStore();
	/**
	 * Holds the most recent stream opened by writeFile; the writer closes it after each write.
	 */
	private FileOutputStream outputStream;

	private ReportStore() {
	}

	public static ReportStore getInstance() {
		return instance;
	}

	/**
	 * 获取当前系统时间
	 */
	private String formatTime() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * 将文件内容读取出来并转换为合法的JSON格式的字符串
	 * 
	 * @return 文件中没有数据时返回null
	 * @throws IOException
	 */
	public String readFileAsJson(File file) throws IOException {
		// readStream closes this stream; the whole file is read into memory.
		InputStream inputStream = new FileInputStream(file);
		String dataString = readStream(inputStream);
		// split drops trailing empty strings, so "{a}&{b}&" yields two blocks, while an empty file
		// yields one empty string and takes the null branch.
		String[] result = dataString.split("&");
		if (result.length > 0 && !result[0].equals("")) {
			CacheEntry entry = new CacheEntry("commit_time", formatTime());
			CacheEntry system_type = new CacheEntry("system_type", "SDK");
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append(entry.toString() + ",");
			builder.append("\"");
			builder.append("data_list");
			builder.append("\"");
			builder.append(":[");
			// Blocks are rejoined with commas inside data_list, turning "{a}&{b}&" into [{a},{b}].
			for (int i = 0; i < result.length; i++) {
				if (i == result.length - 1) {
					builder.append(result[i]);
				} else {
					builder.append(result[i] + ",");
				}
			}

			builder.append("]");
			builder.append(",");
			builder.append(system_type.toString() + "}");
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * 通过流把内容全部读出来,读完后关闭流
	 * 
	 * @throws IOException
	 */
	public String readStream(InputStream in) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time; toString then decodes the bytes with the platform default
		// charset.
		while ((b = in.read()) != -1) {
			out.write(b);
		}
		String result = out.toString();
		out.close();
		in.close();
		return result;
	}

	/**
	 * 把数据写到一个文件中存储
	 * 
	 * @param file
	 *            需要写入的文件
	 * @param content
	 *            写入文件的内容
	 * @param append
	 *            是否后添加的方式写入文件
	 * @throws IOException
	 */
	public void writeFile(File file, String content, boolean append)
			throws IOException {
		// A missing file or null content writes nothing and throws nothing.
		if (file.exists() && content != null) {
			if (append) {
				// append true adds after the existing blocks; false truncates the file first.
				outputStream = new FileOutputStream(file, append);
			} else {
				outputStream = new FileOutputStream(file);
			}
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					outputStream, "UTF-8");
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);
			try {
				writer.write(content);
				writer.flush();
			} finally {
				writer.close();
			}
		}
	}
}
