/*
 * Sends signed GET and JSON POST requests with HttpURLConnection and returns the response body as
 * one string with line breaks dropped. Both methods pass the URL through UrlSigner and add an
 * X-TECHU-AUTH header built from the stored token type and access token. Failures are reported
 * through the returned string rather than thrown.
 */
package com.ralvitec.evaluation.babypad.net;

import android.content.Context;

import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.service.network.request.UrlSigner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class ApiClient {

	public String get(String url, Context context) {
		String jsonStr = "";
		String signedUrl = UrlSigner.signUrl(url);
		// A null or blank signed URL makes get return null. Every other failure, including a
		// non-200 status, leaves the empty string.
		if(signedUrl != null && !signedUrl.trim().equals("")) {
			jsonStr = "";
			HttpURLConnection conn = null;
			try {
				// The header value joins the two preferences with a space, so type "Bearer" and
				// token "abc" give "Bearer abc".
				String token = PreferenceUtil.getString(context, "token_type", "")
					+ " " + PreferenceUtil.getString(context, "access_token", "");
				conn = (HttpURLConnection) new URL(signedUrl).openConnection();
				conn.setConnectTimeout(25000);
				conn.setReadTimeout(25000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("X-TECHU-AUTH", token);
				conn.setDoInput(true);
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					StringBuffer sb = new StringBuffer();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String readerLine= null;
					while ((readerLine = reader.readLine()) != null) {
						sb.append(readerLine);// 不自动加换行
					}
					jsonStr = sb.toString();
					reader.close();
					is.close();
					// Returning here still runs the finally block, so the connection is
					// disconnected after the body is read.
					return jsonStr;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			return null;
		}
		return jsonStr;
	}
	
	public String post(String url, String paramStr, Context context) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		String signedUrl = UrlSigner.signUrl(url);
		String token = PreferenceUtil.getString(context, "token_type", "")
		+ " " + PreferenceUtil.getString(context, "access_token", "");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(signedUrl).openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setRequestProperty("X-TECHU-AUTH", token);
			conn.setDoOutput(true);
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			conn.setRequestMethod("POST");
			// The body is written before the response is read; opening the output stream starts
			// the request.
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(paramStr);
			// flush输出流的缓冲
			out.flush();

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = "-1";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			result = "";
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
			result = "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
