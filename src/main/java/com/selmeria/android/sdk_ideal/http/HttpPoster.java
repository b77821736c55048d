/*
 * Sends one string to the configured endpoint with HttpURLConnection and returns what came back.
 * That is the response body on HTTP 200, null on any other status, or the exception's text when an
 * IOException occurs, so callers cannot tell an error string from a body by type alone. Once
 * opened, the connection is disconnected in finally.
 */
package com.selmeria.android.sdk_ideal.http;

import com.selmeria.android.sdk_ideal.manager.ReportStore;
import com.selmeria.android.sdk_ideal.util.Constants;
import com.selmeria.android.sdk_ideal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 统计请求类
 * 
 */
public class HttpPoster {
	private static String tag = "IHttpPostConnect";

	public static String post(String data) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream;
		String result = null;
		try {
			urlConnection = (HttpURLConnection) new URL(Constants.URL)
					.openConnection();
			// 允许写入请求内容
			urlConnection.setDoOutput(true);
			// 读取响应body内容
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestMethod(Constants.REQUEST_METHOD);
			// 设置接收服务器返回内容的格式类型
			urlConnection.setRequestProperty("Accept", "application/json");
			// 发送请求时传输的数据的格式类型
			urlConnection.setRequestProperty("Content-Type", "application/json");
			// 实际请求传输数据
			urlConnection.connect();
			// Closing the writer in finally also closes the request stream, even if append fails.
			OutputStreamWriter out = new OutputStreamWriter(
					urlConnection.getOutputStream(), Constants.CHARSET);
			try {
				out.append(data);
				out.flush();
			} finally {
				out.close();
			}
			if (200 == urlConnection.getResponseCode()) {
				inputStream = urlConnection.getInputStream();
				// readStream closes the input stream after reading it fully.
				result = ReportStore.getInstance().readStream(inputStream);
			} else {
				Logger.log(tag, "服务器连接不上,请检查");
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = e.toString();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}
}
